/*
 * Supplies pages of essay questions for one category to PagingViewModel, keyed by a zero-based
 * page number. loadData sends the category type, page and page size to the question list URL on an
 * io thread. It then reports the response list, or the error, to the paging callback on the main
 * thread.
 */
package com.vallenix.android.essay.feature.question.list;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.essay.feature.home.EssayCategory;

import java.util.List;

import unnamed.ApiUrls;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PageLoadCallback;
import unnamed.PagingViewModel;
import unnamed.RequestParams;
import unnamed.ResultObserver;

public class QuestionListViewModel extends PagingViewModel<EssayQuestion, Integer> {

    private final EssayCategory category;

    QuestionListViewModel(EssayCategory category) {

        this.category = category;
    }

    @Override
    protected void loadData(Integer key, int pageSize, PageLoadCallback<EssayQuestion> callback) {
        RequestParams params = new RequestParams();
        params.addParam("questionType", category.getType());
        params.addParam("toPage", key.intValue());
        params.addParam("pageSize", pageSize);

        // The blocking request runs on Schedulers.io and the callback runs on the main thread;
        // each handler calls the ResultObserver super method before the callback.
        NetworkCalls.<Response>requestAsync(() -> requestQuestions(params))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<Response>() {
                    @Override
                    public void onNext(Response response) {
                        super.onNext(response);
                        callback.onSuccess(response.getList());
                    }

                    @Override
                    public void onError(Throwable throwable) {
                        super.onError(throwable);
                        callback.onError(throwable);
                    }
                });
    }

    /**
     * Blocking call that parses the response into Response; any failure is thrown on to
     * requestAsync.
     */
    private static Response requestQuestions(RequestParams params) throws Exception {
        return NetworkCalls.requestObject(ApiUrls.questionListUrl(), params, Response.class, false);
    }

    @Override
    protected Integer nextKey(Integer key, List<EssayQuestion> items) {
        // Pages advance by one whatever number of items came back: 0, then 1, then 2.
        return key + 1;
    }

    @Override
    protected Integer initialKey() {
        return 0;
    }

    /**
     * Response body whose list field holds one page of questions, read through getList.
     */
    static class Response extends BaseData {
        private Response() {}

        private List<EssayQuestion> list;

        public List<EssayQuestion> getList() {
            return list;
        }
    }
}
