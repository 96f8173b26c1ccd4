/*
 * A text input bar with a character counter and a confirm button. After inflating its layout and
 * binding its three child views, it watches every edit. Text longer than a positive maxLength is
 * cut back and a toast is shown, and after each change the counter is refreshed. setMaxLength and
 * setListener return the bar so calls can be chained. A click on the confirm view hands the
 * current text to the listener.
 */
package com.vallenix.android.shenlun.trainingcamp.view;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.AppResources6;
import unnamed.ToastUtils;

public class UbbInputBar extends FbLinearLayout {

    @BindView
    EditText editView;
    @BindView
    TextView lenView;
    @BindView
    View confirmView;

    /**
     * Zero or negative means no limit: no truncation, and the counter shows an empty string.
     */
    int maxLength;

    ConfirmListener listener;

    public UbbInputBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public UbbInputBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public UbbInputBar(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        inflater.inflate(AppResources6.layout.ubb_input_bar, this);
        ButterKnife.bind(this);

        editView.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Truncate input that exceeds the limit and notify the user
                if (maxLength > 0 && s.length() > maxLength) {
                    // Calling setText here re-enters this watcher, but the new text has exactly
                    // maxLength characters, so the check fails and the recursion stops. The caret
                    // is then moved to the end so typing continues after the kept text.
                    editView.setText(s.subSequence(0, maxLength));
                    editView.setSelection(maxLength);
                    ToastUtils.show(AppResources6.string.input_max_lenght_limit);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit, including the truncating one, so the counter reflects the
                // final length.
                updateLength();
            }
        });

        confirmView.setOnClickListener(v -> {
            if (listener != null) {
                // Sends the current text as it is, possibly empty. With no listener set, a click
                // does nothing.
                listener.confirm(editView.getEditableText().toString());
            }
        });
    }

    /**
     * Refreshes the counter right away. Text already longer than a new, lower limit is left alone
     * until the next edit triggers truncation.
     */
    public UbbInputBar setMaxLength(final int maxLength) {
        this.maxLength = maxLength;
        updateLength();
        return this;
    }

    public UbbInputBar setListener(ConfirmListener listener) {
        this.listener = listener;
        return this;
    }

    public EditText getEditView() {
        return editView;
    }

    private void updateLength() {
        if (maxLength > 0) {
            // Shows used/limit. For example, 12 characters with a limit of 200 give 12/200. The
            // length counts UTF-16 chars.
            lenView.setText(String.format("%s/%s", editView.getEditableText().toString().length(), maxLength));
        } else {
            lenView.setText("");
        }
    }

    public interface ConfirmListener {
        void confirm(String content);
    }
}
