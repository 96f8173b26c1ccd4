/*
 * Lets the user search groups by keyword. Pressing Enter in the search field clears the shown list
 * and, if the keyword is not empty, passes it to a GroupSearcher that was built with this activity
 * as its SearchResultListener. showResults then wraps each returned group detail as a
 * GroupListItem in the shared results list, which backs the adapter. Tapping a row hands control
 * to that entry's onClick, and the cancel label closes the screen.
 */
package com.vallenix.android.im.timchat.ui;

import android.app.Activity;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.imsdk.ext.group.TIMGroupDetailInfo;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppRes;
import unnamed.ChatEntry;
import unnamed.ChatEntryAdapter;
import unnamed.GroupListItem;
import unnamed.GroupSearcher;
import unnamed.SearchResultListener;

public class SearchGroupActivity extends Activity implements View.OnKeyListener,SearchResultListener {
    private final String tag = "SearchGroupActivity";

    private EditText searchInput;
    private ListView listView;
    private ChatEntryAdapter adapter;
    private GroupSearcher groupSearcher;
    /**
     * The adapter was built on this very list, so it is changed in place and followed by
     * notifyDataSetChanged rather than replaced.
     */
    private List<ChatEntry> results = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(AppRes.layout.activity_search_group);

        searchInput = (EditText)findViewById(AppRes.id.inputSearch);
        listView = (ListView)findViewById(AppRes.id.list);

        adapter = new ChatEntryAdapter(this,AppRes.layout.item_profile_summary,results);
        listView.setAdapter(adapter);

        groupSearcher = new GroupSearcher(this);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes results directly because the adapter is backed by that
                // list.
                ChatEntry entry = results.get(position);
                entry.onClick(SearchGroupActivity.this);
            }
        });

        TextView cancel = (TextView)findViewById(AppRes.id.cancel);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SearchGroupActivity.this.finish();
            }
        });

        searchInput.setOnKeyListener(this);

    }

    @Override
    public boolean onKey(View v, int keyCode, KeyEvent event) {
        // Only key-up is handled, so one Enter press starts one search, not two; returning false
        // for key-down leaves the EditText's own handling intact.
        if(event.getAction() != KeyEvent.ACTION_UP){
            return false;
        }
        switch(keyCode){
            case KeyEvent.KEYCODE_ENTER:
                // Old results are cleared before the empty check, so Enter on an empty field
                // simply empties the list.
                results.clear();
                adapter.notifyDataSetChanged();
                String searchKey = searchInput.getText().toString();
                if(searchKey.equals("")){
                    return true;
                }
                groupSearcher.searchGroup(searchKey);
                return true;
        }
        // Other keys return false so typing still reaches the EditText.
        return false;
    }

    @Override
    public void showResults(List<TIMGroupDetailInfo> groupDetailInfoList) {
        // Each callback replaces the whole list instead of appending to it.
        results.clear();
        for(TIMGroupDetailInfo groupDetailInfo : groupDetailInfoList){
            results.add(new GroupListItem(groupDetailInfo));
        }
        adapter.notifyDataSetChanged();
    }
}
