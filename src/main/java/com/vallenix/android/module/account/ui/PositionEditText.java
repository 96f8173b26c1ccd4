/*
 * Builds its views in code from every constructor: a 45dp row holding an EditText that takes the
 * free width and a padded delete container with an 18dp icon. A text watcher calls
 * updateDeleteButton after every edit, so the delete container shows only while the field has
 * text. Tapping it empties the field, and that edit hides it again. setText places the cursor
 * after the new text.
 */
package com.vallenix.android.module.account.ui;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import unnamed.AccountR;

/**
 * Position code input: a one-line field with a delete button that shows while there is text and
 * clears it. The views carry the ids that PositionEditText_ViewBinding looks up.
 */
public class PositionEditText extends LinearLayout {

    LinearLayout container;
    EditText editText;
    ImageView rightIcon;
    LinearLayout containerDelete;

    public PositionEditText(Context context) {
        super(context);
        initView();
    }

    public PositionEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PositionEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    private void initView() {
        Context context = getContext();
        // 10dp, used as the side padding of both the field and the delete container.
        int padding = dp(10);

        container = new LinearLayout(context);
        container.setId(AccountR.id.container);
        container.setOrientation(HORIZONTAL);
        container.setGravity(Gravity.CENTER_VERTICAL);
        addView(container, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(45)));

        editText = new EditText(context);
        editText.setId(AccountR.id.text_keyword);
        editText.setSingleLine(true);
        // Removes the EditText's default background; the horizontal padding is set after this.
        editText.setBackground(null);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
        editText.setPadding(padding, 0, padding, 0);
        // Width 0 with weight 1 gives the field whatever width the delete container leaves.
        container.addView(editText, new LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f));

        containerDelete = new LinearLayout(context);
        containerDelete.setId(AccountR.id.container_delete);
        containerDelete.setGravity(Gravity.CENTER);
        containerDelete.setPadding(padding, 0, padding, 0);
        // The padded container, not the 18dp icon, is the tap target, so the touch area is larger
        // than the icon.
        container.addView(containerDelete, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));

        rightIcon = new ImageView(context);
        rightIcon.setId(AccountR.id.icon_delete);
        rightIcon.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        containerDelete.addView(rightIcon, new LayoutParams(dp(18), dp(18)));

        // Clearing the text fires afterTextChanged, which hides this container.
        containerDelete.setOnClickListener(v -> editText.setText(""));
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateDeleteButton();
            }
        });
        // Sets the starting state: the field is empty, so the delete container begins hidden.
        updateDeleteButton();
    }

    private void updateDeleteButton() {
        containerDelete.setVisibility(editText.length() > 0 ? View.VISIBLE : View.GONE);
    }

    /** Sets the text with the cursor at its end. */
    public void setText(String text) {
        editText.setText(text);
        // Moving the cursor to length() puts it after the last character, so typing continues the
        // text.
        editText.setSelection(editText.length());
    }

    /**
     * Converts dp to pixels and truncates toward zero.
     */
    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }
}
