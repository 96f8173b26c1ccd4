/*
 * Pages through an article's comments: the constructor builds a comment-list URL that asks for 20
 * comments per page, and Gson turns each raw item string into an ArticleComment.
 */
package unnamed;

import com.vallenix.android.module.feed.model.ArticleComment;

public class ArticleCommentListRequest extends PagedListApi {

    @Override
    public Object decodeItem(String item) {
        return parseComment(item);
    }

    public ArticleCommentListRequest(String targetId, int targetType, long score) {
        super(ArticleUrls.commentListUrl(targetId, targetType, 20, score), RequestParams.EMPTY_FORM_INSTANCE);
    }

    public ArticleComment parseComment(String item) {
        return GsonHelper.getGson().fromJson(item, ArticleComment.class);
    }
}
