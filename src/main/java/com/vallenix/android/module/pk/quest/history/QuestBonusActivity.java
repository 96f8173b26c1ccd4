/*
 * Shows the user's paged award history in a pull-to-refresh list and lets each row open a share
 * dialog. The activity only hosts BonusFragment. The fragment gets tiPrefix from the route, builds
 * a BonusLoader that pages by item offset, and binds it with a BonusAdapter to a PullRefreshPager
 * that drives loading. A tap goes from BonusViewHolder through the adapter's transformer to
 * onItemClick. If the bonus already has a share URL, the refund dialog opens at once; otherwise
 * the URL is first requested from the server and cached on that Bonus.
 */
package com.vallenix.android.module.pk.quest.history;

import android.graphics.Rect;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.module.pk.quest.home.QuestState;
import com.vallenix.android.retrofit.exception.ApiException;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.List;

import unnamed.ApiObserver;
import unnamed.DensityUtils;
import unnamed.LoadMoreAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.PageLoadCallback;
import unnamed.PagingViewModel;
import unnamed.PkQuestApi;
import unnamed.PullRefreshPager;
import unnamed.QuestDialogs;
import unnamed.QuestFormatter;
import unnamed.R;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.TextPlaceholderViewSwitcher;
import unnamed.Transformer;
import unnamed.ViewBinder;

/**
 * 获奖记录
 */
@Route("/{tiPrefix}/quest/pk/bonus")
public class QuestBonusActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("获奖记录");
        BonusFragment fragment = new BonusFragment();
        // The extras are both set as arguments and injected now, so the fragment's route fields
        // are filled before onActivityCreated injects them again from getArguments.
        fragment.setArguments(getIntent().getExtras());
        Router.getInstance().inject(getIntent().getExtras(), fragment);
        // On recreation the framework restores the fragment added earlier, so the instance built
        // above is added only on first creation and is otherwise dropped.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, BonusFragment.class.getName())
                    .commit();
        }
        Statistics2.logEventWithId(10013215L);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pk_container_activity;
    }

    public static class BonusFragment extends FbFragment {
        @BindView(R.id.list_view)
        RecyclerView recyclerView;
        @PathVariable
        private String tiPrefix;
        private BonusAdapter adapter;
        private PullRefreshPager<Bonus, Integer, BonusViewHolder> listHelper = new PullRefreshPager<>();

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View view = listHelper.inflateView(inflater, container);
            listHelper.setStateListener(createRefreshHelper(view));
            return view;
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // Injection must come before the BonusLoader is built, because the loader copies
            // tiPrefix once and never reads it again.
            Router.getInstance().inject(getArguments(), this);
            BonusLoader pageLoader = new BonusLoader(tiPrefix);
            // The adapter calls loadNextPage when it needs more rows and onItemClick when a row is
            // tapped.
            adapter = new BonusAdapter(pageLoader::loadNextPage, this::onItemClick);
            listHelper.bind(this, pageLoader, adapter);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemCount = parent.getAdapter().getItemCount();
                    // Every row except the last gets a -15dp bottom offset, so the next row starts
                    // 15dp higher and consecutive rows overlap. With 3 rows, positions 0 and 1 are
                    // shifted and position 2 keeps its normal bottom edge.
                    if (parent.getChildAdapterPosition(view) < itemCount - 1) {
                        outRect.bottom = -DensityUtils.dpToPx(15.0F);
                    }
                }
            });
        }

        /**
         * 分享
         */
        private Boolean onItemClick(Bonus bonus) {
            share(bonus);
            return true;
        }

        private void share(Bonus bonus) {
            // A URL stored by an earlier share request skips the network call.
            if (!TextUtils.isEmpty(bonus.getShareUrl())) {
                QuestDialogs.showRefundBonus(getActivity(), getDialogManager(), bonus);
                return;
            }
            getDialogManager().showLoading(getActivity(), null);
            // The result is observed on the main thread because both handlers change dialogs.
            PkQuestApi.create()
                    .shareBonus(tiPrefix, bonus.getRefundType(), bonus.getDay())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(new ApiObserver<QuestState.QuestRefundReminder>() {
                        @Override
                        public void onData(QuestState.QuestRefundReminder data) {
                            getDialogManager().dismissLoading();
                            // Storing the URL on the item sends a second tap on the same row down
                            // the cached branch above. If the server returns an empty URL, the
                            // next tap requests it again.
                            bonus.setShareUrl(data.getShareUrl());
                            QuestDialogs.showRefundBonus(getActivity(), getDialogManager(), bonus);
                        }

                        @Override
                        public void onApiError(ApiException e) {
                            super.onApiError(e);
                            // After the superclass's own error handling, only the loading
                            // indicator is removed and no share dialog is shown.
                            getDialogManager().dismissLoading();
                        }
                    });
        }

        @NonNull
        private TextPlaceholderViewSwitcher createRefreshHelper(View view) {
            return new TextPlaceholderViewSwitcher(
                    view.findViewById(R.id.pull_refresh_container),
                    view.findViewById(R.id.loading),
                    view.findViewById(R.id.hint)) {
                @Override
                public void showContent(View v) {
                    super.showContent(v);
                    new ViewBinder(v)
                            .bind(R.id.hint, (CharSequence) "暂无获奖记录，快去试炼营参加挑战吧");
                }

                @Override
                public void showRetryable(View v) {
                    super.showRetryable(v);
                    // The retryable state goes through the overridden showContent, so after the
                    // superclass's retry handling the hint view also gets the empty-list message.
                    showContent(v);
                }
            };
        }
    }

    /**
     * Adds only the click transformer, which is handed to each holder on bind. Loading more rows
     * comes from LoadMoreAdapter through the listener passed to its constructor.
     */
    static class BonusAdapter extends LoadMoreAdapter<Bonus, BonusViewHolder> {
        private final Transformer<Bonus, Boolean> clickListener;

        public BonusAdapter(LoadMoreListener loadMoreListener, Transformer<Bonus, Boolean> clickListener) {
            super(loadMoreListener);
            this.clickListener = clickListener;
        }

        @Override
        public BonusViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new BonusViewHolder(parent);
        }

        @Override
        public void bindItemViewHolder(@NonNull BonusViewHolder holder, int position) {
            holder.bind(getItem(position), clickListener);
        }
    }

    static class BonusViewHolder extends RecyclerView.ViewHolder {

        public BonusViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.quest_bonus_item, parent, false));
        }

        public void bind(Bonus info, Transformer<Bonus, Boolean> clickListener) {
            // The subtitle depends on refundType. For REFUND_TYPE_WEEK (2) with winCount 5 it
            // reads "胜利5场"; for any other type with rank 3 it reads "试炼营挑战第3名". The date uses "."
            // as its separator.
            new ViewBinder(itemView)
                    .bind(R.id.title, QuestFormatter.formatDate(info.getDay(), "."))
                    .bind(R.id.sub_title, (CharSequence) String.format(info.getRefundType() == Bonus.REFUND_TYPE_WEEK ? "胜利%d场" : "试炼营挑战第%d名", info.getRefundType() == Bonus.REFUND_TYPE_WEEK ? info.getWinCount() : info.getRank()))
                    .bind(R.id.money, QuestFormatter.formatDecimal(info.getRefundMoney()));
            // The listener captures this info and is replaced on every bind, so a recycled row
            // always reports the item it currently shows.
            itemView.setOnClickListener(v -> dispatchClick(clickListener, info, v));
        }

        private static void dispatchClick(Transformer clickListener, Bonus info, View view) {
            Boolean consumed = (Boolean) clickListener.apply(info);
        }
    }

    /**
     * Pages by item offset: the key is the number of items fetched so far.
     */
    static class BonusLoader extends PagingViewModel<Bonus, Integer> {
        private final String tiPrefix;

        private BonusLoader(String tiPrefix) {
            this.tiPrefix = tiPrefix;
        }

        @Override
        public void loadData(Integer cursor, int limit, PageLoadCallback<Bonus> loadCallback) {
            // No observeOn is applied here, so the callbacks run on whichever thread the API
            // observable emits on.
            PkQuestApi.create()
                    .fetchBonusHistory(tiPrefix, cursor, limit)
                    .subscribe(new ResultObserver<List<Bonus>>() {
                        @Override
                        public void onNext(List<Bonus> data) {
                            super.onNext(data);
                            loadCallback.onSuccess(data);
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            loadCallback.onError(e);
                        }
                    });
        }

        @Override
        public Integer nextKey(Integer currentOffset, List<Bonus> data) {
            // Advances by the size of the page just received. For example, offset 20 with 20 items
            // gives 40, while a null page keeps 20, so the same offset is requested again.
            return data == null ? currentOffset : currentOffset + data.size();
        }

        @Override
        public Integer initialKey() {
            return 0;
        }
    }
}
