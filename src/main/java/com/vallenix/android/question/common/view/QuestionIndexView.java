/*
 * Header bar for one question with a title, a one-based position label and an optional unsure
 * toggle, colored by Mode. The background goes on the inner container bound from
 * question_index_view, not on this view. bind is bindWithListener without a listener. The toggle
 * state lives in the image view's tag, written by setUnsure and flipped by the click listener.
 */
package com.vallenix.android.question.common.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.R;

/**
 * 题目指示标记栏
 */
public class QuestionIndexView extends LinearLayout {
    @BindView
    ViewGroup container;
    @BindView
    TextView titleView;
    @BindView
    ImageView unsureView;
    @BindView
    TextView indexView;

    public QuestionIndexView(Context context) {
        this(context, null);
    }

    public QuestionIndexView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public QuestionIndexView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initViews(context);
    }

    /**
     * Runs from the constructor, so the bound fields exist before bind or bindWithListener.
     */
    protected void initViews(Context context) {
        setOrientation(VERTICAL);

        LayoutInflater inflater = LayoutInflater.from(context);
        inflater.inflate(R.layout.question_index_view, this);
        ButterKnife.bind(this);
    }

    /**
     * Without a listener a tap still flips the icon, but nobody is told.
     */
    public QuestionIndexView bind(String title, int count, int index, boolean showUnsure, boolean unsure, Mode mode) {
        return bindWithListener(title, count, index, showUnsure, unsure, mode, null);
    }

    /**
     * The label shows index + 1 over count, e.g. index 0 of 5 gives "1/5". Calling again replaces
     * the click listener, so only the last listener is notified.
     */
    public QuestionIndexView bindWithListener(String title, int count, int index, boolean showUnsure,
                                              boolean unsure, Mode mode, final UnsureChangeListener listener) {
        container.setBackgroundResource(mode.getColorRes(getContext()));
        titleView.setText(title);
        indexView.setText(String.format("%s/%s", index + 1, count));
        if (showUnsure) {
            unsureView.setVisibility(VISIBLE);
            // Seeding the tag here means the Boolean cast in onClick always finds a value.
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

    private void setUnsure(boolean unsure) {
        unsureView.setTag(unsure);
        unsureView.setImageResource(unsure ? R.drawable.question_unsure_selected : R.drawable.question_unsure_normal);
    }

    public enum Mode {
        QUESTION(R.color.question_index_bg_question),
        SOLUTION(R.color.question_index_bg_solution_default),
        SOLUTION_WRONG(R.color.question_index_bg_solution_wrong),
        SOLUTION_RIGHT(R.color.question_index_bg_solution_right);

        private final int colorId;

        Mode(int colorId) {
            this.colorId = colorId;
        }

        /**
         * Returns a color resource id that bindWithListener sets as a background resource; context
         * is not read.
         */
        public int getColorRes(Context context) {
            return colorId;
        }
    }

    public interface UnsureChangeListener {
        void onUnsureChanged(boolean unsure);
    }
}
