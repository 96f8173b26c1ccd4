package com.vallenix.android.module.feed.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.feed.model.Article;
import com.vallenix.android.network.exception.DecodeResponseException;

import java.util.ArrayList;
import java.util.List;

import unnamed.GsonHolder;
import unnamed.ObjectApi;

/**
 * Parses a reply into two article lists, the hot articles and the pinned-to-top ones, using a
 * lenient Gson instance. The constructor passes null for both the URL and the parameters.
 */
public class HotListApi extends ObjectApi {
    protected HotListApi() {
        super(null, null);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public FeedHotModel parseResult(String content) throws DecodeResponseException {
        return GsonHolder.getLenientGson().fromJson(content, FeedHotModel.class);
    }

    public static class FeedHotModel extends BaseData {
        /**
         * Both lists start empty. Gson uses the implicit no-argument constructor, so a key missing
         * from the reply leaves an empty list rather than null.
         */
        public List<Article> hotArticles = new ArrayList<>();
        public List<Article> stickTopArticles = new ArrayList<>();
    }
}
