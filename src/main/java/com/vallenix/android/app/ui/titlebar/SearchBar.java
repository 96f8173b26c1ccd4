/*
 * Builds a title bar holding a rounded search field, a clear button and a cancel button. The
 * constructor reads the hint and the hint-as-query flag, inflates and binds the layout, then wires
 * the touch, focus and key handlers on the field. Pressing search or enter on the keyboard
 * resolves the query through getSearchText, hides the keyboard and reports the query through
 * onSearch. Cancel hides the keyboard and goes back unless the listener's onCancel intercepts it.
 * showInput and hideInput pair focus, cursor visibility and keyboard state, and showInput also
 * fires onInputShown.
 */
package com.vallenix.android.app.ui.titlebar;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.ButterKnife;

import unnamed.AppResources;
import unnamed.DensityUtils;
import unnamed.KeyboardUtils;
import unnamed.RoundCornerDrawable;
import org.apache.commons.lang3.StringUtils;
import unnamed.ToastUtils;

/**
 * 搜索框和一个返回按钮
 */

public class SearchBar extends BackBar {
    @BindView(AppResources.ViewIds.search_bar_edit_bg)
    View editBgView;
    @BindView(AppResources.ViewIds.search_bar_edit)
    EditText editView;
    @BindView(AppResources.ViewIds.search_bar_edit_delete)
    View deleteView;
    @BindView(AppResources.ViewIds.search_bar_cancel)
    View cancelView;

    private String hint;
    private SearchBarListener listener;
    /**
     * When true, an empty field searches with its hint text instead.
     */
    private boolean searchHintEnabled;

    public SearchBar(Context context) {
        this(context, null);
    }

    public SearchBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SearchBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray ta = getContext().obtainStyledAttributes(attrs, AppResources.Styleables.SearchBar, defStyleAttr, 0);
        hint = ta.getString(AppResources.Styleables.SearchBar_SearchBar_hint);
        searchHintEnabled = ta.getBoolean(AppResources.Styleables.SearchBar_SearchBar_search_hint, false);
        ta.recycle();

        LayoutInflater.from(context).inflate(AppResources.ResourceIds.title_bar_search, this);
        ButterKnife.bind(this);
        editBgView.setBackground(new RoundCornerDrawable(
                getResources().getColor(AppResources.Colors.search_bar_bg), 0, 0, DensityUtils.dp2px(15.0F)));

        editView.setHint(hint);

        editView.setOnTouchListener(this::onEditTouch);
        editView.setOnFocusChangeListener(this::onFocusChanged);
        editView.setOnKeyListener(this::onEditKey);

        deleteView.setOnClickListener(this::onDeleteClick);
        cancelView.setOnClickListener(this::onCancelClick);
    }

    private boolean onEditTouch(View v, MotionEvent event) {
        showInput();
        // Returns false so the EditText still handles the touch itself and places the cursor as
        // usual.
        return false;
    }

    private void onFocusChanged(View v, boolean hasFocus) {
        if (hasFocus) {
            // Moves the cursor to the end of the existing text whenever the field gains focus.
            editView.setSelection(editView.getText().length());
        }
    }

    /**
     * 软键盘搜索按钮的回调
     */
    private boolean onEditKey(View v, int keyCode, KeyEvent event) {
        // Key listeners receive both the down and the up event; acting only on ACTION_UP runs the
        // search once per press.
        if (KeyEvent.ACTION_UP == event.getAction() && (
                // 软件盘搜索、回车
                KeyEvent.KEYCODE_SEARCH == keyCode || KeyEvent.KEYCODE_ENTER == keyCode)) {
            String text = getSearchText();
            if (StringUtils.isEmpty((CharSequence) text)) {
                ToastUtils.show("请输入要查询的关键词");
            } else {
                // When the hint served as the query, it is copied into the empty field. Example:
                // the field is blank, the hint is shoes and hint search is enabled, so
                // getSearchText returns shoes and the field then reads shoes.
                if (StringUtils.isEmpty((CharSequence) editView.getText().toString().trim())) {
                    setSearchText(text);
                }
                hideInput();
                if (listener != null) {
                    listener.onSearch(text);
                }
            }
            // Only the up event of search or enter is consumed; all other events, including their
            // down events, pass through.
            return true;
        }
        return false;
    }

    private void onDeleteClick(View v) {
        editView.setText("");
        showInput();
    }

    private void onCancelClick(View v) {
        // The keyboard is hidden before the listener runs, so it closes even when onCancel
        // intercepts.
        hideInput();
        if (listener != null && listener.onCancel()) {
            return;
        }
        goBack();
    }

    public void setListener(SearchBarListener listener) {
        this.listener = listener;
    }

    /**
     * Returns the trimmed field text. If that is empty and hint search is enabled, it returns the
     * trimmed hint instead, or an empty string when no hint is set.
     */
    public String getSearchText() {
        String text = editView.getText().toString().trim();
        if (StringUtils.isEmpty((CharSequence) text) && searchHintEnabled) {
            String hint = editView.getHint() == null ? "" : editView.getHint().toString().trim();
            return hint;
        }
        return text;
    }

    /**
     * 搜索的时候，hint代替搜索text
     */
    public void setEnalbeSearchHint(boolean enable) {
        this.searchHintEnabled = enable;
    }

    public void setSearchText(String text) {
        editView.setText(text);
        // Places the cursor after the new text; text must not be null because its length is read.
        editView.setSelection(text.length());
    }

    public void setSearchHint(String hint) {
        editView.setHint(hint);
    }

    /**
     * 隐藏输入法
     */
    public void hideInput() {
        // Focus is cleared and the cursor hidden so the field looks inactive once the keyboard is
        // gone.
        editView.clearFocus();
        editView.setCursorVisible(false);
        KeyboardUtils.hideKeyboard(editView);
    }

    /**
     * 展示输入法
     */
    public void showInput() {
        editView.requestFocus();
        editView.setCursorVisible(true);
        KeyboardUtils.showKeyboard(editView);
        if (listener != null) {
            listener.onInputShown();
        }
    }

    /**
     * No-op defaults; onCancel returns false, so cancel still goes back.
     */
    public static class SearchBarListenerAdapter implements SearchBarListener {
        @Override
        public void onSearch(String text) {

        }

        @Override
        public boolean onCancel() {
            return false;
        }

        @Override
        public void onInputShown() {

        }
    }

    public interface SearchBarListener {
        /**
         * 点击键盘，执行搜索
         */
        void onSearch(String text);

        /**
         * @return true if intercept the cancel action
         */
        boolean onCancel();

        void onInputShown();
    }
}
