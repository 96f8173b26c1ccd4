/*
 * Shows the user's essay orders in a pull-to-refresh list. The fragment leaves layout inflation to
 * a PullRefreshPager, then in onActivityCreated gives it an OrderListLoader and an
 * OrderListAdapter and triggers the first refresh. The adapter receives the loader's loadNextPage
 * as its callback, so both refresh and further pages go through the same loader.
 */
package com.vallenix.android.essay.feature.member.orderlist;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.essay.fragment.BaseFragment;

import in.srain.cube.views.ptr.PtrFrameLayout;

import unnamed.OrderListAdapter;
import unnamed.OrderListLoader;
import unnamed.OrderViewHolder;
import unnamed.PullRefreshPager;
import unnamed.R;

public class EssayOrderListActivity extends BaseActivity {
    @Override
    public int getLayoutId() {
        return 0;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a fresh start: after recreation the fragment manager restores the fragment, so
        // adding it again would create a duplicate.
        if (savedInstanceState == null) {
            getSupportFragmentManager()
                    .beginTransaction()
                    .add(android.R.id.content, new EssayOrderListFragment())
                    .commit();
        }
    }

    public static class EssayOrderListFragment extends BaseFragment {
        @BindView
        PtrFrameLayout ptrFrameLayout;
        @BindView
        RecyclerView recyclerView;

        /**
         * Created with the fragment, since createView already needs it to inflate the layout
         * before bind is called.
         */
        private PullRefreshPager<OrderItem, Integer, OrderViewHolder> orderAdapter =
                new PullRefreshPager<>();

        @Override
        public View createView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
            View root = orderAdapter.inflateView(inflater, parent, R.layout.essay_order_list_fragment);
            root.findViewById(R.id.back_arrow).setOnClickListener(this::onBackClick);
            return root;
        }

        private void onBackClick(View view) {
            getActivity().finish();
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            OrderListLoader loader = new OrderListLoader();
            OrderListAdapter adapter = new OrderListAdapter(loader::loadNextPage);
            // bind has to come before refresh, which loads the first page through the loader just
            // passed in.
            orderAdapter.bind(this, loader, adapter)
                    .refresh();
        }
    }
}
