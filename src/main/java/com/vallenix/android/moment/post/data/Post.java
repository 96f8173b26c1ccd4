/*
 * Holds one post as returned by the server: its counts, content, media, tags and author data, plus
 * the viewer's like and favorite state. Like and favorite are stored as 0/1 ints but read and
 * written as booleans. Identity rests on the id alone, so a freshly fetched copy equals a stale
 * one. copyState carries the viewer-changeable counters from one instance to another, and
 * getUserRelation ties the author relation to the author's user id.
 */
package com.vallenix.android.moment.post.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.article.model.ExtendInfo;
import com.vallenix.android.moment.article.model.Video;
import com.vallenix.android.moment.user.data.UserInfo;
import com.vallenix.android.moment.user.data.UserRelation;

import java.io.Serializable;
import java.util.List;

public class Post extends BaseData implements Serializable {

    /**
     * Display-type codes. setShowType accepts any int, so nothing limits showType to these four
     * values.
     */
    public static final int SHOW_TYPE_TOP = 1;
    public static final int SHOW_TYPE_BEST = 2;
    public static final int SHOW_TYPE_HOT = 3;
    public static final int SHOW_TYPE_NORMAL = 4;

    public static final int POST_TYPE_CREATE = 1;
    public static final int POST_TYPE_FORWARD = 2;

    public static final int REPORT_TYPE_UNRELATED = 1;
    public static final int REPORT_TYPE_ILLIGEAL = 2;
    public static final int REPORT_TYPE_UNINTREST = 3;
    public static final int REPORT_TYPE_UNINTREST_TYPE = 4;
    public static final int REPORT_TYPE_UNINTREST_USER = 5;

    /**
     * Defaults to true, and no setter exists here, so only deserialized data can make it false.
     * DetailViewModel.getPost refetches the post from the server when this reads false.
     */
    private boolean unbroken = true;

    public boolean isUnbroken() {
        return unbroken;
    }

    /**
     * 帖子Id
     */
    private long id;

    /**
     * 评论数量
     */
    private int commentNum;

    /**
     * 圈子ID
     */
    private int communityId;

    /**
     * 文本内容
     */
    private String content;
    private List<PostContentFrag> contentFrags;

    /**
     * 帖子内容Url
     */
    private String contentUrl;

    /**
     * 帖子创建时间
     */
    private long createdTime;

    /**
     * 收藏状态 0 未收藏、1 已收藏
     */
    private int favored;

    /**
     * 收藏数量
     */
    private int favoriteNum;

    /**
     * 图片列表
     */
    private List<String> imgUrls;

    /**
     * 发布时间
     */
    private long issuedTime;

    /**
     * 点赞数量
     */
    private int likeNum;

    /**
     * 转发数量
     */
    private int forwardNum;

    /**
     * 点赞状态 0：未点赞、1：已点赞
     */
    private int liked;

    /**
     * 贴子对应标签、值
     */
    private List<PostTag> postTags;

    /**
     * 帖子阅读数
     */
    private int readNum;

    /**
     * 得分
     */
    private long score;

    /**
     * 帖子置顶类型
     * 1-置顶 2-优秀
     */
    private int showType;

    /**
     * 帖子类型
     * 1-创造 2-转发
     */
    private int postType;

    /**
     * 转发贴的原贴
     */
    private Post originPost;

    private ExtendInfo extendInfo;
    private PostTailInfo tailInfo;
    private Video video;

    /**
     * Author of the post, exposed through getUserInfo; getUserRelation also reads it to stamp the
     * relation's target id.
     */
    private UserInfo userInfoRet;
    private int[][] highlights;

    /**
     * Follow relation to the author. It may be null when the post came without one;
     * DetailViewModel treats null as a reason to fetch it.
     */
    private UserRelation userRelationRet;

    public long getId() {
        return id;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public int getCommunityId() {
        return communityId;
    }

    public String getContent() {
        return content;
    }

    public List<PostContentFrag> getContentFrags() {
        return contentFrags;
    }

    public String getContentUrl() {
        return contentUrl;
    }

    public long getCreatedTime() {
        return createdTime;
    }

    /**
     * Only the value 1 reads as favored, so 0 or any other stored value such as 2 yields false.
     */
    public boolean getFavored() {
        return favored == 1;
    }

    /**
     * Writes back 0 or 1 so the stored int keeps the same encoding the getter expects.
     */
    public void setFavored(boolean favored) {
        this.favored = favored ? 1 : 0;
    }

    public int getFavoriteNum() {
        return favoriteNum;
    }

    public List<String> getImgUrls() {
        return imgUrls;
    }

    public long getIssuedTime() {
        return issuedTime;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getForwardNum() {
        return forwardNum;
    }

    public void setForwardNum(int forwardNum) {
        this.forwardNum = forwardNum;
    }

    /**
     * Same rule as getFavored: only 1 counts as liked.
     */
    public boolean getLiked() {
        return liked == 1;
    }

    public void setLiked(boolean liked) {
        this.liked = liked ? 1 : 0;
    }

    public List<PostTag> getPostTags() {
        return postTags;
    }

    public int getReadNum() {
        return readNum;
    }

    public long getScore() {
        return score;
    }

    public int getShowType() {
        return showType;
    }

    public void setShowType(int showType) {
        this.showType = showType;
    }

    public int getPostType() {
        return postType;
    }

    public int[][] getHighlights() {
        return highlights;
    }

    public Post getOriginPost() {
        return originPost;
    }

    public ExtendInfo getExtendInfo() {
        return extendInfo;
    }

    public PostTailInfo getTailInfo() {
        return tailInfo;
    }

    public Video getVideo() {
        return video;
    }

    public UserInfo getUserInfo() {
        return userInfoRet;
    }

    /**
     * Reading the relation changes it: whenever both the author and the relation are present, the
     * relation's target id is overwritten with the author's user id. A null relation is returned
     * as null.
     */
    public UserRelation getUserRelation() {
        if (userInfoRet != null && userRelationRet != null) {
            userRelationRet.setTargetId(userInfoRet.getUserId());
        }
        return userRelationRet;
    }

    public void setUserRelation(UserRelation userRelation) {
        userRelationRet = userRelation;
    }


    /**
     * Truncates the long id to int, so ids that differ by a multiple of 2^32 share a hash but
     * still differ under equals. Equal ids always give equal hashes, which keeps this consistent
     * with equals.
     */
    @Override
    public int hashCode() {
        return (int) id;
    }

    /**
     * Compares ids only, ignoring content and counts. Because of instanceof, a subclass instance
     * with the same id also counts as equal.
     */
    @Override
    public boolean equals(Object obj) {
        return obj instanceof Post && ((Post) obj).id == id;
    }

    /**
     * Copies just the six fields a viewer can change (comment, favorite, like and forward counts
     * plus the like and favorite flags). Content, ids, tags and author data stay as they were.
     */
    public void copyState(Post post) {
        commentNum = post.commentNum;
        favoriteNum = post.favoriteNum;
        favored = post.favored;
        liked = post.liked;
        likeNum = post.likeNum;
        forwardNum = post.forwardNum;
    }
}
