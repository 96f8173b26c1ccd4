/*
 * A single-line text editor opened for a result through start, which packs the title, default
 * text, group id and length limit into the intent. onCreate builds the title, field and save
 * button in code. save checks the trimmed text and either returns it at once or, when a group id
 * is present, first sends a rename request and returns the text only after the server answers
 * true. Every successful path ends in finishWith, which sets RESULT_OK and closes the screen.
 */
package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import unnamed.RenameGroupRequest;
import unnamed.UiHelper;

/**
 * Edits one line of text, at most "maxLength" characters. With a group id the text is the group's
 * new name and is saved on the server first. The text comes back under "result".
 */
public class EditActivity extends BaseActivity {
    private EditText editText;
    /**
     * Null or empty means no server call is made; the text is returned directly.
     */
    private String groupId;

    public static void start(Activity activity, String title, String defaultText, String groupId,
                             int requestCode, int maxLength) {
        Intent intent = new Intent(activity, EditActivity.class);
        intent.putExtra("title", title);
        intent.putExtra("default", defaultText);
        intent.putExtra("groupId", groupId);
        intent.putExtra("maxLength", maxLength);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());

        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setText(getIntent().getStringExtra("title"));
        root.addView(titleView);

        editText = new EditText(this);
        // Zero, which is the default when the extra is missing, or any negative value leaves the
        // field without a length filter.
        int maxLength = getIntent().getIntExtra("maxLength", 0);
        if (maxLength > 0) {
            editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        }
        String defaultText = getIntent().getStringExtra("default");
        if (defaultText != null) {
            editText.setText(defaultText);
            // Places the cursor after the default text so that typing appends to it.
            editText.setSelection(editText.getText().length());
        }
        root.addView(editText);

        Button saveButton = new Button(this);
        saveButton.setText("保存");
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                save();
            }
        });
        root.addView(saveButton);
        setContentView(root);
    }

    private void save() {
        // Leading and trailing spaces are dropped, so input made only of spaces counts as empty
        // and is refused with a toast.
        final String text = editText.getText().toString().trim();
        if (TextUtils.isEmpty(text)) {
            UiHelper.showToast(this, "内容不能为空");
            return;
        }
        if (TextUtils.isEmpty(groupId)) {
            finishWith(text);
            return;
        }
        new RenameGroupRequest(groupId, text) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // Only a Boolean true counts as success; false, null or any other result keeps the
                // screen open with a failure toast, so the caller gets no result for a rejected
                // rename.
                if (Boolean.TRUE.equals(result)) {
                    finishWith(text);
                } else {
                    UiHelper.showToast(EditActivity.this, "修改失败");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                UiHelper.showToast(EditActivity.this, "修改失败");
            }
        }.call(this);
    }

    private void finishWith(String text) {
        Intent data = new Intent();
        data.putExtra("result", text);
        // The caller reads the saved text under "result" when it receives RESULT_OK; backing out
        // without saving returns no such data.
        setResult(RESULT_OK, data);
        finish();
    }
}
