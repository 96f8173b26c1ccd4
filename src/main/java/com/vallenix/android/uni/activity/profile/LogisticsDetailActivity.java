/*
 * Shows a shipment's carrier and order id, then fetches its tracking steps from the item's
 * logistics URL and lists them as a vertical timeline. The LogisticsItem comes from the route
 * parameter or, failing that, from the "data" parcelable extra; without either, the activity shows
 * a toast and finishes. On success LogisticsDetailApi fills the adapter. An empty result or a
 * failure hides the list and shows an error text instead. LogisticsAdapter gives each row a
 * position status, which LogisticsItemView uses to highlight the newest step and to trim the
 * timeline lines at both ends.
 */
package com.vallenix.android.uni.activity.profile;

import android.content.Context;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.annotation.Injector;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.router.annotation.RequestParam;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.api.LogisticsDetailApi;
import com.vallenix.android.uni.data.LogisticsDetailKuaidi100;
import com.vallenix.android.uni.data.LogisticsItem;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.HeaderFooterAdapter;
import unnamed.SingletonToast;

@Route("/logistics/detail")
public class LogisticsDetailActivity extends BaseActivity {
    @RequestParam
    LogisticsItem logisticsInfo;

    @ViewId(R.id.logistics_name_view)
    TextView logisticsNameView;

    @ViewId(R.id.logistics_order_id_view)
    TextView logisticsOrderIdView;

    @ViewId(R.id.logistics_listview)
    ListViewWithLoadMore listView;

    @ViewId(R.id.error_message_view)
    TextView errorMessageView;

    LogisticsAdapter logisticsAdapter;
    List<LogisticsDetailKuaidi100.DataEntity> logisticsDetails;

    @Override
    public int getLayoutId() {
        return 2131492963;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Fallback for callers that pass the item as a "data" extra instead of a route parameter.
        if (logisticsInfo == null) {
            logisticsInfo = getIntent().getParcelableExtra("data");
        }
        if (logisticsInfo == null) {
            SingletonToast.makeText(getActivity(), R.string.illegal_call, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }

        // Binding runs before the request, so the header text and the empty adapter are in place
        // while loading.
        bindLogisticsInfo();

        loadLogisticsDetails();
    }

    private void bindLogisticsInfo() {
        logisticsNameView.setText(getString(2131756044, logisticsInfo.getLogisticsCompany()));
        logisticsOrderIdView.setText(getString(2131756046, logisticsInfo.getLogisticsOrderId()));

        logisticsAdapter = new LogisticsAdapter(getActivity());
        // Starting with an empty list gives the list view a valid, empty data set until the
        // response arrives.
        logisticsAdapter.setItems(new ArrayList<LogisticsDetailKuaidi100.DataEntity>());
        listView.setAdapter(logisticsAdapter);
    }

    private void loadLogisticsDetails() {
        // Resets to list mode on each load, undoing any earlier showErrorMessage.
        errorMessageView.setVisibility(View.GONE);
        listView.setVisibility(View.VISIBLE);
        listView.setLoading(true);

        new LogisticsDetailApi(logisticsInfo.getLogisticsUrl()) {

            @Override
            public void onFinish() {
                super.onFinish();
            }

            @Override
            public void onSuccess(Object data) {
                super.onSuccess(data);
                LogisticsDetailApi.ApiResult result = (LogisticsDetailApi.ApiResult) data;
                // The load-more view is removed in both branches below, whether or not data came
                // back.
                listView.clearLoadMoreView();

                logisticsDetails = result.getDatas();
                // A null list and an empty list both count as no tracking data and share one error
                // text, which differs from the failure text.
                if (logisticsDetails == null || logisticsDetails.size() == 0) {
                    showErrorMessage(2131756045);
                } else {
                    // Clearing before setting replaces the rows rather than appending to them.
                    logisticsAdapter.clearItems();

                    logisticsAdapter.setItems(logisticsDetails);
                    logisticsAdapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onFailed(ApiException error) {
                super.onFailed(error);
                showErrorMessage(2131756047);
            }
        }.call(getActivity());
    }

    private void showErrorMessage(int message) {
        listView.setVisibility(View.GONE);

        errorMessageView.setVisibility(View.VISIBLE);
        errorMessageView.setText(message);
    }

    public class LogisticsAdapter extends HeaderFooterAdapter<LogisticsDetailKuaidi100.DataEntity> {

        public LogisticsAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            // createItemView ignores the layout argument and builds a LogisticsItemView directly,
            // so no layout id is given.
            return 0;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View layout, ViewGroup viewGroup) {
            return new LogisticsItemView(context);
        }

        @Override
        public void bindItemView(int position, View itemView) {
            // For example, with 5 steps, position 0 gets 1, positions 1 to 3 get 2, and position 4
            // gets 3. A single step gets 1, because the position 0 check comes first.
            int status = 2; // normal.
            if (position == 0) {
                status = 1; // the newest status.
            } else if (position == getDataCount() - 1) {
                status = 3; // the oldest status.
            }
            ((LogisticsItemView) itemView).bindStep((LogisticsDetailKuaidi100.DataEntity) getItem(position), status);
        }
    }

    public class LogisticsItemView extends FbLinearLayout {
        @ViewId(R.id.logistics_line_up)
        View lineUpView;

        @ViewId(R.id.logistics_status_icon)
        ImageView statusIcon;

        @ViewId(R.id.logistics_line_bottom)
        View lineBottomView;

        @ViewId(R.id.logistics_status_time)
        TextView timeView;

        @ViewId(R.id.logistics_status_step_info)
        TextView stepInfoView;

        @ViewId(R.id.logistics_status_divider)
        View dividerView;

        public LogisticsItemView(Context context) {
            super(context);
        }

        @Override
        public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
            super.init(context, inflater, attrs);

            // Inflates the row layout into this view, then injects the @ViewId fields, which stay
            // null until this runs.
            inflater.inflate(2131493043, this, true);
            Injector.inject(this, this);
        }

        /**
         * Every call first resets the normal look, so a view bound earlier with another status
         * keeps nothing from it. Status 1 then switches to the highlighted icon and red text and
         * hides the upper line; status 3 hides the lower line.
         */
        public void bindStep(LogisticsDetailKuaidi100.DataEntity step, int status) {
            timeView.setText(formatTime(step.getTime()));
            timeView.setTextColor(getResources().getColor(R.color.text_gray_light));
            stepInfoView.setText(step.getContext());
            stepInfoView.setTextColor(getResources().getColor(R.color.text_gray_light));
            statusIcon.setImageResource(2131232257);
            lineUpView.setVisibility(View.VISIBLE);
            lineBottomView.setVisibility(View.VISIBLE);
            dividerView.setVisibility(View.VISIBLE);

            if (1 == status) {
                statusIcon.setImageResource(2131232256);
                lineUpView.setVisibility(View.INVISIBLE);
                timeView.setTextColor(getResources().getColor(R.color.red_default));
                stepInfoView.setTextColor(getResources().getColor(R.color.red_default));
            } else if (3 == status) {
                lineBottomView.setVisibility(View.INVISIBLE);
                dividerView.setVisibility(View.VISIBLE);
            }
        }

        /**
         * Returns the time string unchanged.
         */
        private String formatTime(String time) {
            return time;
        }
    }

}
