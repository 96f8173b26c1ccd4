/*
 * Shows the user's paged challenge history and opens a result page for a tapped entry. The
 * activity hosts QuestHistoriesFragment, which injects tiPrefix from the route and builds a
 * QuestHistoryLoader that pages by a cursor the server returns. The fragment binds the loader with
 * a QuestHistoryAdapter to a PullRefreshPager. A tap flows from QuestHistoryViewHolder through the
 * adapter's transformer to openResult, which marks its route request with type 199. When that page
 * returns result code 1 for that request, the fragment also closes the host activity.
 */
package com.vallenix.android.module.pk.quest.history;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;

import java.util.List;

import unnamed.ApiRequest;
import unnamed.DensityUtils;
import unnamed.LoadMoreAdapter;
import unnamed.PageLoadCallback;
import unnamed.PagingViewModel;
import unnamed.PkQuestApi;
import unnamed.PullRefreshPager;
import unnamed.R;
import unnamed.ResultObserver;
import unnamed.Router;
import unnamed.Statistics2;
import unnamed.TimeFormats;
import unnamed.Transformer;
import unnamed.ViewBinder;

@Route("/{tiPrefix}/quest/pk/histories")
public class QuestHistoriesActivity extends BaseActivity {

    @BindView(R.id.title_bar)
    TitleBar titleBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        titleBar.setTitle("挑战历史");
        QuestHistoriesFragment fragment = new QuestHistoriesFragment();
        fragment.setArguments(getIntent().getExtras());
        Router.getInstance().inject(getIntent().getExtras(), fragment);
        // Only first creation adds the fragment; after recreation the restored one is already
        // attached and this new instance is not added.
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, fragment, QuestHistoriesFragment.class.getName())
                    .commit();
        }
        Statistics2.logEventWithId(10013212L);
    }

    @Override
    public int getLayoutId() {
        return R.layout.pk_container_activity;
    }

    public static class QuestHistoriesFragment extends FbFragment {

        @BindView(R.id.list_view)
        RecyclerView recyclerView;
        @PathVariable
        private String tiPrefix;
        private QuestHistoryAdapter adapter;
        private PullRefreshPager<QuestHistory.QuestHistoryInfo, Integer, QuestHistoryViewHolder> listHelper = new PullRefreshPager<>();

        @Override
        public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            return listHelper.inflateView(inflater, container);
        }

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            // tiPrefix must be injected before QuestHistoryLoader and openResult read it.
            Router.getInstance().inject(getArguments(), this);
            QuestHistoryLoader pageLoader = new QuestHistoryLoader(tiPrefix);
            adapter = new QuestHistoryAdapter(pageLoader::loadNextPage, this::openResult);
            listHelper.bind(this, pageLoader, adapter);
            recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
                @Override
                public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                    super.getItemOffsets(outRect, view, parent, state);
                    int itemCount = parent.getAdapter().getItemCount();
                    // Each row but the last gets a -15dp bottom offset, so the following row
                    // starts 15dp higher. In a 4-row list, rows 0 to 2 are shifted.
                    if (parent.getChildAdapterPosition(view) < itemCount - 1) {
                        outRect.bottom = -DensityUtils.dpToPx(15.0F);
                    }
                }
            });
        }

        private Boolean openResult(QuestHistory.QuestHistoryInfo info) {
            // For example, tiPrefix "abc" gives "/abc/quest/pk/result"; the entry's identifiers
            // are added as request params.
            String url = String.format("/%s/quest/pk/result", tiPrefix);
            ApiRequest request = new ApiRequest.Builder()
                    .setUrl(url)
                    .addParam("pkId", info.getPkId())
                    .addParam("pkType", info.getPkType())
                    .addParam("exerciseId", info.getExerciseId())
                    .addParam("sheetId", info.getSheetId())
                    .addParam("from", 2)
                    .setType(199)
                    .build();
            // Returns whatever Router.open reports, and the row click receives that as its result.
            return Router.getInstance().open(this, request);
        }

        @Override
        public void onActivityResult(int requestCode, int resultCode, Intent data) {
            // Only this request code together with result code 1 closes the history screen.
            // getActivity() is null once the fragment is detached, so it is checked first. Every
            // other result goes to the default handling.
            if (requestCode == 199 && resultCode == 1) {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            } else {
                super.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    static class QuestHistoryAdapter extends LoadMoreAdapter<QuestHistory.QuestHistoryInfo, QuestHistoryViewHolder> {
        private final Transformer<QuestHistory.QuestHistoryInfo, Boolean> clickListener;

        public QuestHistoryAdapter(LoadMoreListener loadMoreListener, Transformer<QuestHistory.QuestHistoryInfo, Boolean> clickListener) {
            super(loadMoreListener);
            this.clickListener = clickListener;
        }

        @Override
        public QuestHistoryViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new QuestHistoryViewHolder(parent);
        }

        @Override
        public void bindItemViewHolder(@NonNull QuestHistoryViewHolder holder, int position) {
            holder.bind(getItem(position), clickListener);
        }
    }

    static class QuestHistoryViewHolder extends RecyclerView.ViewHolder {

        public QuestHistoryViewHolder(@NonNull ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(R.layout.quest_history_item, parent, false));
        }

        public void bind(QuestHistory.QuestHistoryInfo info, Transformer<QuestHistory.QuestHistoryInfo, Boolean> clickListener) {
            // Result 2001 marks an entry still waiting for the rival. The rival score shows as "-
            // -", the flag becomes INVISIBLE so it keeps its space, and the waiting label appears.
            // For example, my score 80 gives "80 VS - -", while a finished 80 to 60 entry gives
            // "80 VS 60".
            boolean waiting = info.getResult() == 2001;
            new ViewBinder(itemView)
                    .bind(R.id.date, (CharSequence) TimeFormats.formatDate(info.getPkTime()))
                    .setImageResource(R.id.flag, resultResId(info.getResult()))
                    .bind(R.id.icon, info.getQuestIcon())
                    .bind(R.id.title, (CharSequence) info.getQuestName())
                    .bind(R.id.sub_title, (CharSequence) String.format("%s VS %s", info.getMyScore(), waiting ? "- -" : info.getRivalScore()))
                    .setVisibility(R.id.flag, waiting ? View.INVISIBLE : View.VISIBLE)
                    .setVisibility(R.id.waiting, waiting ? View.VISIBLE : View.GONE);
            // Replaced on every bind, so a recycled row opens the entry it now shows.
            itemView.setOnClickListener(
                    v -> dispatchClick(clickListener, info, v)
            );
        }

        private static void dispatchClick(Transformer clickListener, QuestHistory.QuestHistoryInfo info, View view) {
            Boolean needStopDispatch = (Boolean) clickListener.apply(info);
        }

        private static int resultResId(int result) {
            // 2002 maps to the win drawable, and 2003 or 2004 to the defeat drawable. Every other
            // value, including the waiting 2001, maps to the deuce drawable, which is hidden
            // anyway while waiting.
            switch (result) {
                case 2002:
                    return R.drawable.quest_pk_result_win;
                case 2003:
                case 2004:
                    return R.drawable.quest_pk_result_defeat;
                default:
                    return R.drawable.quest_pk_result_deuce;
            }
        }
    }

    /**
     * Pages by a cursor issued by the server, not by counting items.
     */
    static class QuestHistoryLoader extends PagingViewModel<QuestHistory.QuestHistoryInfo, Integer> {
        private final String tiPrefix;
        /**
         * Holds the cursor from the latest successful response. It starts at 0, matching
         * initialKey.
         */
        private int cursor;

        private QuestHistoryLoader(String tiPrefix) {
            this.tiPrefix = tiPrefix;
        }

        @Override
        public void loadData(Integer cursor, int limit, PageLoadCallback<QuestHistory.QuestHistoryInfo> loadCallback) {
            PkQuestApi.create()
                    .fetchQuestHistory(tiPrefix, cursor, limit)
                    .subscribe(new ResultObserver<QuestHistory>() {
                        @Override
                        public void onNext(QuestHistory data) {
                            super.onNext(data);
                            // Stored before onSuccess runs, so if the pager asks nextKey while
                            // handling this page it already sees the new cursor.
                            QuestHistoryLoader.this.cursor = data.getCursor();
                            loadCallback.onSuccess(data.getDatas());
                        }

                        @Override
                        public void onError(Throwable e) {
                            super.onError(e);
                            loadCallback.onError(e);
                        }
                    });
        }

        @Override
        public Integer nextKey(Integer currentOffset, List<QuestHistory.QuestHistoryInfo> data) {
            // Ignores currentOffset and data and returns the stored server cursor. For example, a
            // response carrying cursor 57 makes 57 the next request key, whatever the page size
            // was.
            return cursor;
        }

        @Override
        public Integer initialKey() {
            return 0;
        }
    }
}
