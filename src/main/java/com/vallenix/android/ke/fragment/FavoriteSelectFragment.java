/*
 * Shows a paged, selectable list of favorite episodes and submits the chosen ones in one request.
 * Episodes from the arguments become FavoriteItem models in itemModels, and the adapter renders
 * them; later pages come from the EpisodeRequestFactory the host sets, starting at the current
 * item count. Item toggles go through itemStatusListener, which recounts selectedCount for the
 * delete button. In select-all mode the server total from the last page stands in for unloaded
 * items, so the count and the submitted ids both depend on totalCount. setRequestFactory has to be
 * called before the view is created, otherwise the first refresh clears the load-more footer and
 * no page is fetched.
 */
package com.vallenix.android.ke.fragment;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.app.ui.titlebar.TitleBar;
import com.vallenix.android.business.common.exception.NotLoginException;
import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;
import com.vallenix.android.ke.ui.adapter.EpisodeFavoriteItemView;
import com.vallenix.android.ke.ui.adapter.EpisodeFavoriteItemView.FavoriteItem;
import com.vallenix.android.network.exception.ApiException;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import unnamed.R;
import unnamed.CollectStatusRequest;
import unnamed.EpisodeItemRequest;
import unnamed.HeaderFooterAdapter;
import unnamed.LikeStatusRequest;
import unnamed.LoadMoreListener;
import unnamed.SimpleApiCallback;
import unnamed.UserSession;

public class FavoriteSelectFragment extends BaseFragment {

    private String coursePrefix;
    /**
     * Episodes passed in through the arguments; they are also saved again in onSaveInstanceState.
     */
    private ArrayList<Episode> episodes;
    /**
     * Models shown by the adapter, one per loaded episode, in load order; its size is used as the
     * start offset of the next page request.
     */
    private CopyOnWriteArrayList<FavoriteItem> itemModels;
    /**
     * Server-side total reported by the most recent page request; select-all counts are derived
     * from it.
     */
    private int totalCount;
    private FavoriteSelectAdapter adapter;
    private EpisodeRequestFactory requestFactory;
    private LinearLayout headerView;
    /**
     * Number shown on the delete button; in select-all mode it includes items that have not been
     * loaded yet.
     */
    private int selectedCount = 0;
    /**
     * When true, pages loaded later start out selected. It stays true after a single item is
     * unchecked, unlike allSelected.
     */
    private boolean selectAllMode = false;
    /**
     * Drives the select-all toggle text. onItemChanged clears it as soon as any loaded item is
     * unselected.
     */
    private boolean allSelected = false;
    private RightClickListener rightClickListener;

    @BindView
    TitleBar titleBar;
    @BindView
    ListViewWithLoadMore listView;
    @BindView
    ViewGroup editBar;
    @BindView
    TextView tvSelect;
    @BindView
    TextView tvFavorite;

    /**
     * Both keys must match the ones read in restoreArguments and written in onSaveInstanceState.
     */
    public static FavoriteSelectFragment newInstance(String prefix, ArrayList<Episode> items) {
        Bundle args = new Bundle();
        args.putParcelableArrayList("episodeList", items);
        args.putString("keCourseSetPrefix", prefix);
        FavoriteSelectFragment fragment = new FavoriteSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * Non-null default, so addEpisodes has a list to read when neither arguments nor saved state
     * are present.
     */
    public FavoriteSelectFragment() {
        episodes = new ArrayList<>();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments win over saved state. Because newInstance always sets arguments, saved state
        // is read only for instances built without them.
        if (getArguments() != null) {
            restoreArguments(getArguments());
        } else if (savedInstanceState != null) {
            restoreArguments(savedInstanceState);
        }
        // Rebuilt on every onCreate, so models always come from the restored episodes rather than
        // from earlier selection state.
        itemModels = new CopyOnWriteArrayList<FavoriteItem>();
        addEpisodes(episodes);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putParcelableArrayList("episodeList", episodes);
        outState.putString("keCourseSetPrefix", coursePrefix);
    }

    private void restoreArguments(Bundle bundle) {
        episodes = bundle.getParcelableArrayList("episodeList");
        coursePrefix = bundle.getString("keCourseSetPrefix");
    }

    /**
     * Wraps each episode in a FavoriteItem with status 0. The parameter shadows the field, so page
     * results are appended the same way as the initial list.
     */
    private void addEpisodes(List<Episode> episodes) {
        if (episodes == null || episodes.size() == 0) {
            return;
        }
        // getUserIdOrThrow is used only as a login check. With no logged-in user nothing is added
        // and the list stays as it was.
        try {
            UserSession.getInstance().getUserIdOrThrow();
        } catch (NotLoginException e) {
            e.printStackTrace();
            return;
        }
        FavoriteItem item;
        for (Episode episode : episodes) {
            item = new FavoriteItem(episode);
            item.setStatus(0);
            if (selectAllMode) { //如果是全选模式，应该默认选中
                item.setSelected(true);
            }
            itemModels.add(item);
        }
    }

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_favorite_select, container, false);
    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        // The bar stays visible in this fragment, so the select-all and delete buttons are always
        // available.
        editBar.setVisibility(View.VISIBLE);
        titleBar.setListener(new TitleBar.EmptyTitleBarListener() {
            @Override
            public void onRightClick() {
                //子fragement拦截事件
                boolean interceptClick = rightClickListener != null ? rightClickListener.interceptRightClick() : false;
                if (!interceptClick) {
                    triggerRightClick();
                }
            }
        });

        headerView = (LinearLayout) LayoutInflater.from(getContext()).inflate(R.layout.list_with_favorite_header, null);
        listView.setLoading(false);
        listView.setOnLoadMoreListener(new LoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });

        adapter = new FavoriteSelectAdapter(getActivity());
        // The header is an extra row before the items, so the adapter's item positions exclude it.
        adapter.addHeader(headerView);
        // The footer is a spacer of its own, since one view can't be two rows of the list.
        adapter.addFooter(LayoutInflater.from(getContext()).inflate(R.layout.list_with_favorite_header, null));
        adapter.setItems(itemModels);
        listView.setAdapter(adapter);

        //全选
        tvSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                toggleSelectAll();
            }
        });

        tvFavorite.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                removeSelectedFavorites();
            }
        });


        // An empty listener makes the bar clickable, so taps on it are handled by the bar itself.
        editBar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        // Starts the first page load and syncs the toggle and button with the initial items.
        refresh();
    }


    /**
     * Fetches the next page of 20 from offset itemModels.size(). For example, with 40 items loaded
     * it requests start 40, len 20.
     */
    private void loadNextPage() {
        if (requestFactory == null) {
            listView.clearLoadMoreView();
            return;
        }

        // Marks the list as loading while the request runs; the callbacks below clear the flag.
        listView.setLoading(true);
        final EpisodeItemRequest request = requestFactory.createRequest(itemModels.size(), 20);

        request.setCallback(new SimpleApiCallback<List<Episode>>() {

            @Override
            public void onPartialResult(List<Episode> result) {
                super.onPartialResult(result);
                // Recorded before the empty check, so the total is updated even when the server
                // returns no more items.
                totalCount = request.getTotal();

                if (result == null || result.size() == 0) {
                    // An empty page means the end of the data, so the load-more footer is removed
                    // instead of re-armed.
                    listView.clearLoadMoreView();
                    return;
                }
                addEpisodes(result);
                refreshAdapter();

                listView.setLoading(false);
                // The listener is registered again after each page so scrolling to the end
                // triggers the next page.
                listView.setOnLoadMoreListener(new LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadNextPage();
                    }
                });
            }

            @Override
            public void onApiError(ApiException exception) {
                super.onApiError(exception);
                listView.setLoading(false);
                // After an error the loading flag and listener are restored, so the next scroll to
                // the end retries the same offset.
                listView.setOnLoadMoreListener(new LoadMoreListener() {
                    @Override
                    public void onLoadMore() {
                        loadNextPage();
                    }
                });
            }
        });

        request.call(getRequestContext());
    }

    /**
     * Toggles every loaded item and sets selectAllMode, so later pages also load as selected.
     */
    public void toggleSelectAll() {
        if (allSelected) {//全选 -----> 非全选
            for (FavoriteItem item : itemModels) {
                item.setSelected(false);
            }
            allSelected = false;
            selectAllMode = false;
            tvSelect.setText(getResources().getString(R.string.select_all));
        } else {
            for (FavoriteItem item : itemModels) {
                item.setSelected(true);
            }
            allSelected = true;
            selectAllMode = true;
            tvSelect.setText(getResources().getString(R.string.select_none));
        }
        // In select-all mode every item in the server total counts as selected.
        selectedCount = allSelected ? totalCount : 0;

        refreshAdapter();
        updateFavoriteButton();
    }

    /**
     * Submits either the ids of the selected items or, in select-all mode, the ids of the
     * unselected ones. On success it drops the selected loaded items and reloads.
     */
    public void removeSelectedFavorites() {
        final List<FavoriteItem> itemList = new ArrayList<>();
        List<Long> episodeIds = new ArrayList<>();
        // Outside select-all mode only loaded, checked items are sent, through LikeStatusRequest.
        if (!selectAllMode) {
            for (FavoriteItem item : itemModels) {
                if (item.isSelected()) {
                    episodeIds.add(item.getEpisode().getId());
                    itemList.add(item);
                }
            }

            new LikeStatusRequest(coursePrefix, episodeIds) {
                @Override
                public void onSuccess(Object aBoolean) {
                    handleSuccess((Boolean) aBoolean);
                }

                // Resets the count and removes exactly the items captured in itemList. refresh
                // then loads again from the reduced size and clears the select-all state if
                // nothing is left.
                protected void handleSuccess(Boolean aBoolean) {
                    super.onSuccess(aBoolean);
                    selectedCount = 0;
                    itemModels.removeAll(itemList);
                    refresh();

                }
            }.call(getRequestContext());
        } else {
            //全选模式下只提交未选中的条目
            for (FavoriteItem item : itemModels) {
                if (!item.isSelected()) {
                    episodeIds.add(item.getEpisode().getId());
                } else {
                    itemList.add(item);
                }
            }

            // In select-all mode the unchecked ids are sent through CollectStatusRequest, while
            // the checked loaded items are removed locally on success.
            new CollectStatusRequest(coursePrefix, episodeIds) {
                @Override
                public void onSuccess(Object aBoolean) {
                    handleSuccess((Boolean) aBoolean);
                }

                protected void handleSuccess(Boolean aBoolean) {
                    super.onSuccess(aBoolean);
                    selectedCount = 0;
                    itemModels.removeAll(itemList);
                    refresh();

                }
            }.call(getRequestContext());
        }
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }


    public void setRightClickListener(RightClickListener rightClickListener) {
        this.rightClickListener = rightClickListener;
    }

    public void setRequestFactory(EpisodeRequestFactory requestFactory) {
        this.requestFactory = requestFactory;
    }

    /**
     * Lets a host fragment take over the title bar's right button; see the click handler in
     * onViewCreated.
     */
    public interface RightClickListener {
        /**
         * 是否拦截该click事件，默认为不相应点击事件
         * true 拦截， false 不拦截
         */
        public boolean interceptRightClick();

        /**
         * 由外部fragment相应的click事件
         */
        public void onRightClick();

    }

    public void triggerRightClick() {
        if (rightClickListener != null) {
            rightClickListener.onRightClick();
        }
    }


    /**
     * Order matters here. A page request is issued first, then the adapter shows the current
     * items, then the toggle is reset if the list is empty, then the button is synced with
     * selectedCount.
     */
    private void refresh() {
        loadNextPage();
        refreshAdapter();
        updateSelectAllState();
        updateFavoriteButton();
    }

    private void refreshAdapter() {
        adapter.setItems(itemModels);
        adapter.notifyDataSetChanged();
    }


    public void updateSelectAllState() {
        if (itemModels.size() == 0) {
            allSelected = false;
            selectAllMode = false;
            tvSelect.setText(getResources().getString(R.string.select_all));
        }
    }

    /**
     * A zero count disables the button. Otherwise the count is appended in full-width brackets,
     * for example "（3）" after the label.
     */
    public void updateFavoriteButton() {
        if (selectedCount == 0) {
            tvFavorite.setEnabled(false);
            tvFavorite.setText(getResources().getString(R.string.episode_menu_delfavor));
        } else {
            tvFavorite.setEnabled(true);
            tvFavorite.setText(getResources().getString(R.string.episode_menu_delfavor) + "（" + selectedCount + "）");
        }
    }


    /**
     * Always builds a fresh EpisodeFavoriteItemView and ignores convertView. bindItemView sets the
     * status listener again before binding each item.
     */
    public class FavoriteSelectAdapter extends HeaderFooterAdapter<FavoriteItem> {

        public FavoriteSelectAdapter(Context context) {
            super(context);
        }

        @Override
        public int getItemLayoutId() {
            return R.layout.adapter_favorite_select_item;
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            EpisodeFavoriteItemView episodeFavoriteItemView = new EpisodeFavoriteItemView(getActivity());
            episodeFavoriteItemView.setStatusListener(itemStatusListener);
            return episodeFavoriteItemView;
        }

        @Override
        public void bindItemView(int position, View view) {
            EpisodeFavoriteItemView itemView = (EpisodeFavoriteItemView) view;
            itemView.setStatusListener(itemStatusListener);
            itemView.bindItem(getItem(position));
        }
    }

    /**
     * Supplies page requests: start is the zero-based offset into the server list and len is the
     * page size, 20 here.
     */
    public interface EpisodeRequestFactory {
        EpisodeItemRequest createRequest(int start, int len);
    }

    /**
     * Recounts selection from scratch after each item toggle. In select-all mode unloaded items
     * count as selected: with totalCount 50, 20 loaded and 18 of them checked, selectedCount
     * becomes 50 - (20 - 18) = 48.
     */
    private EpisodeFavoriteItemView.FavoriteItemStatusListener itemStatusListener = new EpisodeFavoriteItemView.FavoriteItemStatusListener() {
        @Override
        public void onItemChanged(EpisodeFavoriteItemView itemView) {
            selectedCount = 0;
            for (FavoriteItem item : itemModels) {
                if (item.isSelected()) {
                    selectedCount += 1;
                } else {
                    allSelected = false;
                    tvSelect.setText(getResources().getString(R.string.select_all));
                }
            }
            //全选模式下，未加载的条目也算选中
            if (selectAllMode)
                selectedCount = totalCount - (itemModels.size() - selectedCount);
            updateFavoriteButton();
        }
    };

}
