/*
 * Builds a list row in code: a weighted column of four text lines beside a fixed-size button, then
 * fills them from a JamEnrollMeta in bind. bind stores the item, sets the texts, and then runs the
 * two update methods. The update methods read that stored item. updateSubmitButton is public and
 * can be called alone after the item's status changes, and it does nothing before the first bind.
 * No click handlers are set in this class; getBtnPosition and getBtnSubmit hand those views out.
 */
package com.vallenix.android.uni.feature.mkds.view;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollMeta;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPosition;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;
import com.live.puzzle.R;

import unnamed.DimenUtils;

/**
 * One row of the mock exam enroll list: subject, time, enroll count, the chosen position (for
 * enroll modes 2 and 3) and the submit button whose look follows the status (10 not enrolled,
 * 11 and 12 enrolled, 13 and 20 open for answering).
 */
public class MkdsListItemView extends FbLinearLayout {

    protected JamEnrollMeta item;
    protected TextView subjectView;
    protected TextView timeInfoView;
    protected TextView enrollNumberView;
    protected TextView btnPosition;
    protected Button btnSubmit;

    public MkdsListItemView(Context context) {
        super(context);
    }

    public MkdsListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * The views are built in code rather than inflated, after the base init. Every row gets 15 dp
     * of padding on each side and the list item selector as background.
     */
    @Override
    protected void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        int padding = DimenUtils.dp2px(15.0f);
        setPadding(padding, padding, padding, padding);
        setBackgroundResource(R.drawable.selector_list_item_bg);

        LinearLayout infoContainer = new LinearLayout(context);
        infoContainer.setOrientation(VERTICAL);
        // Width 0 with weight 1 gives the text column all the width the 90 dp button leaves.
        addView(infoContainer, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1.0f));

        subjectView = addText(context, infoContainer, 16);
        timeInfoView = addText(context, infoContainer, 13);
        enrollNumberView = addText(context, infoContainer, 13);
        btnPosition = addText(context, infoContainer, 13);
        btnPosition.setTextColor(getResources().getColor(R.color.text_blue));

        btnSubmit = new Button(context);
        btnSubmit.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
        addView(btnSubmit, new LayoutParams(DimenUtils.dp2px(90.0f), DimenUtils.dp2px(36.0f)));
    }

    /**
     * Adds a wrap-content TextView with the given size in sp to parent and returns it.
     */
    private static TextView addText(Context context, LinearLayout parent, int textSize) {
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, textSize);
        parent.addView(textView, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT));
        return textView;
    }

    /**
     * Must run before updateSubmitButton has any effect. The enroll count is put into a fixed
     * label text.
     */
    public void bind(JamEnrollMeta item) {
        this.item = item;
        subjectView.setText(item.getSubject());
        timeInfoView.setText(item.getTimeInfo());
        enrollNumberView.setText(String.format("已报名%s人", item.getEnrollNumber()));
        updatePositionView();
        updateSubmitButton();
    }

    /**
     * Shown only for enroll modes that pick a position, once the user has enrolled: the chosen
     * position names, or a prompt when none is chosen yet.
     */
    private void updatePositionView() {
        int mode = item.getEnrollMode();
        int status = item.getStatus();
        // Mode 1 with any status, or mode 2 with status 10, hides the line, and GONE frees its
        // space. Mode 2 with status 11 shows it.
        if ((mode != 2 && mode != 3) || status == 10) {
            btnPosition.setVisibility(View.GONE);
            return;
        }
        btnPosition.setVisibility(View.VISIBLE);
        StringBuilder names = new StringBuilder();
        JamEnrollPosition position = item.getJamEnrollPosition();
        // A null position or null metas list leaves names empty, so the prompt text is shown
        // instead.
        if (position != null && position.getMetas() != null) {
            for (JamEnrollPositionMeta meta : position.getMetas()) {
                // The separator goes only between names: metas A, B, C read "A - B - C".
                if (names.length() > 0) {
                    names.append(" - ");
                }
                names.append(meta.getPositionName());
            }
        }
        btnPosition.setText(names.length() > 0 ? "职位：" + names : "选择职位");
    }

    public void updateSubmitButton() {
        if (item == null) {
            return;
        }
        // Each known status sets the text, background and enabled state together.
        switch (item.getStatus()) {
            case 10:
                setSubmitState("报名", R.drawable.btn_round_blue, true);
                break;
            case 11:
            case 12:
                setSubmitState("已报名", R.drawable.btn_round_gray, false);
                break;
            case 13:
                setSubmitState("进入考试", R.drawable.btn_round_yellow, true);
                break;
            case 20:
                setSubmitState("继续考试", R.drawable.btn_round_yellow, true);
                break;
            // Any other status leaves the text, background and enabled state as they were before.
            default:
                break;
        }
    }

    private void setSubmitState(String text, int backgroundRes, boolean enabled) {
        btnSubmit.setText(text);
        // White text for all four looks; only the background drawable and the enabled flag differ.
        btnSubmit.setTextColor(getResources().getColor(R.color.white_default));
        btnSubmit.setBackgroundResource(backgroundRes);
        btnSubmit.setEnabled(enabled);
    }

    /**
     * Callers attach their click handling to this view and the submit button.
     */
    public TextView getBtnPosition() {
        return btnPosition;
    }

    public Button getBtnSubmit() {
        return btnSubmit;
    }
}
