/*
 * Holds one member benefit as read-only data and lets Android pass it between components through a
 * Parcel. Fields are written in a fixed order by writeToParcel and read back in that same order by
 * the Parcel constructor. CREATOR builds instances from that stream. No setters exist, so values
 * come only from the Parcel constructor or from whatever fills the fields when BaseData subclasses
 * are built elsewhere.
 */
package com.vallenix.android.module.vip.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class MemberBenefit extends BaseData implements Parcelable {
    private int id;
    private String title;
    private String subTitle;
    private String bannerImage;
    private String descImage;
    private String linkUrl;
    private String linkText;

    public int getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public String getBannerImage() {
        return bannerImage;
    }

    public String getDescImage() {
        return descImage;
    }

    public String getLinkUrl() {
        return linkUrl;
    }

    public String getLinkText() {
        return linkText;
    }

    /**
     * Writes id first, then the six strings. The Parcel constructor must read them in exactly this
     * order, since a Parcel has no field names and any mismatch shifts every later value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.id);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeString(this.bannerImage);
        dest.writeString(this.descImage);
        dest.writeString(this.linkUrl);
        dest.writeString(this.linkText);
    }

    public MemberBenefit() {
    }

    /**
     * Reads the values in the order writeToParcel wrote them. A string that was written as null is
     * read back as null.
     */
    protected MemberBenefit(Parcel in) {
        this.id = in.readInt();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.bannerImage = in.readString();
        this.descImage = in.readString();
        this.linkUrl = in.readString();
        this.linkText = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to rebuild MemberBenefit objects. MemberConfig
     * also passes it to createTypedArrayList to rebuild its benefit list.
     */
    public static final Parcelable.Creator<MemberBenefit> CREATOR = new Parcelable.Creator<MemberBenefit>() {
        @Override
        public MemberBenefit createFromParcel(Parcel source) {
            return new MemberBenefit(source);
        }

        @Override
        public MemberBenefit[] newArray(int size) {
            return new MemberBenefit[size];
        }
    };
}
