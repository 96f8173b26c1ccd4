/*
 * Loads keypoint id/name lists for a batch of question ids within one exercise. The overridden
 * DataPrefetcher hooks hand off to four paths: readCache looks them up in a key-value table,
 * fetchRemote blocks on a request, requestItems pushes asynchronous partial results through
 * putItems, and writeCache persists items. Every result array is aligned index by index with the
 * ids array passed in. The course id captured at construction is part of every cache key, so the
 * cache is partitioned per course and exercise.
 */
package com.vallenix.android.uni.logic;

import androidx.annotation.NonNull;

import com.vallenix.android.business.question.data.IdName;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.IJsonable;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.storage.table.KvBean;
import com.vallenix.android.uni.storage.table.SolutionKeypointBean;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.DataPrefetcher;
import unnamed.GsonHelper;
import unnamed.IdNameListRequest;
import unnamed.KvTable;
import unnamed.SimpleApiCallback;

public class SolutionKeypointPrefetcher extends DataPrefetcher {
    /**
     * Kept here because the cache key needs the course while the hook signatures only carry
     * exercise and ids.
     */
    private int courseId;

    @Override
    public void onItemsStored(int exerciseId, int[] ids, IJsonable[] items) {
        writeCache(exerciseId, ids, (SolutionKeypointPrefetcher.SolutionKeypoints[]) items);
    }

    @Override
    public IJsonable[] loadCached(int exerciseId, int[] ids) {
        return readCache(exerciseId, ids);
    }

    @Override
    public IJsonable[] fetchItems(int exerciseId, int[] ids) throws RequestAbortedException, ApiException {
        return fetchRemote(exerciseId, ids);
    }

    public SolutionKeypointPrefetcher(int courseId, int exerciseId, int[] ids) {
        // The base class gets an empty result array with exactly one slot per requested id.
        super(exerciseId, ids, new SolutionKeypoints[ids.length]);
        this.courseId = courseId;
    }

    /**
     * Builds one key per id, fetches all matching rows in one table call, decodes each JSON value,
     * then reorders by ids; ids without a row stay null, e.g. ids {5, 9} with only 9 cached gives
     * {null, keypoints(9)}.
     */
    public SolutionKeypoints[] readCache(int exerciseId, int[] ids) {
        KvTable table = new KvTable(SolutionKeypointBean.class);
        List<String> keys = new ArrayList<String>();
        for (int id : ids) {
            keys.add(SolutionKeypointBean.genUniqKey(courseId, exerciseId, id));
        }
        List<KvBean> beans = table.getByKeys(keys);

        // Rows are matched back through the question id parsed from each key, so the order
        // returned by getByKeys does not matter; a duplicated id in ids gets the same object in
        // both slots.
        Map<Integer, SolutionKeypoints> map = new HashMap<Integer, SolutionKeypoints>();
        Type listTyle = new TypeToken<List<IdName>>(){}.getType();
        for (KvBean bean : beans) {
            int questionId = SolutionKeypointBean.getQuestionIdFromKey(bean.getKey());
            List<IdName> list = GsonHelper.getGson().fromJson(bean.getValue(), listTyle);
            map.put(questionId, new SolutionKeypoints(questionId, list));
        }

        SolutionKeypoints[] r = new SolutionKeypoints[ids.length];
        for (int i = 0; i < ids.length; i++) {
            if (map.containsKey(ids[i])) {
                r[i] = map.get(ids[i]);
            }
        }
        return r;
    }

    /**
     * Each item becomes one bean keyed by course, exercise and the item itself, and all are
     * written in a single saveAll call.
     */
    public void writeCache(int exerciseId, int[] ids, SolutionKeypoints[] items) {
        List<KvBean> beans = new ArrayList<KvBean>();
        for (SolutionKeypoints item : items) {
            beans.add(new SolutionKeypointBean(courseId, exerciseId, item));
        }
        KvTable table = new KvTable(SolutionKeypointBean.class);
        table.saveAll(beans);
    }

    /**
     * Blocks until the request finishes; abort and API failures propagate to the caller unchanged.
     */
    public SolutionKeypoints[] fetchRemote(int exerciseId, int[] ids) throws RequestAbortedException, ApiException {
        IdNameListRequest request = new IdNameListRequest(exerciseId, ids, null);
        List<List<IdName>> lists = (List<List<IdName>>) request.syncCall(null);
        return toKeypoints(ids, lists);
    }

    @Override
    public void requestItems(final int exerciseId, final int[] ids) {
        // Asynchronous variant: every partial result is converted with the same ids and handed to
        // putItems, so the shared result array can fill in several steps.
        IdNameListRequest request = new IdNameListRequest(exerciseId, ids, new SimpleApiCallback<List<List<IdName>>>(){
            @Override
            public void onPartialResult(List<List<IdName>> result) {
                super.onPartialResult(result);
                SolutionKeypointPrefetcher.this.putItems(ids, toKeypoints(ids, result));
            }
        });
        request.call(null);
    }

    /**
     * Pairs list i with ids[i]; a short response leaves trailing entries with a null list instead
     * of failing, e.g. ids {1,2,3} and two lists give keypoints(3) with no list, while extra lists
     * are ignored.
     */
    @NonNull
    private SolutionKeypoints[] toKeypoints(int[] ids, List<List<IdName>> lists) {
        SolutionKeypoints[] r = new SolutionKeypoints[ids.length];
        for (int i = 0; i < ids.length; i++) {
            List<IdName> list = null;
            if (i < lists.size()) {
                list = lists.get(i);
            }
            r[i] = new SolutionKeypoints(ids[i], list);
        }
        return r;
    }

    /**
     * Value object holding one question id and its keypoint id/name list; this is the form that is
     * cached and returned.
     */
    public static class SolutionKeypoints extends BaseData {
        private int questionId;
        private List<IdName> idNameList;

        public SolutionKeypoints() {
        }

        public SolutionKeypoints(int questionId, List<IdName> idNameList) {
            this.questionId = questionId;
            this.idNameList = idNameList;
        }

        public List<IdName> getIdNameList() {
            return idNameList;
        }

        public void setIdNameList(List<IdName> idNameList) {
            this.idNameList = idNameList;
        }

        public int getQuestionId() {
            return questionId;
        }

        public void setQuestionId(int questionId) {
            this.questionId = questionId;
        }
    }
}
