/*
 * Takes a group name, asks the IM SDK to create a group of the requested type, and on success
 * opens the new group's chat. The type comes from the "type" extra, with "Public" used when it is
 * missing or empty. An empty or all-space name stops at a toast before any request is made. On
 * success the screen sets RESULT_OK, starts the chat with the id the SDK returned and closes; on
 * failure it shows a toast and stays for another try.
 */
package com.vallenix.android.im.timchat.ui;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMGroupManager;
import com.tencent.imsdk.TIMValueCallBack;

import unnamed.UiHelper;

/**
 * Creates a group of the type in the "type" extra with the name entered, then opens its chat.
 */
public class CreateGroupActivity extends BaseActivity {
    private EditText nameInput;
    private String type;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        type = getIntent().getStringExtra("type");
        if (TextUtils.isEmpty(type)) {
            type = "Public";
        }
        // Converts 15 dp to pixels for the screen's density, e.g. 30 px at density 2.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        nameInput = new EditText(this);
        nameInput.setHint("群名称");
        // A single line keeps Enter from putting line breaks into the name.
        nameInput.setSingleLine(true);
        root.addView(nameInput);

        Button createButton = new Button(this);
        createButton.setText("创建");
        createButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                create();
            }
        });
        root.addView(createButton);
        setContentView(root);
    }

    private void create() {
        // Trimmed so a name of spaces alone counts as empty.
        String name = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(name)) {
            UiHelper.showToast(this, "请输入群名称");
            return;
        }
        // The type string goes to the SDK as given, apart from the "Public" default.
        TIMGroupManager.CreateGroupParam param = new TIMGroupManager.CreateGroupParam(type, name);
        TIMGroupManager.getInstance().createGroup(param, new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                UiHelper.showToast(CreateGroupActivity.this, "创建群失败");
            }

            @Override
            public void onSuccess(String groupId) {
                UiHelper.showToast(CreateGroupActivity.this, "创建群成功");
                // The result is set before finish so the caller receives RESULT_OK.
                setResult(RESULT_OK);
                ChatActivity.start(CreateGroupActivity.this, groupId, TIMConversationType.Group);
                finish();
            }
        });
    }
}
