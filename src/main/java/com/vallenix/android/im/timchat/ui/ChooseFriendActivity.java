/*
 * Shows the user's IM friends in a multiple-choice list and returns the ids of the checked ones.
 * friendIds and friendNames are filled in step in the SDK callback, so row i of the list view
 * stands for friendIds.get(i), and the adapter shows friendNames directly. Friends whose id is in
 * the "selected" extra are skipped. Confirming with nothing checked only shows a toast; otherwise
 * the ids go back with RESULT_OK under "select" and the screen closes.
 */
package com.vallenix.android.im.timchat.ui;

import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.ArrayList;
import java.util.List;

import unnamed.UiHelper;

/**
 * Picks friends to invite. Friends in the "selected" extra (already members) are left out; the
 * picked ids return under "select".
 */
public class ChooseFriendActivity extends BaseActivity {
    /**
     * Parallel to friendNames: both are cleared and appended to together, so they keep the same
     * length and order.
     */
    private final List<String> friendIds = new ArrayList<>();
    private final List<String> friendNames = new ArrayList<>();
    private ArrayAdapter<String> adapter;
    private ListView listView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        listView = new ListView(this);
        listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        // The adapter holds friendNames itself, so refilling that list and calling
        // notifyDataSetChanged updates the rows.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, friendNames);
        listView.setAdapter(adapter);
        // Height 0 with weight 1 lets the list take all the space above the confirm button.
        root.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));

        Button confirm = new Button(this);
        confirm.setText("确定");
        confirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                returnSelection();
            }
        });
        root.addView(confirm);
        setContentView(root);

        // May be null when the caller passed no extra, and then no friend is skipped.
        final ArrayList<String> members = getIntent().getStringArrayListExtra("selected");
        TIMFriendshipManager.getInstance().getFriendList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
                // On failure the list stays empty, so confirm can only show the pick-a-friend
                // toast.
                UiHelper.showToast(ChooseFriendActivity.this, "获取好友列表失败");
            }

            @Override
            public void onSuccess(List<TIMFriend> friends) {
                friendIds.clear();
                friendNames.clear();
                for (TIMFriend friend : friends) {
                    if (members != null && members.contains(friend.getIdentifier())) {
                        continue;
                    }
                    friendIds.add(friend.getIdentifier());
                    String name = friend.getRemark();
                    // The name falls back from remark to nickname to id, so a friend with no
                    // remark and no nickname shows as the id.
                    if ((name == null || name.length() == 0) && friend.getTimUserProfile() != null) {
                        name = friend.getTimUserProfile().getNickName();
                    }
                    friendNames.add(name == null || name.length() == 0 ? friend.getIdentifier() : name);
                }
                adapter.notifyDataSetChanged();
            }
        });
    }

    private void returnSelection() {
        ArrayList<String> selected = new ArrayList<>();
        // A row checked and then unchecked can stay in this array as false, so each position's
        // value is read rather than every key being taken as picked.
        SparseBooleanArray checked = listView.getCheckedItemPositions();
        for (int i = 0; i < friendIds.size(); i++) {
            if (checked != null && checked.get(i)) {
                selected.add(friendIds.get(i));
            }
        }
        if (selected.isEmpty()) {
            UiHelper.showToast(this, "请选择好友");
            return;
        }
        Intent data = new Intent();
        data.putStringArrayListExtra("select", selected);
        setResult(RESULT_OK, data);
        finish();
    }
}
