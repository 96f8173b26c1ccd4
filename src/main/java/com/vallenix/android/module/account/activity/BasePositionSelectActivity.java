/*
 * Drives a chain of PositionSpinner dropdowns inside spinnerContainer, one per level, and enables
 * confirmButton only when every shown spinner has a selection. By their hints the levels are
 * province, city, county, unit, position and position code. showSpinners must run first, because
 * it hides editText and builds the layout params and the two listeners that createSpinner attaches
 * to every new spinner. Subclasses feed each level through setSpinnerData, which reuses or creates
 * that level's spinner and drops all deeper ones. Choices come back through onPositionSelected,
 * and popup show and dismiss events scroll scrollContainer so the open list fits on screen.
 */
package com.vallenix.android.module.account.activity;

import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.module.account.data.JamEnrollPositionMeta;
import com.vallenix.android.module.account.ui.PositionEditText;
import com.vallenix.android.module.account.ui.PositionSpinner;

import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import unnamed.UiHelper;
import unnamed.R;
import unnamed.StatusBar;

public class BasePositionSelectActivity extends BaseActivity {
    public ViewGroup spinnerContainer;
    /**
     * Kept in creation order, which is also the order the views were added to spinnerContainer;
     * lookups stop at the first spinner with a matching level, so each level is expected to appear
     * once.
     */
    public LinkedList<PositionSpinner> spinners = new LinkedList<>();
    public JamEnrollPositionMeta positionMeta = new JamEnrollPositionMeta();
    protected ViewGroup scrollContainer;
    protected Button confirmButton;
    protected PositionEditText editText;
    protected TextView tipText, errorText, warningText;
    protected boolean hasPendingSelection = false;
    protected final int maxLevelCount = 13;
    protected LinearLayout.LayoutParams spinnerLayoutParams;
    protected PositionSpinner.PopupStatusListener popupStatusListener;
    protected PositionSpinner.ItemSelectedListener itemSelectedListener;

    @Override
    public int getLayoutId() {
        return 0;
    }

    /**
     * Must be called before setSpinnerData, since createSpinner reads spinnerLayoutParams and both
     * listeners and they stay null until this runs. Each spinner is 44dp tall with a 10dp gap
     * above it.
     */
    protected void showSpinners() {
        editText.setVisibility(View.GONE);
        spinnerContainer.setVisibility(View.VISIBLE);
        spinnerLayoutParams = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, UiHelper.dpToPx(44));
        spinnerLayoutParams.setMargins(0, UiHelper.dpToPx(10), 0, 0);

        initListeners();
    }

    private void initListeners() {
        popupStatusListener = new PositionSpinner.PopupStatusListener() {
            @Override
            public void onShow(int positionId, int width, int height) {
                DisplayMetrics dm = new DisplayMetrics();
                getWindowManager().getDefaultDisplay().getMetrics(dm);
                int screenHeight = dm.heightPixels;

                int baseOffset = UiHelper.dpToPx(10);
                int popupHeight = height + baseOffset;
                int popupBottom = popupHeight + width;
                if (screenHeight > popupBottom) {
                    return;
                }
                // 弹窗超出屏幕时滚动容器，使其完整可见
                scrollContainer.scrollTo(0, popupBottom - screenHeight);
            }

            @Override
            public void onDismiss() {
                scrollContainer.scrollTo(0, 0);
            }
        };
        itemSelectedListener = new PositionSpinner.ItemSelectedListener() {
            @Override
            public void onItemSelected(int level, JamEnrollPositionMeta positionMeta) {
                onPositionSelected(level, positionMeta);
            }
        };
    }

    /**
     * Empty hook reached from every spinner's item listener with the level that changed;
     * subclasses override it to react to a choice.
     */
    protected void onPositionSelected(int level, JamEnrollPositionMeta positionMeta) {
    }

    /**
     * Replaces the options at one level, drops every deeper level and re-evaluates the confirm
     * button. Example: with spinners for levels 0, 1 and 2, setSpinnerData(1, list) reuses the
     * level-1 spinner and removes level 2 from both the list and the container. Confirm is then
     * enabled only if levels 0 and 1 still hold a selection. A level with no spinner yet gets a
     * new one appended at the bottom.
     */
    public void setSpinnerData(int level, List<JamEnrollPositionMeta> positions) {
        PositionSpinner spinner = null;
        if (spinners.size() > 0) {
            for (PositionSpinner s : spinners) {
                if (s.getLevel() == level) {
                    spinner = s;
                    break;
                }
            }
        }

        if (spinner == null) {
            spinner = createSpinner(level);
            spinners.add(spinner);
            spinnerContainer.addView(spinner);
        }
        spinner.setData(positions);

        removeSpinnersAbove(level);
    }

    /**
     * Uses the iterator's remove so the list can shrink while it is walked; removing through the
     * list inside a for-each would throw ConcurrentModificationException. The confirm button is
     * re-evaluated here, so callers need not do it.
     */
    protected void removeSpinnersAbove(int level) {
        Iterator<PositionSpinner> iterator = spinners.iterator();
        while (iterator.hasNext()) {
            PositionSpinner spinner = iterator.next();
            if (spinner.getLevel() > level) {
                iterator.remove();
                spinnerContainer.removeView(spinner);
            }
        }
        setConfirmEnabled(isAllSelected());
    }

    /**
     * Clears only the text of the first spinner at this level; deeper spinners and the confirm
     * button state are left unchanged.
     */
    protected void resetLevel(int level) {
        for (PositionSpinner s : spinners) {
            if (s.getLevel() == level) {
                s.clearText();
                return;
            }
        }
    }

    /**
     * Returns true for an empty list, so when no spinners are shown the confirm button ends up
     * enabled.
     */
    private boolean isAllSelected() {
        boolean allSelected = true;
        for (PositionSpinner s : spinners) {
            if (!s.isSelected()) {
                allSelected = false;
                break;
            }
        }
        return allSelected;
    }

    /**
     * Levels 0 to 5 get a hint prompting for the matching choice, and any other level gets no
     * hint. The spinner returned here is not yet in the list or the container; setSpinnerData adds
     * it to both.
     */
    public PositionSpinner createSpinner(int level) {
        PositionSpinner spinner = new PositionSpinner(getActivity());
        spinner.setLevel(level);
        switch (level) {
            case 0:
                spinner.setHint("点击选择省份");
                break;
            case 1:
                spinner.setHint("点击选择市（州）");
                break;
            case 2:
                spinner.setHint("点击选择县（区）");
                break;
            case 3:
                spinner.setHint("点击选择单位");
                break;
            case 4:
                spinner.setHint("点击请选择职位");
                break;
            case 5:
                spinner.setHint("点击选择职位代码");
                break;
            default:
                break;
        }
        spinner.setLayoutParams(spinnerLayoutParams);
        spinner.setItemSelectedListener(itemSelectedListener);
        spinner.setPopupWindowStatusListener(popupStatusListener);
        return spinner;
    }

    /**
     * INVISIBLE keeps the tip's space in the layout, while GONE collapses the error and warning
     * lines.
     */
    protected void hideTips() {
        tipText.setVisibility(View.INVISIBLE);
        errorText.setVisibility(View.GONE);
        warningText.setVisibility(View.GONE);
    }

    /**
     * Clickability and background always switch together. The backgrounds come from the two
     * overridable getters, so subclasses can restyle the button without changing this logic.
     */
    public void setConfirmEnabled(boolean enabled) {
        if (enabled) {
            confirmButton.setClickable(true);
            confirmButton.setBackgroundResource(getEnabledButtonBackground());
        } else {
            confirmButton.setClickable(false);
            confirmButton.setBackgroundResource(getDisabledButtonBackground());
        }
    }

    protected int getEnabledButtonBackground() {
        return R.drawable.btn_round_blue;
    }

    protected int getDisabledButtonBackground() {
        return R.drawable.btn_round_gray;
    }

    @Override
    public int getStatusBarColorId() {
        return R.color.white_default;
    }

    @Override
    public void setStatusBar() {
        super.setStatusBar();
        StatusBar.apply(this);
    }

}
