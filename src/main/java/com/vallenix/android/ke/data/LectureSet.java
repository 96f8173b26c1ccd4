/*
 * Holds one lecture set's sale window, price range, enrollment counts, teachers and display
 * extras, filled from JSON and passed between Android components as a Parcelable. writeToParcel
 * and the Parcel constructor must handle fields in exactly the same order, because a Parcel is
 * read back sequentially with no field names. Only the scalar fields, teachers and promotionSlogan
 * travel through a Parcel; contentHighlights, specialIdentities, explanation and discounts are not
 * written, so a copy rebuilt by CREATOR has them null. saleStatus is the only field with a setter.
 */
package com.vallenix.android.ke.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

import java.util.List;

public class LectureSet extends BaseData implements Parcelable {
    private List<Highlight> contentHighlights;
    private List<SpecialIdentity> specialIdentities;
    private String explanation;
    private List<Lecture.Discount> discounts;
    private long id;
    private String title;
    private String tag;
    private int studentLimit;
    private int studentCount;
    private float floorPrice;
    private float topPrice;
    private int saleStatus;
    private long classStartTime;
    private long classStopTime;
    private long startSaleTime;
    private long stopSaleTime;
    private List<Teacher> teachers;
    /**
     * Gson reads the JSON key hasAudition into this field; without the annotation it would look
     * for a key named canAudition.
     */
    @SerializedName("hasAudition")
    private boolean canAudition;
    private String promotionSlogan;

    public List<Lecture.Discount> getDiscounts() {
        return discounts;
    }

    public List<Highlight> getContentHighlights() {
        return contentHighlights;
    }

    public List<SpecialIdentity> getSpecialIdentities() {
        return specialIdentities;
    }

    public String getExplanation() {
        return explanation;
    }

    public long getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTag() {
        return tag;
    }

    public int getStudentLimit() {
        return studentLimit;
    }

    public int getStudentCount() {
        return studentCount;
    }

    public float getFloorPrice() {
        return floorPrice;
    }

    public float getTopPrice() {
        return topPrice;
    }

    public void setSaleStatus(int saleStatus) {
        this.saleStatus = saleStatus;
    }

    public int getSaleStatus() {
        return saleStatus;
    }

    public long getClassStartTime() {
        return classStartTime;
    }

    public long getClassStopTime() {
        return classStopTime;
    }

    public long getStartSaleTime() {
        return startSaleTime;
    }

    public long getStopSaleTime() {
        return stopSaleTime;
    }

    public List<Teacher> getTeachers() {
        return teachers;
    }

    public String getPromotionSlogan() {
        return promotionSlogan;
    }

    public boolean isCanAudition() {
        return canAudition;
    }

    public LectureSet() {
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        // Write order is id, title, tag, the two counts, the two prices, status, the four
        // timestamps, teachers, the audition flag and the slogan. A new field must go at the same
        // position here and in the Parcel constructor.
        out.writeLong(this.id);
        out.writeString(this.title);
        out.writeString(this.tag);
        out.writeInt(this.studentLimit);
        out.writeInt(this.studentCount);
        out.writeFloat(this.floorPrice);
        out.writeFloat(this.topPrice);
        out.writeInt(this.saleStatus);
        out.writeLong(this.classStartTime);
        out.writeLong(this.classStopTime);
        out.writeLong(this.startSaleTime);
        out.writeLong(this.stopSaleTime);
        // writeTypedList stores the size and then each Teacher through its own writeToParcel; a
        // null list is written as size -1 and comes back null from createTypedArrayList.
        out.writeTypedList(this.teachers);
        // The flag is stored as one byte, 1 for true and 0 for false; the reader treats any
        // non-zero byte as true.
        out.writeByte(this.canAudition ? (byte) 1 : (byte) 0);
        out.writeString(this.promotionSlogan);
    }

    protected LectureSet(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.tag = in.readString();
        this.studentLimit = in.readInt();
        this.studentCount = in.readInt();
        this.floorPrice = in.readFloat();
        this.topPrice = in.readFloat();
        this.saleStatus = in.readInt();
        this.classStartTime = in.readLong();
        this.classStopTime = in.readLong();
        this.startSaleTime = in.readLong();
        this.stopSaleTime = in.readLong();
        this.teachers = in.createTypedArrayList(Teacher.CREATOR);
        this.canAudition = in.readByte() != 0;
        this.promotionSlogan = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Parcelable.Creator<LectureSet> CREATOR = new Parcelable.Creator<LectureSet>() {
        @Override
        public LectureSet createFromParcel(Parcel source) {
            return new LectureSet(source);
        }

        @Override
        public LectureSet[] newArray(int size) {
            return new LectureSet[size];
        }
    };
}
