/*
 * Fetches an article's attributes from the attrs URL built from the feed ID, sending an empty
 * form, and parses the reply with Gson into ArticleInfo. ArticleInfo holds the comment, like and
 * favourite counts, the digest, and whether the current user has liked or favourited the article.
 */
package com.vallenix.android.module.feed.api;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.network.exception.DecodeResponseException;

import unnamed.ArticleUrls;
import unnamed.GsonHelper;
import unnamed.ObjectApi;
import unnamed.RequestParams;

public class FeedInfoApi extends ObjectApi {
    public FeedInfoApi(String feedId) {
        super(ArticleUrls.attrsUrl(feedId), RequestParams.EMPTY_FORM_INSTANCE);
    }

    @Override
    public Object decodeResponse(String content) throws DecodeResponseException {
        return parseResult(content);
    }

    public ArticleInfo parseResult(String content) throws DecodeResponseException {
        return GsonHelper.getGson().fromJson(content, ArticleInfo.class);
    }

    public static class ArticleInfo extends BaseData {
        public int commentNum;
        public String digest;
        public boolean favorite;
        public int favoriteNum;
        public String id;
        public boolean like;
        public int likeNum;
    }
}
