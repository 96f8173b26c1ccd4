/*
 * Header bar for one question: a title, a position label such as "3/10" and an optional unsure
 * toggle, on a background chosen by Mode. The constructor inflates question_index_new_view and
 * binds the fields, then bindData fills them. The toggle keeps its Boolean state in the image
 * view's tag and reports each flip to the listener passed in.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.R;

/**
 * 题目指示标记栏
 */
public class QuestionIndexNewView extends FbLinearLayout {
    @BindView
    TextView titleView;
    @BindView
    ImageView unsureView;
    @BindView
    TextView indexView;

    public QuestionIndexNewView(Context context) {
        this(context, null);
    }

    public QuestionIndexNewView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionIndexNewView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs from the constructor, so the bound fields exist before bindData is called.
     */
    protected void initViews(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.question_index_new_view, this);
        ButterKnife.bind(this);
    }

    /**
     * index is zero-based and shown plus one: index 2 with count 10 gives "3/10". Each call
     * replaces the click listener, so only the latest listener hears flips; listener may be null.
     */
    public QuestionIndexNewView bindData(String title, int count, int index, boolean showUnsure,
                                      boolean unsure, Mode mode, final UnsureChangeListener listener) {
        setBackgroundResource(mode.getColorRes(getContext()));
        titleView.setText(title);
        indexView.setText(String.format("%s/%s", index + 1, count));
        if (showUnsure) {
            unsureView.setVisibility(VISIBLE);
            // The tag is written before the click listener is installed, so the Boolean cast in
            // onClick always finds a value.
            setUnsure(unsure);
            unsureView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    boolean unsure = !(Boolean) unsureView.getTag();
                    setUnsure(unsure);
                    if (null != listener) {
                        listener.onUnsureChanged(unsure);
                    }
                }
            });
        } else {
            unsureView.setVisibility(GONE);
        }
        return this;
    }

    /**
     * The tag is the only record of the state, so tag and icon are always updated together.
     */
    private void setUnsure(boolean unsure) {
        unsureView.setTag(unsure);
        unsureView.setImageResource(unsure ? R.drawable.question_unsure_selected : R.drawable.question_unsure_normal);
    }

    public enum Mode {
        QUESTION(R.color.question_index_bg_question),
        SOLUTION_NO_ANSWER(R.color.question_index_bg_solution_default),
        SOLUTION_WRONG(R.color.question_index_bg_solution_wrong),
        SOLUTION_RIGHT(R.color.question_index_bg_solution_right);

        private final int colorId;

        Mode(int colorId) {
            this.colorId = colorId;
        }

        /**
         * Returns a color resource id that bindData sets as a background resource; context is not
         * read.
         */
        public int getColorRes(Context context) {
            return colorId;
        }
    }

    public interface UnsureChangeListener {
        void onUnsureChanged(boolean unsure);
    }
}
