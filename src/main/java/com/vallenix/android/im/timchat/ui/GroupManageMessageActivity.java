/*
 * Loads pending group requests through GroupManager, which reports back through the PendencyView
 * callbacks. Each result item is wrapped in a PendencyItem and appended to the list that the
 * adapter draws.
 */
package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.widget.ListView;

import com.tencent.imsdk.ext.group.TIMGroupPendencyItem;

import java.util.ArrayList;
import java.util.List;

import unnamed.GroupManager;
import unnamed.PendencyAdapter;
import unnamed.PendencyItem;
import unnamed.PendencyView;
import unnamed.R;

public class GroupManageMessageActivity extends Activity implements PendencyView {
    private final String tag = "GroupManageMessageActivity";

    private GroupManager presenter;

    private List<PendencyItem> items = new ArrayList<>();
    private PendencyAdapter adapter;

    private ListView listView;

    /**
     * Page size passed to GroupManager.load when the screen opens.
     */
    private final int pageSize = 20;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_group_manage_message);
        presenter = new GroupManager(this);
        presenter.load(pageSize);

        listView = (ListView) findViewById(R.id.list);
        adapter = new PendencyAdapter(GroupManageMessageActivity.this, R.layout.item_three_line, items);
        listView.setAdapter(adapter);
    }

    @Override
    public void onPendencyLoaded(List<TIMGroupPendencyItem> data) {
        List<PendencyItem> itemList = new ArrayList<>();
        for (TIMGroupPendencyItem tmp : data) {
            itemList.add(new PendencyItem(tmp));
        }
        // New items are appended rather than replacing the list, so repeated loads add up in the
        // order they arrive.
        items.addAll(itemList);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onPendencyHandled(TIMGroupPendencyItem item, long i) {
    }

}
