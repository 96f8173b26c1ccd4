/*
 * Pages a key point's items from the server by offset: the first key is 0, and each next key adds
 * the size of the page just loaded. Each response carries one item type, which is stamped onto
 * every item and stored once in a state holder the fragment observes. Further pages are requested
 * only while that type is 1.
 */
package com.vallenix.android.jiakao.keypointitems;

import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;
import java.util.Locale;

import unnamed.ApiClient;
import unnamed.ApiObserver;
import unnamed.ApiParams;
import unnamed.ApiUrls2;
import unnamed.CollectionUtils;
import unnamed.MutableState;
import unnamed.PagingViewModel;
import unnamed.PageLoadCallback;

class KeyPointItemsViewModel extends PagingViewModel<KeyPointItem, Integer> {

    private final int tiCourseId;
    private final int keypointId;
    private MutableState<Integer> itemTypeData = new MutableState<>();

    KeyPointItemsViewModel(int tiCourseId, int keypointId) {
        this.tiCourseId = tiCourseId;
        this.keypointId = keypointId;
    }

    public MutableState<Integer> getItemTypeData() {
        return itemTypeData;
    }

    @Override
    protected void loadData(Integer key, int length, PageLoadCallback<KeyPointItem> callback) {
        ApiClient.requestAsync(() -> fetchItems(key, length))
                .subscribe(new ApiObserver<List<KeyPointItem>>() {
                    @Override
                    public void onData(List<KeyPointItem> keyPointItems) {
                        callback.onSuccess(keyPointItems);
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    private List<KeyPointItem> fetchItems(Integer offset, int length) throws Exception {
        ApiParams params = new ApiParams();
        params.addParam("ape_course_id", tiCourseId);
        // start is the running offset and len the page size passed in by the paging base class.
        params.addParam("start", offset.intValue());
        params.addParam("len", length);
        Res res = ApiClient.request(ApiUrls2.buildUrl(String.format(Locale.CHINA,
                "/keypoints/%d/items",
                keypointId)),
                params, Res.class);

        // Each item gets the response's type so ItemsFragment.apply can branch on it.
        if (CollectionUtils.isNotEmpty(res.keyPointItems)) {
            for (KeyPointItem item : res.keyPointItems) {
                item.setItemType(res.itemType);
            }
        }

        // Only the first response sets the type, so later pages cannot change the layout chosen
        // from it.
        if (itemTypeData.getValue() == null) {
            itemTypeData.setValue(res.itemType);
        }

        return res.keyPointItems;
    }

    @Override
    protected Integer nextKey(Integer currentOffset, List<KeyPointItem> items) {
        // After 20 items are loaded from offset 0, the next request starts at 20.
        return currentOffset + items.size();
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    @Override
    public void loadNextPage(boolean refresh) {
        // Does nothing while the type is still unknown or is anything other than 1, so only type-1
        // lists load more pages through here.
        if (itemTypeData.getValue() == null
                || itemTypeData.getValue() != 1) return;
        super.loadNextPage(refresh);
    }

    static class Res extends BaseData {
            private int itemType;
        /**
         * The list arrives under normalItemVOs, lightItemVOs or voiceItemVOs, and Gson fills this
         * one field from whichever key is present.
         */
        @SerializedName(alternate = {"lightItemVOs", "voiceItemVOs"}, value = "normalItemVOs")
        private List<KeyPointItem> keyPointItems;

        private Res() {}
    }
}
