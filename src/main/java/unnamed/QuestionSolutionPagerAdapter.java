/*
 * Pager adapter that renders each question's content as a page, with an optional area below it
 * that subclasses fill through createAdditionalView. instantiateItem inflates the page, stores its
 * scroll view in container, then calls the hook, so the hook sees the current page's scroll view.
 * notifyDataSetChanged marks every page for rebuilding, and getItemPosition uses up that mark.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenix.android.essay.data.question.QuestionSolution;
import com.vallenix.android.ubb.UbbView;

import java.util.ArrayList;
import java.util.List;

public class QuestionSolutionPagerAdapter extends PagerAdapter {
    protected Context context;
    protected List<QuestionSolution> solutions = new ArrayList<>();
    private int pendingRefreshCount = 0;

    /**
     * Overwritten by each instantiateItem call, so it holds the scroll view of the page created
     * most recently.
     */
    protected ViewGroup container;

    public QuestionSolutionPagerAdapter(Context context) {
        this.context = context;
    }

    /**
     * Does not notify the pager; call notifyDataSetChanged afterwards so existing pages are
     * rebuilt.
     */
    public void replaceSolutions(List<QuestionSolution> solutions) {
        this.solutions.clear();
        this.solutions.addAll(solutions);
    }

    @Override
    public int getCount() {
        return solutions.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object o) {
        return view == o;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Uses position + 1, so the first page passes 1 to ChineseNumbers.toChinese.
        return "问题" + ChineseNumbers.toChinese(position + 1);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = LayoutInflater.from(context).
                inflate(R.layout.essay_base_question_item_view, null);
        // Set before createAdditionalView so subclasses can hand this page's scroll view to their
        // panels.
        this.container = view.findViewById(R.id.root_scroll_view);
        UbbView questionView = (UbbView) view.findViewById(R.id.question_view);
        questionView.setIndent(2);
        questionView.setTextColor(Color.parseColor("#333333"));
        questionView.setSelectable(true);
        questionView.setScrollView((ViewGroup) view.findViewById(R.id.root_scroll_view));
        questionView.setUbb(solutions.get(position).getContent());

        ViewGroup additionalContainer = (ViewGroup) view.findViewById(R.id.additional_container);
        // A null view hides the extra area; otherwise the view is added and the area shown.
        View additionalView = createAdditionalView(position);
        if (additionalView != null) {
            additionalContainer.addView(additionalView);
            additionalContainer.setVisibility(View.VISIBLE);
        } else {
            additionalContainer.setVisibility(View.GONE);
        }

        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View)object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Marks every current page, so the next getItemPosition calls force all of them to be
        // rebuilt.
        pendingRefreshCount = getCount();
        super.notifyDataSetChanged();
    }

    @Override
    public int getItemPosition(@NonNull Object object) {
        // The next getCount() calls return POSITION_NONE, so ViewPager rebuilds those pages.
        // With 3 pages, the first three calls return POSITION_NONE and later calls use the default.
        if (pendingRefreshCount > 0) {
            pendingRefreshCount--;
            // 重新刷新
            return POSITION_NONE;
        }
        return super.getItemPosition(object);
    }

    protected View createAdditionalView(int position) {
        return null;
    }
}
