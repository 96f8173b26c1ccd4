/*
 * Shows a group's notices in pages fetched from the server and lets admins delete single notices.
 * onCreate reads the group id, admin flag and unread count, builds a list with a load-more footer,
 * and requests the first page. load appends later pages, using the current list size as the offset
 * and a loading flag to stop overlapping requests. The notices list is shared by the adapter, the
 * load and delete callbacks and the long-press handler, and every change to it is followed by
 * notifyDataSetChanged.
 */
package com.vallenix.android.im.timchat.ui;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.vallenix.android.im.timchat.model.Notice;

import java.util.ArrayList;
import java.util.List;

import unnamed.DeleteNoticeRequest;
import unnamed.NoticeListRequest;
import unnamed.TimeFormatter;
import unnamed.UiHelper;

/**
 * The notices of a group, newest first, 20 a page. The first "unreadCount" are marked unread.
 * Admins delete a notice with a long press.
 */
public class NoticeListActivity extends BaseActivity {
    /**
     * The count requested per page; a page that returns this many or more is taken to mean that
     * more may follow.
     */
    private static final int PAGE_SIZE = 20;

    private final List<Notice> notices = new ArrayList<>();
    private String groupId;
    private boolean isAdmin;
    /**
     * Rows at positions below this value are labelled unread; because the list runs newest first,
     * these are the latest notices.
     */
    private int unreadCount;
    private NoticeAdapter adapter;
    private Button moreButton;
    /**
     * Stays true from the start of a request until onFinish, so repeated taps on load more send
     * only one request.
     */
    private boolean loading = false;

    public static void start(Context context, String groupId, boolean isAdmin, String nameCard, int unreadCount) {
        Intent intent = new Intent(context, NoticeListActivity.class);
        intent.putExtra("groupId", groupId);
        intent.putExtra("isAdmin", isAdmin);
        intent.putExtra("nameCard", nameCard);
        intent.putExtra("unreadCount", unreadCount);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        groupId = getIntent().getStringExtra("groupId");
        isAdmin = getIntent().getBooleanExtra("isAdmin", false);
        unreadCount = getIntent().getIntExtra("unreadCount", 0);
        // Without a group id nothing can be requested, so the screen closes.
        if (groupId == null) {
            finish();
            return;
        }
        ListView listView = new ListView(this);
        moreButton = new Button(this);
        moreButton.setText("加载更多");
        moreButton.setVisibility(View.GONE);
        moreButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The offset is the number of notices already held: after 20 notices, the next
                // request starts at 20.
                load(notices.size());
            }
        });
        listView.addFooterView(moreButton);
        adapter = new NoticeAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // The footer button sits at position notices.size(), so this check keeps both the
                // footer and non-admins away from delete; returning false leaves the press
                // unhandled.
                if (!isAdmin || position >= notices.size()) {
                    return false;
                }
                confirmDelete(notices.get(position));
                return true;
            }
        });
        setContentView(listView);
        load(0);
    }

    private void load(final int start) {
        // A second call made while a request is in flight is dropped, not queued.
        if (loading) {
            return;
        }
        loading = true;
        new NoticeListRequest(groupId, start, PAGE_SIZE) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                List<Notice> page = (List<Notice>) result;
                // Offset 0 means the first page or a reload, so older entries are replaced instead
                // of appended to.
                if (start == 0) {
                    notices.clear();
                }
                if (page != null) {
                    notices.addAll(page);
                }
                // A page of 20 keeps the footer visible; a page of 7, or a null page, hides it
                // because the server had fewer notices left.
                moreButton.setVisibility(page != null && page.size() >= PAGE_SIZE ? View.VISIBLE : View.GONE);
                adapter.notifyDataSetChanged();
                if (notices.isEmpty()) {
                    UiHelper.showToast(NoticeListActivity.this, "暂无公告");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                UiHelper.showToast(NoticeListActivity.this, "获取公告失败");
            }

            @Override
            protected void onFinish() {
                super.onFinish();
                // Clearing the flag here lets a new load start after both success and failure.
                loading = false;
            }
        }.call(this);
    }

    private void confirmDelete(final Notice notice) {
        new AlertDialog.Builder(this)
                .setMessage("删除这条公告？")
                .setNegativeButton("取消", null)
                .setPositiveButton("删除", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        delete(notice);
                    }
                })
                .show();
    }

    private void delete(final Notice notice) {
        new DeleteNoticeRequest(notice.getId()) {
            @Override
            public void onSuccess(Object result) {
                super.onSuccess(result);
                // The notice is removed locally only once the server answers true; any other
                // result, or a failed request, keeps it and shows a toast.
                if (Boolean.TRUE.equals(result)) {
                    notices.remove(notice);
                    adapter.notifyDataSetChanged();
                } else {
                    UiHelper.showToast(NoticeListActivity.this, "删除失败");
                }
            }

            @Override
            public void onFailed(int code, String msg) {
                super.onFailed(code, msg);
                UiHelper.showToast(NoticeListActivity.this, "删除失败");
            }
        }.call(this);
    }

    private class NoticeAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return notices.size();
        }

        @Override
        public Notice getItem(int position) {
            return notices.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            LinearLayout row;
            TextView contentView;
            TextView infoView;
            // Recycled rows are the LinearLayouts built below, whose first child holds the content
            // and whose second holds the editor and date line.
            if (convertView instanceof LinearLayout) {
                row = (LinearLayout) convertView;
                contentView = (TextView) row.getChildAt(0);
                infoView = (TextView) row.getChildAt(1);
            } else {
                int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12,
                        getResources().getDisplayMetrics());
                row = new LinearLayout(parent.getContext());
                row.setOrientation(LinearLayout.VERTICAL);
                row.setPadding(padding, padding, padding, padding);
                contentView = new TextView(parent.getContext());
                contentView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
                infoView = new TextView(parent.getContext());
                infoView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
                row.addView(contentView);
                row.addView(infoView);
            }
            Notice notice = getItem(position);
            contentView.setText(notice.getContent());
            String info = notice.getEditor() + "  " + TimeFormatter.formatYearMonthDay(notice.getUpdatedTime());
            // With unreadCount 3, rows 0 to 2 get the unread prefix before the editor and date;
            // from row 3 on, only the editor and date are shown.
            infoView.setText(position < unreadCount ? "[未读]  " + info : info);
            return row;
        }
    }
}
