/*
 * Loads question pages for one key point and course prefix. Each loadData call builds paging
 * parameters, runs the blocking request on the io scheduler and hands the page list or the error
 * to the callback on the main thread. Page keys start at 0 and grow by one per loaded page.
 */
package com.vallenix.android.uni.feature.question.list;

import com.vallenix.android.common.data.BaseData;

import java.util.List;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PagingViewModel;
import unnamed.PageLoadCallback;
import unnamed.QuestionListUrls;
import unnamed.RequestParams;
import unnamed.ResultObserver;

public class QuestionListViewModel extends PagingViewModel<QuestionItem, Integer> {
    String coursePrefix;
    int keypointId;

    QuestionListViewModel(String coursePrefix, int keypointId) {
        this.coursePrefix = coursePrefix;
        this.keypointId = keypointId;
    }

    @Override
    protected void loadData(Integer page, int size, PageLoadCallback<QuestionItem> callback) {
        RequestParams params = new RequestParams();
        // The key point id is sent under the name questionType.
        params.addParam("questionType", keypointId);
        params.addParam("toPage", page.intValue());
        params.addParam("pageSize", size);

        // requestPage blocks, so it is wrapped in requestAsync and subscribed on io; observeOn
        // brings the callbacks back to the main thread.
        NetworkCalls
                .requestAsync(() -> requestPage(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Response>() {
                    @Override
                    public void onNext(Response response) {
                        super.onNext(response);
                        // Passes the parsed list as is; no other response field is read here.
                        callback.onSuccess(response.getList());
                    }

                    @Override
                    public void onError(Throwable e) {
                        super.onError(e);
                        callback.onError(e);
                    }
                });
    }

    private Response requestPage(RequestParams params) throws Exception {
        String url = QuestionListUrls.buildQuestionListUrl(coursePrefix);
        return NetworkCalls.requestObject(url, params, Response.class, false);
    }

    @Override
    protected Integer nextKey(Integer lastPage, List<QuestionItem> items) {
        return lastPage + 1;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    private static class Response extends BaseData {
        private List<QuestionItem> list;

        public List<QuestionItem> getList() {
            return list;
        }
    }
}
