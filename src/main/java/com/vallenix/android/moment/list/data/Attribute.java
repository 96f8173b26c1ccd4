/*
 * Carries one feed item's id, type, like state and count, comment count and favorite flag between
 * screens as a Parcelable. writeToParcel writes the fields in a fixed order, and the Parcel
 * constructor reads them back in that same order. Each boolean travels as a byte.
 */
package com.vallenix.android.moment.list.data;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The counters and flags of one feed item (article, post or question, told apart by type) that a
 * detail page hands back to the list so it can update the item in place.
 */
public class Attribute implements Parcelable {

    private long id;
    private int type;
    private boolean like;
    private int likeNum;
    private int commentNum;
    private boolean favorite;

    public Attribute() {
    }

    /**
     * Reads must follow writeToParcel's order exactly: long, int, byte, int, int, byte. Any change
     * in one place must be made in the other, or every later field is read wrong.
     */
    protected Attribute(Parcel in) {
        id = in.readLong();
        type = in.readInt();
        like = in.readByte() != 0;
        likeNum = in.readInt();
        commentNum = in.readInt();
        favorite = in.readByte() != 0;
    }

    /**
     * Parcelable needs this static CREATOR to rebuild single objects and arrays from a Parcel.
     */
    public static final Creator<Attribute> CREATOR = new Creator<Attribute>() {
        @Override
        public Attribute createFromParcel(Parcel in) {
            return new Attribute(in);
        }

        @Override
        public Attribute[] newArray(int size) {
            return new Attribute[size];
        }
    };

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeInt(type);
        // Writes true as 1 and false as 0. The constructor treats any nonzero byte as true.
        dest.writeByte((byte) (like ? 1 : 0));
        dest.writeInt(likeNum);
        dest.writeInt(commentNum);
        dest.writeByte((byte) (favorite ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isLike() {
        return like;
    }

    public void setLike(boolean like) {
        this.like = like;
    }

    public int getLikeNum() {
        return likeNum;
    }

    public void setLikeNum(int likeNum) {
        this.likeNum = likeNum;
    }

    public int getCommentNum() {
        return commentNum;
    }

    public void setCommentNum(int commentNum) {
        this.commentNum = commentNum;
    }

    public boolean isFavorite() {
        return favorite;
    }

    public void setFavorite(boolean favorite) {
        this.favorite = favorite;
    }
}
