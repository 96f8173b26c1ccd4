/*
 * Runs a screen for choosing a position either through a cascade of level-numbered spinners in
 * selectContainer or by typing a code into editText. In spinner mode, showSpinnerMode must run
 * before any spinner is made, because it builds the shared layout params and the listeners that
 * createSpinner attaches. showLevelData then finds or creates the spinner for a level, fills it
 * and drops every deeper level. In edit mode, each text change updates inputText, positionSelected
 * and positionMeta and calls hooks that subclasses override. Both modes drive the finish button
 * through setFinishEnabled and scroll mainContainer so that popups or the keyboard do not cover
 * content.
 */
package com.vallenix.android.uni;

import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;
import com.vallenix.android.uni.feature.mkds.view.MkdsPositionEditText;
import com.vallenix.android.uni.feature.mkds.view.MkdsPositionSpinner;
import com.google.android.gms.R;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.StringUtils2;
import unnamed.UiHelper;

public class BasePositionSelectActivity extends BaseActivity {
    /**
     * Length of a complete code: exactly 13 characters calls onFullCodeEntered, and anything
     * longer also shows the invalid tip.
     */
    protected final int codeLength = 13;

    @ViewId(R.id.main_container)
    protected ViewGroup mainContainer;

    @ViewId(R.id.select_container)
    public ViewGroup selectContainer;
    /**
     * Kept in step with the children of selectContainer; each level appears at most once because
     * showLevelData reuses an existing spinner before creating one.
     */
    public LinkedList<MkdsPositionSpinner> spinners = new LinkedList<>();

    @ViewId(R.id.edit_text)
    public MkdsPositionEditText editText;
    @ViewId(R.id.position_tips)
    protected TextView positionTipsView;
    @ViewId(R.id.invalid_tips)
    protected TextView invalidTipsView;
    @ViewId(R.id.position_name)
    protected TextView positionNameView;
    protected LinearLayout.LayoutParams spinnerLayoutParams;
    /**
     * Edit mode sets this to null whenever the text is not full length, and showPositionName reads
     * it without a null check, so it must be set again before that call.
     */
    public JamEnrollPositionMeta positionMeta = new JamEnrollPositionMeta();

    @ViewId(R.id.btn_finish)
    protected Button btnFinish;
    public boolean positionSelected = false;

    public String inputText;

    protected com.vallenix.android.uni.feature.mkds.view.MkdsPositionSpinner.PopupStatusListener popupWindowStatusListener;
    protected MkdsPositionSpinner.ItemSelectedListener itemSelectedListener;
    protected MkdsPositionEditText.TextChangedListener textChangedListener;

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Runs on every global layout pass of the content view and compares the window height with the
     * visible frame.
     */
    protected void setupKeyboardScrollListener() {
        final View contentView = getWindow().getDecorView().findViewById(android.R.id.content);
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {
                    @Override
                    public void onGlobalLayout() {
                        int rootViewHeight = contentView.getRootView().getHeight();
                        Rect r = new Rect();
                        contentView.getWindowVisibleDisplayFrame(r);
                        // A large gap below the visible frame means the soft keyboard is shown
                        int keypadHeight = rootViewHeight - r.bottom;
                        // A gap of 100 pixels or less counts as no keyboard and resets the scroll
                        // to the top.
                        if (keypadHeight > 100) {
                            mainContainer.scrollTo(0, UiHelper.dpToPx(20));
                        } else {
                            mainContainer.scrollTo(0, 0);
                        }
                    }
                });
    }

    protected void showSpinnerMode() {
        editText.setVisibility(View.GONE);
        selectContainer.setVisibility(View.VISIBLE);
        // This one params object is shared by every spinner created afterwards.
        spinnerLayoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(44));
        spinnerLayoutParams.setMargins(0, UiHelper.dpToPx(10), 0, 0);
        // Spinners created before this call would get null listeners and layout params.
        initListeners();
    }

    private void initListeners() {
        popupWindowStatusListener = new MkdsPositionSpinner.PopupStatusListener() {
            @Override
            public void onShow(final int margin, int spinnerTop, int spinnerHeight) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);

                int screenBottom = dm.heightPixels;
                // Example: if 10dp is 30 pixels, a spinner at top 1800 with height 132 gives 1962;
                // on a 1920-pixel screen the container scrolls up by 42.
                int shiftThreshold = spinnerTop + spinnerHeight + UiHelper.dpToPx(10);
                // The comparison is strict, so a threshold equal to the screen height scrolls by
                // 0.
                if(screenBottom > shiftThreshold) {
                    return;
                }
                mainContainer.scrollTo(0, shiftThreshold - screenBottom);
            }

            @Override
            public void onDismiss() {
                mainContainer.scrollTo(0, 0);
            }
        };
        itemSelectedListener = new MkdsPositionSpinner.ItemSelectedListener() {
            @Override
            public void onItemSelected(int level, JamEnrollPositionMeta value) {
                onPositionSelected(level, value);
            }
        };
    }

    /**
     * Hook with an empty default; subclasses load the next level here, usually through
     * showLevelData.
     */
    protected void onPositionSelected(int level, JamEnrollPositionMeta value) {}

    /**
     * Example: with levels 0, 1 and 2 shown, showLevelData(1, data) refills level 1 and removes
     * level 2. A new level is appended at the end of the container, even when lower levels are
     * missing.
     */
    public void showLevelData(int level, List<JamEnrollPositionMeta> data) {
        MkdsPositionSpinner spinner = null;
        if(spinners.size() > 0) {
            for(MkdsPositionSpinner s: spinners) {
                if(s.getLevel() == level) {
                    spinner = s;
                    break;
                }
            }
        }
        if(spinner == null) {
            spinner = createSpinner(level);
            spinners.add(spinner);
            selectContainer.addView(spinner);
        }
        spinner.setData(data);
        clearLevelsAfter(level);
    }

    protected void clearLevelsAfter(int level) {
        // Removes through the iterator so the list can shrink during the loop without a
        // ConcurrentModificationException.
        Iterator<MkdsPositionSpinner> iterator = spinners.iterator();
        MkdsPositionSpinner spinner;
        while (iterator.hasNext()) {
            spinner = iterator.next();
            if (spinner.getLevel() > level) {
                iterator.remove();
                selectContainer.removeView(spinner);
            }
        }
        // With no spinners left, allSpinnersSelected returns true and the button is enabled.
        setFinishEnabled(allSpinnersSelected());
    }

    /**
     * Clears only the text of the matching spinner; deeper levels and the finish button are left
     * unchanged.
     */
    protected void resetLevel(int level) {
        for(MkdsPositionSpinner spinner: spinners) {
            if(spinner.getLevel() == level) {
                spinner.clearText();
                break;
            }
        }
    }

    private boolean allSpinnersSelected() {
        for(MkdsPositionSpinner spinner: spinners) {
            if(!spinner.isSelected()) {
                return false;
            }
        }
        return true;
    }

    /**
     * Levels 0 to 5 each get their own hint, and any other level gets a generic one. Every spinner
     * shares the one spinnerLayoutParams object.
     */
    public MkdsPositionSpinner createSpinner(int level) {
        MkdsPositionSpinner retSpinner = new MkdsPositionSpinner(getActivity());
        retSpinner.setLevel(level);
        switch (level) {
            case 0:
                retSpinner.setHint("点击选择省份");
                break;
            case 1:
                retSpinner.setHint("点击选择市（州）");
                break;
            case 2:
                retSpinner.setHint("点击选择县（区）");
                break;
            case 3:
                retSpinner.setHint("点击选择单位");
                break;
            case 4:
                retSpinner.setHint("点击请选择职位");
                break;
            case 5:
                retSpinner.setHint("点击选择职位代码");
                break;
            default:
                retSpinner.setHint("请选择");
                break;
        }
        retSpinner.setLayoutParams(spinnerLayoutParams);
        retSpinner.setItemSelectedListener(itemSelectedListener);
        retSpinner.setPopupWindowStatusListener(popupWindowStatusListener);
        return retSpinner;
    }


    protected void showEditMode() {
        editText.setVisibility(View.VISIBLE);
        selectContainer.setVisibility(View.GONE);
        textChangedListener = new MkdsPositionEditText.TextChangedListener() {
            @Override
            public void onTextChanged(String content) {
                positionSelected = false;
                inputText = content;
                // Any non-empty text enables finishing, whether it is partial or too long.
                setFinishEnabled(!StringUtils2.isEmpty(inputText));
                // The neutral tips are shown first so that showInvalidTips below can replace them
                // for input that is too long.
                showPositionTips();
                // Example: 13 characters calls onFullCodeEntered; 12 nulls positionMeta and calls
                // onPartialCodeEntered; 14 does the same and also marks the input invalid.
                if (inputText.length() == codeLength) {
                    onFullCodeEntered();
                } else {
                    positionMeta = null;
                    onPartialCodeEntered();

                    if (inputText.length() > codeLength) {
                        showInvalidTips();
                    }
                }
            }
        };
        editText.setTextChangedListener(textChangedListener);
    }

    protected void onFullCodeEntered() {}

    protected void onPartialCodeEntered() {}

    protected void showPositionTips() {
        positionTipsView.setVisibility(View.VISIBLE);
        invalidTipsView.setVisibility(View.GONE);
        positionNameView.setVisibility(View.GONE);
    }

    public void showInvalidTips() {
        editText.markInvalid();
        positionTipsView.setVisibility(View.GONE);
        invalidTipsView.setVisibility(View.VISIBLE);
        positionNameView.setVisibility(View.GONE);
    }

    public void showPositionName() {
        positionTipsView.setVisibility(View.GONE);
        invalidTipsView.setVisibility(View.GONE);
        positionNameView.setVisibility(View.VISIBLE);
        positionNameView.setText(positionMeta.getPositionName());
    }


    protected void hidePositionTips() {
        // INVISIBLE keeps the tip's space in the layout, so hiding it does not shift the views
        // below, unlike GONE.
        positionTipsView.setVisibility(View.INVISIBLE);
        invalidTipsView.setVisibility(View.GONE);
        positionNameView.setVisibility(View.GONE);
    }


    /**
     * Toggles clickability instead of the enabled state, so only the background signals the
     * change.
     */
    public void setFinishEnabled(boolean b) {
        if (b) {
            btnFinish.setClickable(true);
            btnFinish.setBackgroundResource(getEnabledButtonBackground());
        } else {
            btnFinish.setClickable(false);
            btnFinish.setBackgroundResource(getDisabledButtonBackground());
        }
    }


    protected int getEnabledButtonBackground() {
        return com.live.puzzle.R.drawable.btn_round_blue;
    }

    /**
     * Subclasses can override either getter to restyle the button.
     */
    protected int getDisabledButtonBackground() {
        return 2131231028;
    }
}
