/*
 * Carries one delivery record for a course order: the recipient's name and phone, a postal address
 * split into province, city, county, street address and postcode, the carrier with its tracking id
 * and link, the lecture name, the order id and a delivered flag. It can be passed between Android
 * components as a Parcelable: writeToParcel writes every field in a fixed order, the Parcel
 * constructor reads them back in that same order, and CREATOR is the entry point.
 */
package com.vallenix.android.uni.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class LogisticsItem extends BaseData implements Parcelable {

    private int courseId;
    private String phone;
    private boolean delivered;
    private String address;
    private String county;
    private String name;
    private String logisticsOrderId;
    private String province;
    private String logisticsCompany;
    private String logisticsUrl;
    private String postcode;
    private String lectureName;
    private long orderId;
    private String city;

    public int getCourseId() {
        return courseId;
    }

    public void setCourseId(int courseId) {
        this.courseId = courseId;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public void setDelivered(boolean delivered) {
        this.delivered = delivered;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLogisticsOrderId(String logisticsOrderId) {
        this.logisticsOrderId = logisticsOrderId;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public void setLogisticsCompany(String logisticsCompany) {
        this.logisticsCompany = logisticsCompany;
    }

    public void setLogisticsUrl(String logisticsUrl) {
        this.logisticsUrl = logisticsUrl;
    }

    public void setPostcode(String postcode) {
        this.postcode = postcode;
    }

    public void setLectureName(String lectureName) {
        this.lectureName = lectureName;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getPhone() {
        return phone;
    }

    public boolean isDelivered() {
        return delivered;
    }

    public String getAddress() {
        return address;
    }

    public String getCounty() {
        return county;
    }

    public String getName() {
        return name;
    }

    public String getLogisticsOrderId() {
        return logisticsOrderId;
    }

    public String getProvince() {
        return province;
    }

    public String getLogisticsCompany() {
        return logisticsCompany;
    }

    public String getLogisticsUrl() {
        return logisticsUrl;
    }

    public String getPostcode() {
        return postcode;
    }

    public String getLectureName() {
        return lectureName;
    }

    public long getOrderId() {
        return orderId;
    }

    public String getCity() {
        return city;
    }

    /**
     * Leaves every field at its default value (0, false or null) for code that fills it through
     * setters.
     */
    public LogisticsItem() {
    }

    @Override
    public int describeContents() {
        // Returning 0 says the parcel holds no special objects such as file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.courseId);
        dest.writeString(this.phone);
        // The flag is written as one byte: 1 for true, 0 for false.
        dest.writeByte(this.delivered ? (byte) 1 : (byte) 0);
        dest.writeString(this.address);
        dest.writeString(this.county);
        dest.writeString(this.name);
        dest.writeString(this.logisticsOrderId);
        dest.writeString(this.province);
        dest.writeString(this.logisticsCompany);
        dest.writeString(this.logisticsUrl);
        dest.writeString(this.postcode);
        dest.writeString(this.lectureName);
        dest.writeLong(this.orderId);
        dest.writeString(this.city);
    }

    /**
     * Reads in exactly the order writeToParcel wrote: an int, a string, a byte, nine strings, a
     * long, then a final string.
     */
    protected LogisticsItem(Parcel in) {
        this.courseId = in.readInt();
        this.phone = in.readString();
        // Any nonzero byte reads as true, so the 1 written for true comes back as true.
        this.delivered = in.readByte() != 0;
        this.address = in.readString();
        this.county = in.readString();
        this.name = in.readString();
        this.logisticsOrderId = in.readString();
        this.province = in.readString();
        this.logisticsCompany = in.readString();
        this.logisticsUrl = in.readString();
        this.postcode = in.readString();
        this.lectureName = in.readString();
        this.orderId = in.readLong();
        this.city = in.readString();
    }

    /**
     * Android finds this static field by name to rebuild items; createFromParcel and newArray pass
     * the work to helpers that call the Parcel constructor or allocate the array.
     */
    public static final Parcelable.Creator<LogisticsItem> CREATOR = new Creator<LogisticsItem>() {
        @Override
        public LogisticsItem createFromParcel(Parcel source) {
            return readItem(source);
        }

        @Override
        public LogisticsItem[] newArray(int size) {
            return newItemArray(size);
        }

        public LogisticsItem readItem(Parcel source) {
            return new LogisticsItem(source);
        }

        public LogisticsItem[] newItemArray(int size) {
            // Every slot of the new array starts as null.
            return new LogisticsItem[size];
        }
    };
}
