/*
 * Fetches one group of quizzes from a URL built by QuizUrls.quizzesGroupUrl from the caller's
 * string, sending empty form parameters. Each response given to parseItem is decoded from JSON
 * into a CollapseQuiz, which is a name plus its list of Quiz objects.
 */
package com.vallenix.android.module.course.api;

import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.List;

import unnamed.HttpResponse;
import unnamed.JsonUtils;
import unnamed.ObjectListApi;
import unnamed.QuizUrls;
import unnamed.RequestParams;

public class ListCollapseQuizApi extends ObjectListApi {
    public ListCollapseQuizApi(String url) {
        super(QuizUrls.quizzesGroupUrl(url), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object parseItem(HttpResponse response) throws DecodeResponseException {
        // Declared as Object to match the base signature, but the value is always a CollapseQuiz.
        return parseCollapseQuiz(response);
    }

    protected CollapseQuiz parseCollapseQuiz(HttpResponse response) throws DecodeResponseException {
        // JSON decoding failures reach the caller as DecodeResponseException.
        return JsonUtils.fromJsonBuffer(response, CollapseQuiz.class);
    }

    /**
     * Holds one quiz group: its name and its quizzes, both null until set or decoded.
     */
    public static class CollapseQuiz extends BaseData {
        private String name;
        private List<Quiz> quizzes;

        public void setName(String name) {
            this.name = name;
        }

        public void setQuizzes(List<Quiz> quizzes) {
            this.quizzes = quizzes;
        }

        public String getName() {
            return name;
        }

        public List<Quiz> getQuizzes() {
            return quizzes;
        }
    }
}
