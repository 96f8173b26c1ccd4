/*
 * Describes one membership tier: its display texts, colours, icons, selection flag, sale-centre id
 * and the benefits it contains. It is Parcelable, so the whole tier can be passed between Android
 * components. writeToParcel and the Parcel constructor mirror each other field by field, and the
 * nested benefit list is carried through MemberBenefit.CREATOR. BenefitsView reads the tier's
 * category, type and benefit list to build its screen.
 */
package com.vallenix.android.module.vip.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;

public class MemberConfig extends BaseData implements Parcelable {
    /**
     * BenefitsView maps this value to analytics events when the benefit card is expanded. Values
     * 1, 2, 4 and 5 each log their own event.
     */
    private int memberType;
    /**
     * Compared against MemberInfo.MEMBER_CAT_SYSTEM to choose the benefit card title.
     */
    private int memberCat;
    private String title;
    private String subTitle;
    private int userCount;
    private String bgImage;
    private String bgColor;
    private String shadowColor;
    private String textColor;
    private String icon;
    private String grayIcon;
    private boolean selected;
    private int memberSaleCenterId;
    /**
     * Each entry becomes one image and one tab in BenefitsView, in list order. BenefitsView does
     * nothing when this list is null or empty.
     */
    private ArrayList<MemberBenefit> memberBenefits;

    public int getMemberType() {
        return memberType;
    }

    public int getMemberCat() {
        return memberCat;
    }

    public String getTitle() {
        return title;
    }

    public String getSubTitle() {
        return subTitle;
    }

    public int getUserCount() {
        return userCount;
    }

    public String getBgImage() {
        return bgImage;
    }

    public String getBgColor() {
        return bgColor;
    }

    public String getShadowColor() {
        return shadowColor;
    }

    public String getTextColor() {
        return textColor;
    }

    public String getIcon() {
        return icon;
    }

    public String getGrayIcon() {
        return grayIcon;
    }

    public boolean isSelected() {
        return selected;
    }

    public int getMemberSaleCenterId() {
        return memberSaleCenterId;
    }

    public ArrayList<MemberBenefit> getMemberBenefits() {
        return memberBenefits;
    }

    /**
     * The fourteen values are written in declaration order. Any field added here must also be read
     * at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.memberType);
        dest.writeInt(this.memberCat);
        dest.writeString(this.title);
        dest.writeString(this.subTitle);
        dest.writeInt(this.userCount);
        dest.writeString(this.bgImage);
        dest.writeString(this.bgColor);
        dest.writeString(this.shadowColor);
        dest.writeString(this.textColor);
        dest.writeString(this.icon);
        dest.writeString(this.grayIcon);
        // Parcel has no boolean writer here, so the flag is stored as a byte: 1 for true and 0 for
        // false.
        dest.writeByte(this.selected ? (byte) 1 : (byte) 0);
        dest.writeInt(this.memberSaleCenterId);
        // Writes the list size and then each benefit through its own writeToParcel. A null list is
        // written as a marker that createTypedArrayList turns back into null.
        dest.writeTypedList(this.memberBenefits);
    }

    public MemberConfig() {
    }

    protected MemberConfig(Parcel in) {
        this.memberType = in.readInt();
        this.memberCat = in.readInt();
        this.title = in.readString();
        this.subTitle = in.readString();
        this.userCount = in.readInt();
        this.bgImage = in.readString();
        this.bgColor = in.readString();
        this.shadowColor = in.readString();
        this.textColor = in.readString();
        this.icon = in.readString();
        this.grayIcon = in.readString();
        // Any nonzero byte means true, which matches the 1 or 0 written by writeToParcel.
        this.selected = in.readByte() != 0;
        this.memberSaleCenterId = in.readInt();
        // Rebuilds each element with MemberBenefit.CREATOR, so the element format is whatever
        // MemberBenefit.writeToParcel produced.
        this.memberBenefits = in.createTypedArrayList(MemberBenefit.CREATOR);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<MemberConfig> CREATOR = new Parcelable.Creator<MemberConfig>() {
        @Override
        public MemberConfig createFromParcel(Parcel source) {
            return new MemberConfig(source);
        }

        @Override
        public MemberConfig[] newArray(int size) {
            return new MemberConfig[size];
        }
    };
}
