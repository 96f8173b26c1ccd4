/*
 * Lists C2C and group conversations from the IM SDK, newest first, and acts on a tap according to
 * the "type" extra. The list is rebuilt in onResume each time the screen comes back, so changes
 * made in an opened chat show on return. Each row puts a ConversationItem's display name and
 * summary into Android's two-line layout. In forward mode a tap hands the conversation to
 * MessageForwarder and closes the screen; otherwise the item opens itself.
 */
package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMConversationType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.ext.message.TIMConversationExt;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import unnamed.ConversationItem;
import unnamed.MessageFactory;
import unnamed.MessageForwarder;

/**
 * The user's chats and groups, newest first. With "type" TYPE_FORWARD a tap sends the message
 * staged in MessageForwarder to that conversation and closes; otherwise a tap opens the chat.
 */
public class ConversationListActivity extends Activity {
    public static final int DEFAULT_TYPE = 0;
    public static final int TYPE_FORWARD = 1;

    private int type;
    private ArrayAdapter<ConversationItem> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Any value other than TYPE_FORWARD, a missing extra included, acts as DEFAULT_TYPE.
        type = getIntent().getIntExtra("type", DEFAULT_TYPE);
        ListView listView = new ListView(this);
        setContentView(listView);

        // ArrayAdapter alone would write only toString() into text1, so getView overwrites text1
        // and fills text2 itself.
        adapter = new ArrayAdapter<ConversationItem>(this, android.R.layout.simple_list_item_2,
                android.R.id.text1, new ArrayList<ConversationItem>()) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                ConversationItem item = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(item.getDisplayName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(item.getSummary());
                return view;
            }
        };
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(adapter.getItem(position)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared before refilling so a return to the screen never shows a conversation twice.
        adapter.clear();
        adapter.addAll(loadConversations());
    }

    private void onItemClick(ConversationItem item) {
        if (type == TYPE_FORWARD) {
            MessageForwarder.getInstance().sendForward(this, item.getConversation());
            finish();
        } else {
            item.open(this);
        }
    }

    private static List<ConversationItem> loadConversations() {
        List<ConversationItem> items = new ArrayList<>();
        for (TIMConversation conversation : TIMManager.getInstance().getConversationList()) {
            // Any other conversation type is skipped.
            if (conversation.getType() != TIMConversationType.C2C
                    && conversation.getType() != TIMConversationType.Group) {
                continue;
            }
            ConversationItem item = new ConversationItem(conversation);
            TIMMessage last = new TIMConversationExt(conversation).getLastMsg();
            // Without a last message the item gets none set, and its summary and time come from
            // ConversationItem alone.
            if (last != null) {
                item.setLastMessage(MessageFactory.createMessage(last));
            }
            items.add(item);
        }
        // Comparing b to a sorts descending: with times a=100 and b=200, Long.compare(200, 100) is
        // positive, so b comes first. Long.compare also avoids the overflow that subtracting the
        // times could cause.
        Collections.sort(items, (a, b) -> Long.compare(b.getLastTime(), a.getLastTime()));
        return items;
    }
}
