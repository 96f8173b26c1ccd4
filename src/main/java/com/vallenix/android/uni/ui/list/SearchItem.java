/*
 * Displays one search result as a padded card: the result snippet with a bracketed type label
 * inserted after its prefix, plus an optional source line. bindResult builds the label, renders
 * the content for the result's course, and starts formula image preloading for the content view
 * through a preloader kept per row. The row intercepts every touch, so child views never handle
 * touches themselves.
 */
package com.vallenix.android.uni.ui.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.data.list.SearchResult;
import com.vallenix.android.uni.ui.UniUbbView;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

import unnamed.ContentPrefixHelper;
import unnamed.CollectionUtils2;
import unnamed.FormulaImagePreloader;
import unnamed.LayoutDimens;
import unnamed.QuestionTypes;
import unnamed.StringUtils2;

public class SearchItem extends FbLinearLayout {
    /**
     * Shared margin applied to all four sides of the card in init.
     */
    private static final int padding = LayoutDimens.marginNormal;
    @ViewId(R.id.content)
    private UniUbbView contentView;
    @ViewId(R.id.source)
    private UniUbbView sourceView;
    /**
     * The preloader and the course it was built for are kept together; obtainHelper compares the
     * id to decide whether to reuse the preloader.
     */
    private FormulaImagePreloader helper;
    private int helperCourseId;

    public SearchItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.item_search, this, true);
        Injector.inject(this, this);

        // Vertical orientation stacks the content view above the source view.
        setOrientation(VERTICAL);
        setPadding(padding, padding, padding, padding);
    }

    public void bindResult(SearchResult result) {
        String content = result.getSnippet();
        List<String> prefixList = new LinkedList<String>();

        // Material questions get a fixed label; any other result is labelled with the name looked
        // up for its question type.
        if (result.isMaterialQuestion()) {
            prefixList.add(0, "材料");
        } else {
            prefixList.add(0, QuestionTypes.getTypeName(result.getType()));
        }

        if (prefixList.size() > 0) {
            // Builds markup that colours the label with the minor-title colour resource and wraps
            // the joined labels in parentheses; e.g. one label "X" yields "[em=@<color
            // id>](X)[/em] " with a trailing space.
            String prefix = "[em=@" + R.color.question_minor_title_text + "]"
                    + "(" + CollectionUtils2.join(prefixList.toArray(new String[0]), " ") + ")"
                    + "[/em] ";
            // The label goes after any prefix the snippet already starts with, not at the very
            // start.
            content = ContentPrefixHelper.insertAfterPrefix(content, prefix);
        }

        contentView.setUbbWithIndex(result.getCourseId(), content);

        // The preloader takes a list of views; only the content view needs formulas, so the list
        // holds one element.
        List<UniUbbView> ubbViewList = new ArrayList<UniUbbView>(1);
        ubbViewList.add(contentView);
        helper = obtainHelper(result.getCourseId());
        // Preloads at the content view's current text size, cut down to whole pixels.
        helper.preloadFormulasWithSize(ubbViewList, (int) ubbViewList.get(0).getTextSize());

        // A blank source hides the line; the other branch sets it visible again so a row reused
        // for a result with a source shows it.
        if (StringUtils2.isBlank(result.getSource())) {
             sourceView.setVisibility(GONE);
        } else {
            String source = ContentPrefixHelper.prependSourceLabel(result.getSource());
            sourceView.setUbbWithIndex(result.getCourseId(), source);
            sourceView.setVisibility(VISIBLE);
        }
    }

    /**
     * One preloader per row, created lazily and reused across binds of the same course. cancelRequests runs on every
     * bind, before preloading starts again.
     */
    private FormulaImagePreloader obtainHelper(int courseId) {
        // Example: binding course 3 and then course 5 cancels the course-3 preloader and creates a
        // new one; binding course 5 again keeps that one.
        if (helper == null || helperCourseId != courseId) {
            if (helper != null) {
                helper.cancelRequests();
            }
            helper = new FormulaImagePreloader(courseId);
            helperCourseId = courseId;
        }
        helper.cancelRequests();
        return helper;
    }

    @Override
    public void applyTheme() {
        super.applyTheme();
        // The list-item selector background is applied through the theme plugin whenever the theme
        // is applied.
        getThemePlugin().applyBackground(this, R.drawable.selector_list_item_bg);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        // intercept all touches so child views never receive them.
        return true;
    }
}
