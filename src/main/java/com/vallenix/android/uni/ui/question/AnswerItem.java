/*
 * Square answer-sheet button whose look is driven by an ItemState. bindItem fetches the state for
 * a position from an AnswerAdapter. bindState shows the state's 1-based number and then picks a
 * background and text color from its type and marked flag: a ChoiceState goes through
 * applyChoiceTheme, and anything else is treated as a BlankState. Clicks on the inner button are
 * forwarded to the listener given through setOnClickListener.
 */
package com.vallenix.android.uni.ui.question;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbRelativeLayout;
import com.star.masklibrary.R;

import unnamed.AnswerAdapter;
import unnamed.AnswerUtils;
import unnamed.UiHelper;

public class AnswerItem extends FbRelativeLayout {
    /**
     * Both sizes are 44dp converted to pixels; AnswerCard uses ITEM_WIDTH to work out the gaps
     * between columns.
     */
    public static final int ITEM_WIDTH = UiHelper.dpToPx(44);
    public static final int ITEM_HEIGHT = UiHelper.dpToPx(44);
    @ViewId(2131296583)
    private TextView button;
    @ViewId(2131296391)
    private ImageView unsureView;
    private View.OnClickListener clickListener;
    private ItemState state;

    public AnswerItem(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public AnswerItem(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AnswerItem(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(2131493919, this);
        Injector.inject(this, this);
        // Clicks on the button are passed on to clickListener; the null check ignores taps made
        // before one is set.
        button.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    clickListener.onClick(v);
                }
            }
        });
    }

    public void bindItem(AnswerAdapter adapter, int position) {
        bindState(adapter.getItemData(position));
    }

    public void bindState(ItemState state) {
        this.state = state;
        // The label is 1-based: a state with index 0 shows "1".
        int index = state.getIndex() + 1;
        String text = String.valueOf(index);
        button.setText(text);
        if (state instanceof ChoiceState) {
            applyChoiceTheme((ChoiceState) state);
        } else {
            applyBlankTheme((BlankState) state);
        }
    }

    private void applyChoiceTheme(ChoiceState choiceState) {
        int bgRes, textRes;
        // Type 1 and type 0 each have their own drawables and text color, and every other value
        // falls to the third set. In all three cases, marked picks the marked variant of the
        // background.
        if (choiceState.getType() == 1) {
            bgRes = choiceState.isMarked() ? R.drawable.answer_btn_answered_marked : R.drawable.answer_btn_answered;
            textRes = 2131100476;
        } else if (choiceState.getType() == 0) {
            bgRes = choiceState.isMarked() ? R.drawable.answer_btn_not_answered_marked : R.drawable.answer_btn_not_answered;
            textRes = 2131100482;
        } else {
            bgRes = choiceState.isMarked() ? R.drawable.answer_btn_cant_be_answered_marked : R.drawable.answer_btn_cant_be_answered;
            textRes = 2131100478;
        }
        getThemePlugin().applyBackgroundDrawable(button, bgRes)
                .applyTextColor(button, textRes);

        // Only choice items show the unsure icon; the theme plugin sets its image before it is
        // made visible.
        if (choiceState.isUnsure()) {
            getThemePlugin().applyImageResource(unsureView, 2131232831);
            unsureView.setVisibility(VISIBLE);
        } else {
            unsureView.setVisibility(GONE);
        }
    }

    private void applyBlankTheme(BlankState blankState) {
        // Starts from the cant-be-answered background and one text color. The checks below run in
        // order, and the first that matches wins.
        boolean resultTen = AnswerUtils.isResultTen(blankState.getType());
        int bgRes = R.drawable.answer_btn_cant_be_answered;
        int textRes = 2131100476;
        // The first two matches keep the cant-be-answered background, switching to its marked
        // variant when marked, and change the text color. The three later cases keep the default
        // text color and choose the right, wrong or half backgrounds.
        if (resultTen) {
            if (blankState.isMarked()) {
                bgRes = R.drawable.answer_btn_cant_be_answered_marked;
            }
            textRes = 2131100482;
        } else if (AnswerUtils.isResultEleven(blankState.getType())) {
            if (blankState.isMarked()) {
                bgRes = R.drawable.answer_btn_cant_be_answered_marked;
            }
            textRes = 2131100478;
        } else if (AnswerUtils.isStatusOne(blankState.getType())) {
            bgRes = blankState.isMarked() ? R.drawable.answer_btn_right_marked : R.drawable.answer_btn_right;
        } else if (AnswerUtils.isStatusMinusOne(blankState.getType())) {
            bgRes = blankState.isMarked() ? R.drawable.answer_btn_wrong_marked : R.drawable.answer_btn_wrong;
        } else {
            bgRes = blankState.isMarked() ? R.drawable.answer_btn_half_marked : R.drawable.answer_btn_half;
        }
        getThemePlugin().applyBackgroundDrawable(button, bgRes)
                .applyTextColor(button, textRes);
    }

    /**
     * Stores the listener instead of passing it to the superclass, so only taps on the inner
     * button reach it.
     */
    @Override
    public void setOnClickListener(OnClickListener listener) {
        clickListener = listener;
    }

    /**
     * Per-item state: a fixed position index plus mutable marked and unsure flags that the bind
     * methods read.
     */
    public static class ItemState {
        private boolean marked;
        private boolean unsure;
        private final int index;

        public ItemState(int index) {
            this.index = index;
        }

        public int getIndex() {
            return index;
        }

        public boolean isMarked() {
            return marked;
        }

        public void setMarked(boolean marked) {
            this.marked = marked;
        }

        public boolean isUnsure() {
            return unsure;
        }

        public void setUnsure(boolean unsure) {
            this.unsure = unsure;
        }
    }

    public static class BlankState extends ItemState {
        /**
         * Compared by the AnswerUtils checks in applyBlankTheme; it stays 0 until set.
         */
        private int type;

        public BlankState(int index) {
            super(index);
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }
    }

    public static class ChoiceState extends ItemState {
        /**
         * Read by applyChoiceTheme, where 1 and 0 have distinct looks; it stays 0 until set.
         */
        private int type;

        public ChoiceState(int index) {
            super(index);
        }

        public int getType() {
            return type;
        }

        public void setType(int choiceType) {
            this.type = choiceType;
        }
    }
}
