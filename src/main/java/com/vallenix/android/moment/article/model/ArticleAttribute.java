/*
 * Mutable like, favourite and comment counters for one article; the detail view's like toggle
 * changes them in place.
 */
package com.vallenix.android.moment.article.model;

import com.vallenix.android.common.data.BaseData;

public class ArticleAttribute extends BaseData {
    public boolean like;
    public int likeNum;
    public boolean favorite;
    public int favoriteNum;
    public int commentNum;
    public String id;
    public String digest;
}
