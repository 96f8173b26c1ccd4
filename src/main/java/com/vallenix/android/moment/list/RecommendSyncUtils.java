/*
 * Reconciles a page of recommendation items with the server, synchronously on the calling thread.
 * One id and type pair per item is posted as JSON to /recommend/info/sync, and the reply is
 * indexed by type and then id. Items whose entry is not released are dropped; the rest get fresh
 * counters copied in place, and items without an entry are kept as they are.
 */
package com.vallenix.android.moment.list;

import io.reactivex.Observable;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.list.data.RecommendInfo;
import com.vallenix.android.network.api2.data.ListResponse;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;
import unnamed.JsonUtils;
import unnamed.NetworkCalls;
import unnamed.WebAppUrlBuilder;

public class RecommendSyncUtils {

    /**
     * Any failure, network or parsing, returns the input list untouched, so callers always get a
     * list to show.
     */
    public static List<RecommendInfo> syncSafely(List<RecommendInfo> recommendInfos){
        try{
            return syncRecommendInfos(recommendInfos);
        }catch (Exception e){
            return recommendInfos;
        }
    }

    public static List<RecommendInfo> syncRecommendInfos(List<RecommendInfo> recommendInfos)
            throws Exception {
        // An empty input returns at once, without a request.
        if (CollectionUtils.isEmpty(recommendInfos)) {
            return recommendInfos;
        }
        List<SyncData> syncIds = new ArrayList<>();
        for (RecommendInfo info : recommendInfos) {
            SyncData data = new SyncData();
            // Items of a type other than 1, 3 or 5 are sent with id -1.
            data.setId(getContentId(info));
            data.setType(info.getType());
            syncIds.add(data);
        }
        ListResponse<RecommendSyncInfo> listResponse = (ListResponse<RecommendSyncInfo>) NetworkCalls.requestForm(WebAppUrlBuilder.buildUrl(
                "/recommend/info/sync"),
                JsonUtils.toJson(syncIds),
                new TypeToken<ListResponse<RecommendSyncInfo>>() {
                }.getType());
        // Grouped by type, then keyed by id, so equal ids of different types stay apart.
        Map<Integer, Map<Long, RecommendSyncInfo>> typeMap = new HashMap<>();
        for (RecommendSyncInfo result : listResponse.getDatas()) {
            Map<Long, RecommendSyncInfo> idMap = typeMap.get(result.type);
            if (idMap == null) {
                idMap = new HashMap<>();
                typeMap.put(result.type, idMap);
            }
            idMap.put(result.id, result);
        }
        // Filtering and mapping keep the input order; the returned list holds the same, now
        // updated, objects.
        return Observable.fromIterable(recommendInfos)
                .filter(info -> isVisibleAfterSync(idMapOf(typeMap, info), info))
                .map(info -> applySyncInfo(idMapOf(typeMap, info), info))
                .toList()
                .blockingGet();
    }

    private static boolean isVisibleAfterSync(Map<Long, RecommendSyncInfo> idMap, RecommendInfo info) throws Exception {
        RecommendSyncInfo syncInfo = idMap.get(getContentId(info));
        // sync未返回数据时默认可见
        return syncInfo == null || syncInfo.isRelease();
    }


    private static RecommendInfo applySyncInfo(Map<Long, RecommendSyncInfo> idMap,
            RecommendInfo info) throws Exception {
        RecommendSyncInfo syncInfo = idMap.get(getContentId(info));
        if (syncInfo != null) {
            copySyncFields(info, syncInfo);
        }
        return info;
    }

    private static Map<Long, RecommendSyncInfo> idMapOf(
            Map<Integer, Map<Long, RecommendSyncInfo>> typeMap, RecommendInfo info) {
        // Types missing from the reply get an empty map, so their items stay visible and
        // unchanged.
        Map<Long, RecommendSyncInfo> idMap = typeMap.get(info.getType());
        return idMap != null ? idMap : new HashMap<Long, RecommendSyncInfo>();
    }

    /**
     * Type 1 is an article, 3 a post and 5 a question, as in the fragment's like calls.
     */
    private static long getContentId(RecommendInfo info) {
        if (info.getType() == 1) {
            return info.getArticle().getId();
        } else if (info.getType() == 3) {
            return info.getPost().getId();
        } else if (info.getType() == 5) {
            return info.getQuestion().getId();
        }
        return -1;
    }

    /**
     * The fields differ by type: only posts take forwardNum, questions take visitors as readNum
     * and also the isFree flag.
     */
    private static void copySyncFields(RecommendInfo info, RecommendSyncInfo syncInfo) {
        if (info.getType() == 1) {
            if (info.getArticle() == null || syncInfo == null) {
                return;
            }
            info.getArticle().setLikeNum(syncInfo.likeNum);
            info.getArticle().setShowType(syncInfo.showType);
            info.getArticle().setVisitors(syncInfo.visitors);
        } else if (info.getType() == 3) {
            if (info.getPost() == null || syncInfo == null) {
                return;
            }
            info.getPost().setLikeNum(syncInfo.likeNum);
            info.getPost().setShowType(syncInfo.showType);
            info.getPost().setCommentNum(syncInfo.commentNum);
            info.getPost().setForwardNum(syncInfo.forwardNum);
        } else if (info.getType() == 5) {
            if (info.getQuestion() == null || syncInfo == null) {
                return;
            }
            info.getQuestion().setLikeNum(syncInfo.likeNum);
            info.getQuestion().setShowType(syncInfo.showType);
            info.getQuestion().setCommentNum(syncInfo.commentNum);
            info.getQuestion().setReadNum(syncInfo.visitors);
            info.getQuestion().setIsFree(syncInfo.isFree);
        }
    }

    /**
     * Filled by Gson from the reply; flags such as isFan, isFollow and isFree are ints where 1
     * means true.
     */
    static class RecommendSyncInfo extends BaseData {

        private long id;

        private int type;

        private int commentNum;

        private int likeNum;

        private int forwardNum;

        private int visitors;

        private int showType;

        private int status;

        private int isFan;

        private int isFollow;

        private int isFree;

        private RecommendSyncInfo() {}

        public boolean isFan(){
            return isFan == 1;
        }

        public boolean isFollow(){
            return isFollow == 1;
        }

        public boolean isRelease(){
            // Questions count as released at status 5; every other type at status 1.
            if (type == 5){
                return status == 5;
            }else{
                return status == 1;
            }
        }
    }

    /**
     * Serialized as the id and type pair sent for each item.
     */
    static class SyncData extends BaseData{
        private long id;

        private int type;

        private SyncData() {}

        public void setId(long id) {
            this.id = id;
        }

        public void setType(int type) {
            this.type = type;
        }
    }
}
