/*
 * Builds its layout in code: a title with the group's name, a reason field and a send button in a
 * padded vertical LinearLayout. The group id comes from the "identify" extra; without it the
 * screen closes at once. Tapping send passes the trimmed reason to the IM SDK's join request.
 * Success shows a toast and closes the screen, while failure only shows a toast and leaves the
 * screen open for another try.
 */
package com.vallenix.android.im.timchat.ui;

import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMGroupManager;

import unnamed.ConversationInfoCache;
import unnamed.UiHelper;

/**
 * Asks to join the group in the "identify" extra, with an optional reason for the admins.
 */
public class ApplyGroupActivity extends BaseActivity {
    private String groupId;
    private EditText reasonInput;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("identify");
        if (groupId == null) {
            finish();
            // The return keeps the rest of onCreate from building views for a screen that is
            // already finishing.
            return;
        }
        // Converts 15 dp to pixels for the screen's density, e.g. 45 px at density 3.0.
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 15, getResources().getDisplayMetrics());
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setPadding(padding, padding, padding, padding);

        TextView titleView = new TextView(this);
        String name = ConversationInfoCache.getInstance().getGroupName(groupId);
        // An empty cached name shows the group id in the title instead.
        titleView.setText(String.format("申请加入 %s", name.length() == 0 ? groupId : name));
        root.addView(titleView);

        reasonInput = new EditText(this);
        reasonInput.setHint("申请理由");
        root.addView(reasonInput);

        Button applyButton = new Button(this);
        applyButton.setText("发送申请");
        applyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                apply();
            }
        });
        root.addView(applyButton);
        setContentView(root);
    }

    private void apply() {
        // Trimmed, so a reason of only spaces is sent as an empty string; the request still goes
        // out then.
        String reason = reasonInput.getText().toString().trim();
        TIMGroupManager.getInstance().applyJoinGroup(groupId, reason, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                UiHelper.showToast(ApplyGroupActivity.this, "申请失败");
            }

            @Override
            public void onSuccess() {
                UiHelper.showToast(ApplyGroupActivity.this, "申请已发送");
                finish();
            }
        });
    }
}
