/*
 * Shows one question to the person who may answer it: the title, the body text, an image grid, and
 * a line with the asker's name and relative creation time. A tap on reject is forwarded to a
 * delegate. init inflates the layout into this view and binds the annotated fields through
 * ButterKnife, so those fields stay null until it has run. showQuestion stores the question so
 * that rejectQuestion can later hand that same object to the Delegate set through setDelegate.
 */
package com.vallenix.android.moment.question.answer;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.moment.question.data.Question;

import java.util.List;

import unnamed.AppResources2;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.ImageGridAdapter;
import unnamed.Statistics2;
import unnamed.TimeFormatter3;
import unnamed.IntPairCallback;

public class AnswerQuestionPage extends FbLinearLayout {

    @BindView
    TextView questionTitleView;
    @BindView
    TextView questionContentTextView;
    @BindView
    RecyclerView questionContentImagesView;
    @BindView
    TextView userName;

    /**
     * Receives reject taps and may be left null, in which case rejectQuestion only logs its
     * statistics event.
     */
    private Delegate delegate;
    /**
     * Last question passed to showQuestion; until then it is null and is what a reject tap would
     * pass on.
     */
    private Question question;


    public AnswerQuestionPage(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnswerQuestionPage(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerQuestionPage(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        // attachToRoot is true, so the layout's views become children of this view and
        // ButterKnife.bind(this) can find them right after.
        inflater.inflate(AppResources2.LayoutRes2.moment_question_answer_question_page, this, true);
        ButterKnife.bind(this);
    }

    public void showQuestion(Question question) {
        this.question = question;
        questionTitleView.setText(question.getTitle());
        questionContentTextView.setText(question.getContent());
        // The question's images get no click callback here.
        showImages(question.getImgUrls(), questionContentImagesView, null);
        // Builds a line such as "<display name> 于<relative time>提问" from the asker's display name
        // and the creation time formatted by TimeFormatter3.
        userName.setText(String.format("%s 于%s提问", question.getQuestionUser().getDisplayName(), TimeFormatter3.formatRelativeTime(question.getCreatedTime())));
    }

    /**
     * The column count follows the image count: one image uses one column, four use two, and any
     * other count uses three. Items are 166dp for a single image and 80dp otherwise, converted to
     * pixels by DensityUtils.dp. For example, five images give three columns of 80dp cells, laid
     * out as a row of three and a row of two.
     */
    public void showImages(List<String> images, RecyclerView view, IntPairCallback<List<String>, Integer, Boolean> imageClickListener) {
        // A null or empty list hides the grid and still replaces the adapter with a zero-size one,
        // so the previous adapter does not stay attached.
        if (CollectionUtils.isEmpty(images)) {
            view.setVisibility(View.GONE);
            view.setAdapter(new ImageGridAdapter(images, 0, imageClickListener));
        } else {
            view.setVisibility(View.VISIBLE);
            int spanCount = 3;
            if (images.size() == 1) {
                spanCount = 1;
            } else if (images.size() == 4) {
                spanCount = 2;
            }
            view.setLayoutManager(new GridLayoutManager(view.getContext(), spanCount, RecyclerView.VERTICAL, false));
            ImageGridAdapter adapter = new ImageGridAdapter(
                    images,
                    DensityUtils.dp(images.size() == 1 ? 166.0F : 80.0F),
                    imageClickListener);
            view.setAdapter(adapter);
        }
    }

    /**
     * The binding class attaches this to both the reject icon and the reject text, so a tap on
     * either one arrives here.
     */
    @OnClick
    public void rejectQuestion() {
        Statistics2.logEventWithId(30060027L);
        if (delegate != null) {
            delegate.rejectQuestion(question);
        }
    }


    public void setDelegate(Delegate delegate) {
        this.delegate = delegate;
    }

    public interface  Delegate {
        void rejectQuestion(Question question);
    }
}
