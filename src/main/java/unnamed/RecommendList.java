/*
 * Pages a recommendation feed for one tab, keyed by an item offset that starts at 0. Each load
 * runs fetchRecommendInfos through requestAsync. A first load may be served from RecommendCache
 * while that cache is unexpired; otherwise "/recommend/info" is queried, and the result and banner
 * are written back to the cache. Key 0 builds a merged list: fresh items sit above the previous
 * ones, with a divider item between them and the banner on top. Later keys only drop hidden
 * entries. When a first-page request fails, the list either falls back to cached items or keeps
 * what it shows and posts a tip message.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Transformations;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.list.data.RecommendBanner;
import com.vallenix.android.moment.list.data.RecommendInfo;
import com.vallenix.android.moment.list.data.RecommendWrapper;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class RecommendList extends PagingViewModel<BaseData, Integer> {
    /**
     * Shared marker instances, compared by identity rather than by content.
     */
    public static final BaseData placeholderItem = new BaseData();
    public static final BaseData noNewPostsItem = new BaseData();

    private LiveData<LoadState> loadStateLiveData;
    private List<BaseData> cachedItems = new ArrayList<>();
    /**
     * Sent with first-page requests. It starts at 1, setRefreshType can change it, and every
     * successful load sets it to 3.
     */
    private int refreshType = 1;
    private RecommendBanner recommendBanner;
    private LiveSubject<String> tipMessage = new LiveSubject<>();
    private int tabId;
    /**
     * Reports post exposure under this tab's page id.
     */
    private DeletePostViewModel pageTracker;
    private RecommendCache recommendRepository;
    /**
     * Fetched only for tab 4 on a first-page load; createBanner reads it.
     */
    private int pendingQuestionCount;

    public LiveSubject<String> getTipMessage() {
        return tipMessage;
    }

    public void trackPostExposure(Post post, int position) {
        pageTracker.reportPost(post, position);
    }

    public void setRefreshType(int type) {
        refreshType = type;
    }

    public RecommendList(final int tabId) {
        super(10);
        this.tabId = tabId;
        // getPageId depends on tabId, so tabId must be assigned first.
        pageTracker = new DeletePostViewModel(getPageId());
        recommendRepository = new RecommendCache(PluginRegistry.getStorage(), tabId);
    }

    @Override
    protected void loadData(@NonNull final Integer key, final int limit, final PageLoadCallback<BaseData> callback) {
        NetworkCalls.<List<? extends BaseData>>requestAsync(() -> loadPageItems(key, limit))
            .subscribe(new ResultObserver<List<? extends BaseData>>() {
                @Override
                public void onNext(List<? extends BaseData> items) {
                    super.onNext(items);
                    // The cast only narrows the wildcard element type; every item is a BaseData.
                    callback.onSuccess((List<BaseData>) items);
                    refreshType = 3;
                }

                @Override
                public void onError(Throwable e) {
                    super.onError(e);
                    // Errors on later pages pass straight through to the callback.
                    if (key != 0) {
                        callback.onError(e);
                        return;
                    }

                    PageResult<BaseData> value = RecommendList.this.getResults().getValue();
                    // With items already on screen, a failed refresh keeps them and only shows the
                    // no-new-posts tip.
                    if (value != null && CollectionUtils.isNotEmpty(value.items)) {
                        RecommendList.this.tipMessage.setValue(Utils.getApp().getString(R.string.moment_no_new_posts));
                        callback.onError(e);
                    } else {
                        // With nothing on screen, the cache is read and delivered as a success,
                        // possibly empty, so even a first failure can show cached items.
                        List<BaseData> cache = new ArrayList<>();
                        cache.addAll(RecommendList.this.recommendRepository.getInfos(RecommendList.this.tabId, false));
                        callback.onSuccess(cache);
                    }
                }
            });
    }

    private List loadPageItems(@NonNull Integer key, int limit) throws Exception {
        List<RecommendInfo> recommendInfos = fetchRecommendInfos(key, limit);
        // Key 0 is a first-page or refresh load, which merges with what is already shown.
        if (key == 0) {
            return buildItems(recommendInfos);
        } else {
            return decorateItems(recommendInfos);
        }
    }

    private List<RecommendInfo> fetchRecommendInfos(@NonNull Integer key, int limit) throws Exception {
        List<RecommendInfo> cachedInfos = recommendRepository.getInfos(tabId, true);
        boolean hasFetchedData = CollectionUtils.isNotEmpty(cachedInfos);
        PageResult<BaseData> value = getResults().getValue();
        boolean isFirstFetch = value == null || CollectionUtils.isEmpty(value.items);
        boolean cacheExpired = recommendRepository.isCacheExpired(tabId);

        // Serves the cache without a request only when all four conditions hold: first page,
        // nothing shown yet, cache unexpired and cache non-empty.
        if (key == 0 && isFirstFetch && !cacheExpired && hasFetchedData) {
            recommendBanner = recommendRepository.getBanner(tabId);
            return cachedInfos;
        }

        RequestParams form = new RequestParams();
        // The startup flag marks a first-page request made while the cache is empty.
        if (key == 0 && CollectionUtils.isEmpty(cachedInfos)) {
            form.addParam("startup", true);
        }
        form.addParam("tabId", tabId);
        form.addParam("num", limit);
        // Later pages always send 4 instead of the stored refresh type.
        form.addParam("refreshType", key == 0 ? refreshType : 4);
        form.addParam("timestamp", System.currentTimeMillis());
        form.addParam("pageId", getPageId());

        RecommendWrapper recommendWrapper = NetworkCalls.requestObject(
                WebAppUrlBuilder.buildUrl("/recommend/info"),
                form,
                RecommendWrapper.class
        );

        // A null or empty response is not treated as an error. The cached banner is restored, and
        // cached items are returned only if nothing is shown yet.
        if (recommendWrapper == null || CollectionUtils2.isEmpty(recommendWrapper.getHotList())) {
            recommendBanner = recommendRepository.getBanner(tabId);
            if (isFirstFetch && hasFetchedData) {
                return cachedInfos;
            }
            return new ArrayList<>();
        }

        // Tab 4 builds its banner locally from the pending question count instead of using the
        // server's banner.
        if (tabId == 4) {
            if (key == 0) {
                pendingQuestionCount = NetworkCalls.requestObject(
                        WebAppUrlBuilder.buildUrl("/qa/task/mainpage"),
                        null,
                        Integer.class);
            }
            recommendBanner = createBanner();
        } else {
            recommendBanner = recommendWrapper.getRecommendBanner();
        }

        // Only entries of types 1, 3 and 5 are kept; entries of any other type are dropped.
        List<RecommendInfo> newInfos = filterVisibleTypes(recommendWrapper.getHotList());

        // The tip counts only entries that will be visible. For example, 10 new entries with 3
        // hidden give a message reporting 7, and 0 visible entries give the no-new-posts text.
        if (key == 0 && !CollectionUtils2.isEmpty(newInfos)) {
            int validNewItems = 0;
            for (RecommendInfo info : newInfos) {
                if (!MomentViews.isHiddenRecommend(info)) {
                    validNewItems++;
                }
            }
            String tipMessage = validNewItems <= 0 ?
                    Utils.getApp().getString(R.string.moment_no_new_posts) :
                    String.format("成功为你推荐%s条新内容", validNewItems);
            this.tipMessage.setValue(tipMessage);
        }

        // On the very first fetch, the cached entries are appended below the new ones, so they are
        // shown and saved together.
        if (isFirstFetch && hasFetchedData) {
            newInfos.addAll(cachedInfos);
        }

        recommendRepository.saveBanner(tabId, recommendBanner);
        recommendRepository.saveInfos(tabId, newInfos, key == 0);

        // Logs a statistics event chosen by refresh type; any other type logs nothing.
        if (refreshType == 2) {
            Statistics2.logEventWithId(30040104L);
        } else if (refreshType == 3) {
            Statistics2.logEventWithId(30040103L);
        } else if (refreshType == 5) {
            Statistics2.logEventWithId(30040105L);
        }

        return newInfos;
    }

    private List<BaseData> buildItems(List<RecommendInfo> items) {
        List<BaseData> newItems = new ArrayList<>();
        newItems.addAll(items);
        // oldItems is the list the current results hold, and it is modified in place below.
        List<BaseData> oldItems = getResults().getValue() == null ? null : getResults().getValue().items;
        if (oldItems != null) {
            Iterator<BaseData> iterator = oldItems.iterator();
            while (iterator.hasNext()) {
                BaseData data = iterator.next();
                // Any entry that is not a RecommendInfo, such as the divider, or that is now
                // hidden, is dropped from the old list.
                boolean remove = !(data instanceof RecommendInfo) || MomentViews.isHiddenRecommend((RecommendInfo) data);
                if (remove) {
                    iterator.remove();
                } else if (data == noNewPostsItem) {
                    iterator.remove();
                }
            }

        }
        // Example: old entries A, B and fresh entries C, D give C, D, divider, A, B. With no fresh
        // entries, no divider is added.
        if (CollectionUtils.isNotEmpty(items) && CollectionUtils.isNotEmpty(oldItems)) {
            newItems.add(noNewPostsItem);
        }
        if (CollectionUtils.isNotEmpty(oldItems)) {
            newItems.addAll(oldItems);
        }

        // The banner goes on top only when its content is non-empty.
        if (recommendBanner != null && !StringUtils.isEmpty(recommendBanner.getContent())) {
            newItems.add(0, recommendBanner);
        }

        return newItems;
    }

    private List<RecommendInfo> decorateItems(List<RecommendInfo> items) {
        // Later pages only remove hidden entries in place, without merging.
        MomentViews.removeHiddenRecommends(items);
        return items;
    }

    private List<RecommendInfo> filterVisibleTypes(List<RecommendInfo> recommendInfos) {
        List<RecommendInfo> validInfos = new ArrayList<>();
        for (RecommendInfo info : recommendInfos) {
            switch (info.getType()) {
                case 1:
                case 3:
                case 5:
                    validInfos.add(info);
                    break;
            }
        }
        return validInfos;
    }

    @Override
    protected Integer nextKey(@NonNull Integer key, @NonNull List<BaseData> items) {
        // The next offset counts every item of the page, including a banner or divider; key 0 with
        // 12 items gives 12.
        return key + items.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    public LiveData<LoadState> getLoadState() {
        // Built once and kept, so every caller observes the same mapped LiveData.
        if (loadStateLiveData == null) {
            // 后台无结果的状态等同加载完成
            loadStateLiveData = Transformations.map(super.getLoadState(), (LoadState input) -> {
                if (input == LoadState.LOAD_FINISHED_WITHOUT_CONTENT) {
                    return LoadState.LOAD_NEXT_SUCCESS;
                }
                return input;
            });
        }
        return loadStateLiveData;
    }

    /**
     * Wraps the post in a new RecommendInfo, puts it just before the first RecommendInfo in the
     * current list, and returns that index. -1 means there were no results, no item list or no
     * RecommendInfo, and nothing was inserted. The list changes in place and no new result is
     * emitted.
     */
    public int insertPost(Post post) {
        PageResult<BaseData> pageResult = getResults().getValue();
        if (pageResult == null) {
            return -1;
        }
        List<BaseData> items = pageResult.items;
        if (items == null) {
            return -1;
        }
        RecommendInfo info = new RecommendInfo();
        info.setPost(post);
        for (int i = 0; i < items.size(); i++) {
            BaseData data = items.get(i);
            if (data instanceof RecommendInfo) {
                items.add(i, info);
                return i;
            }
        }
        return -1;
    }

    private RecommendBanner createBanner() {
        RecommendBanner recommendBanner = new RecommendBanner();
        // With pending questions, the banner reports the count and links to the user's home path;
        // otherwise it links to a rules page.
        if (pendingQuestionCount > 0) {
            recommendBanner.setBannerType(1);
            recommendBanner.setContent(String.format("你有%s个待回答的提问，点击处理 >>>", pendingQuestionCount));
            recommendBanner.setJumpUrl(String.format("/moment/home/%s", UserSession.getInstance().getUserId()));
            Statistics2.logEventWithId(30060003L);
        } else {
            recommendBanner.setBannerType(2);
            recommendBanner.setContent("快乐十分考研问答规则说明 >>>");
            recommendBanner.setJumpUrl(ImageUrls.getDepotUrl() + "/vallenix-qa-center/index.html?type=wdqagzsm");
        }
        return recommendBanner;
    }

    /**
     * Tabs 0, 1, 2 and 4 have page ids. Any other tab gets an empty string, which is then used for
     * the tracker and sent as pageId.
     */
    private String getPageId() {
        String pageId = "";
        switch (this.tabId) {
            case 0:
                pageId = "vallenix.feeds.main";
                break;
            case 1:
                pageId = "vallenix.feeds.zixun";
                break;
            case 2:
                pageId = "vallenix.feeds.quanzi";
                break;
            case 4:
                pageId = "vallenix.feeds.qa";
                break;
        }
        return pageId;
    }
}
