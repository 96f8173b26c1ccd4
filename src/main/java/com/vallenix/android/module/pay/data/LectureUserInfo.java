/*
 * Holds one person record: identity fields (name, phone, ID and ticket numbers, gender, nation)
 * plus user, course and content references. It is Parcelable so it can travel in Intents or
 * Bundles between Android components. writeToParcel and the Parcel constructor must stay in step
 * field for field. CREATOR is what Android uses to rebuild instances.
 */
package com.vallenix.android.module.pay.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class LectureUserInfo extends BaseData implements Parcelable {
    /**
     * Gender codes. The field initializer makes a new object start at GENDER_UNKNOWN; without it
     * the int default 0 would read as GENDER_MALE.
     */
    public static final int GENDER_UNKNOWN = -1;
    public static final int GENDER_MALE = 0;
    public static final int GENDER_FEMALE = 1;

    private long id;
    private String name;
    private String phone;
    private String idNumber;
    private String ticketNumber;
    private int gender = GENDER_UNKNOWN;
    private String nation;
    private long userId;
    private int courseId;
    private String contentId;
    private int contentType;
    private String extraInfo;
    private String specialRequirement;

    /**
     * Leaves every field at its Java default except gender, which starts at -1.
     */
    public LectureUserInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. A parcel holds no field names,
     * so swapping or adding a read without the matching write shifts every later value. For
     * example, reading nation before gender would read a string where an int was written.
     */
    protected LectureUserInfo(Parcel in) {
        id = in.readLong();
        name = in.readString();
        phone = in.readString();
        idNumber = in.readString();
        ticketNumber = in.readString();
        gender = in.readInt();
        nation = in.readString();
        userId = in.readLong();
        courseId = in.readInt();
        contentId = in.readString();
        contentType = in.readInt();
        extraInfo = in.readString();
        specialRequirement = in.readString();
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getIdNumber() {
        return idNumber;
    }

    public void setIdNumber(String idNumber) {
        this.idNumber = idNumber;
    }

    public String getTicketNumber() {
        return ticketNumber;
    }

    public void setTicketNumber(String ticketNumber) {
        this.ticketNumber = ticketNumber;
    }

    public int getGender() {
        return gender;
    }

    public String getNation() {
        return nation;
    }

    public void setNation(String nation) {
        this.nation = nation;
    }

    public void setGender(int gender) {
        this.gender = gender;
    }

    public long getUserId() {
        return userId;
    }

    public int getCourseId() {
        return courseId;
    }

    public String getContentId() {
        return contentId;
    }

    public int getContentType() {
        return contentType;
    }

    public String getExtraInfo() {
        return extraInfo;
    }

    public String getSpecialRequirement() {
        return specialRequirement;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeLong(id);
        parcel.writeString(name);
        parcel.writeString(phone);
        parcel.writeString(idNumber);
        parcel.writeString(ticketNumber);
        parcel.writeInt(gender);
        parcel.writeString(nation);
        parcel.writeLong(userId);
        parcel.writeInt(courseId);
        parcel.writeString(contentId);
        parcel.writeInt(contentType);
        parcel.writeString(extraInfo);
        parcel.writeString(specialRequirement);
    }

    /**
     * Returns 0 because no field is a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this static field by name to recreate instances from a parcel. newArray
     * supplies typed arrays for parcelled lists.
     */
    public static final Creator<LectureUserInfo> CREATOR = new Creator<LectureUserInfo>() {
        @Override
        public LectureUserInfo createFromParcel(Parcel in) {
            return new LectureUserInfo(in);
        }

        @Override
        public LectureUserInfo[] newArray(int size) {
            return new LectureUserInfo[size];
        }
    };
}
