package com.vallenix.android.uni.activity.profile;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.api.LogisticsApi;
import com.vallenix.android.uni.data.LogisticsItem;

import java.util.ArrayList;
import java.util.List;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import unnamed.ActivityLauncher2;

/**
 * The user's shipments (course material deliveries), loaded page by page; a tap opens the
 * tracking details.
 */
@Route("/logistics")
public class LogisticsListActivity extends BaseActivity {
    private static final int PAGE_SIZE = 20;

    private final List<LogisticsItem> items = new ArrayList<>();
    private final CompositeDisposable disposables = new CompositeDisposable();
    private LogisticsListAdapter adapter;
    private TextView messageView;
    private int total = -1;
    private boolean loading;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(createContentView());
        loadNextPage();
    }

    private View createContentView() {
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);

        TextView titleView = new TextView(this);
        titleView.setText("物流信息");
        titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 17);
        titleView.setTextColor(Color.BLACK);
        titleView.setGravity(Gravity.CENTER);
        root.addView(titleView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dp(48)));

        FrameLayout content = new FrameLayout(this);
        ListView listView = new ListView(this);
        adapter = new LogisticsListAdapter();
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) ->
                ActivityLauncher2.openLogisticsDetail(getActivity(), items.get(position)));
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                    loadNextPage();
                }
            }
        });
        content.addView(listView);

        messageView = new TextView(this);
        messageView.setGravity(Gravity.CENTER);
        messageView.setVisibility(View.GONE);
        content.addView(messageView);
        root.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    /**
     * Requests the page after the items already shown, unless one is in flight or all are loaded.
     */
    private void loadNextPage() {
        if (loading || (total >= 0 && items.size() >= total)) {
            return;
        }
        loading = true;
        final int offset = items.size();
        disposables.add(Observable
                .fromCallable(() -> (LogisticsApi.ApiResult) new LogisticsApi(offset, PAGE_SIZE) {
                }.syncCall(getActivity()))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(this::onPageLoaded, this::onPageFailed));
    }

    private void onPageLoaded(LogisticsApi.ApiResult result) {
        loading = false;
        total = result.getTotal();
        List<LogisticsItem> page = result.getDatas();
        if (page == null || page.isEmpty()) {
            // Nothing more to load.
            total = items.size();
        } else {
            items.addAll(page);
        }
        adapter.notifyDataSetChanged();
        showMessage(items.isEmpty() ? "暂无物流信息" : null);
    }

    private void onPageFailed(Throwable error) {
        loading = false;
        error.printStackTrace();
        if (items.isEmpty()) {
            showMessage("物流信息加载失败");
        }
    }

    private void showMessage(String message) {
        messageView.setText(message);
        messageView.setVisibility(message == null ? View.GONE : View.VISIBLE);
    }

    private int dp(int value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics());
    }

    @Override
    protected void onDestroy() {
        disposables.clear();
        super.onDestroy();
    }

    private class LogisticsListAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public LogisticsItem getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView view = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = dp(15);
            view.setPadding(padding, padding, padding, padding);
            LogisticsItem item = getItem(position);
            StringBuilder text = new StringBuilder();
            if (item.getLectureName() != null) {
                text.append(item.getLectureName()).append('\n');
            }
            if (item.getLogisticsCompany() != null) {
                text.append(item.getLogisticsCompany()).append(' ');
            }
            if (item.getLogisticsOrderId() != null) {
                text.append(item.getLogisticsOrderId());
            }
            text.append('\n').append(item.isDelivered() ? "已发货" : "未发货");
            view.setText(text);
            return view;
        }
    }
}
