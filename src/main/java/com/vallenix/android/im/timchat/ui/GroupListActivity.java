/*
 * Shows the conversations of one group type, taken from the "type" intent extra, in a list where
 * tapping a row hands control to that entry's own onClick. The adapter is built over the same
 * items list the activity edits, so each change to items is followed by notifyDataSetChanged to
 * redraw. While the activity lives it observes GroupEvent, whose add, delete and update commands
 * edit that list in place. The title bar's right button opens CreateGroupActivity for the same
 * type.
 */
package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.im.presentation.event.GroupEvent;
import com.tencent.imsdk.ext.group.TIMGroupCacheInfo;

import java.util.Iterator;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import unnamed.ChatEntry;
import unnamed.ConversationInfoCache;
import unnamed.GroupListAdapter;
import unnamed.GroupListItem;
import unnamed.R;

public class GroupListActivity extends Activity implements Observer {
    private ListView listView;
    private GroupListAdapter adapter;
    private List<ChatEntry> items;
    /**
     * Group type from the launching intent; it picks the cached conversations and the title, and
     * it filters the groups that arrive through ADD and UPDATE events.
     */
    private String type;
    private final int requestCreateGroup = 100;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_list);
        type = getIntent().getStringExtra("type");
        setupTitleBar();

        listView = (ListView) findViewById(R.id.list);
        // The adapter below wraps this same list, so removeGroup and addGroup change what is shown
        // just by editing items and notifying the adapter.
        items = ConversationInfoCache.getInstance().getConversations(type);
        adapter = new GroupListAdapter(GroupListActivity.this, R.layout.item_profile_summary, items);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, final View view, final int position, final long id) {
                //会话被点击
                ChatEntry chatEntry = items.get(position);
                chatEntry.onClick(GroupListActivity.this);
            }
        });
        TitleBar titleBar = (TitleBar) findViewById(R.id.groupListTitle);
        // This listener is set after the one installed by setupTitleBar; it starts
        // CreateGroupActivity for a result under requestCreateGroup and passes the same type.
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(GroupListActivity.this, CreateGroupActivity.class);
                intent.putExtra("type", type);
                startActivityForResult(intent, requestCreateGroup);
            }
        });
        // Paired with deleteObserver in onDestroy, so events stop reaching the list once the
        // activity is gone.
        GroupEvent.getInstance().addObserver(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        GroupEvent.getInstance().deleteObserver(this);
    }

    private void setupTitleBar() {
        TitleBar titleBar = (TitleBar) findViewById(R.id.groupListTitle);
        titleBar.setTitle(ConversationInfoCache.getTitle(type));
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                Intent intent = new Intent(GroupListActivity.this, CreateGroupActivity.class);
                intent.putExtra("type", type);
                startActivity(intent);
            }
        });
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof GroupEvent) {
            if (data instanceof GroupEvent.NotifyCmd) {
                GroupEvent.NotifyCmd notify = (GroupEvent.NotifyCmd) data;
                // The payload's type depends on the command: a group id String for DEL, and a
                // TIMGroupCacheInfo for ADD and UPDATE. Any other command type is ignored.
                switch (notify.type) {
                    case DEL:
                        removeGroup((String) notify.data);
                        break;
                    case ADD:
                        addGroup((TIMGroupCacheInfo) notify.data);
                        break;
                    case UPDATE:
                        updateGroup((TIMGroupCacheInfo) notify.data);
                        break;
                }
            }
        }
    }

    /**
     * Only the first entry whose identify matches is removed, and the loop stops there; an unknown
     * id leaves the list and the adapter untouched.
     */
    private void removeGroup(String groupId) {
        Iterator<ChatEntry> iterator = items.iterator();
        while (iterator.hasNext()) {
            ChatEntry entry = iterator.next();
            if (entry.getIdentify().equals(groupId)) {
                iterator.remove();
                adapter.notifyDataSetChanged();
                return;
            }
        }
    }

    private void addGroup(TIMGroupCacheInfo tG) {
        // Groups of another type are dropped, because this screen shows a single type. Matching
        // groups are appended at the end without any duplicate check.
        if (tG == null || !tG.getGroupInfo().getGroupType().equals(type)) {
            return;
        }
        ChatEntry entry = new GroupListItem(tG);
        items.add(entry);
        adapter.notifyDataSetChanged();
    }

    private void updateGroup(TIMGroupCacheInfo tG) {
        // An update is a remove followed by an add, so an updated group moves to the end of the
        // list. If its type no longer matches this screen, it is only removed.
        removeGroup(tG.getGroupInfo().getGroupId());
        addGroup(tG);
    }
}
