/*
 * Plain address record passed between screens as a Parcelable. Its parcel holds two ints and then
 * six strings, in the same order in the constructor and in writeToParcel. The selected flag is
 * transient and is not parcelled, so a copy rebuilt from a Parcel reports isSelected as false.
 */
package com.vallenix.android.module.address.data;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

/**
 * A delivery address of the user. The field names are the form parameter names the address API
 * takes (AddressAddApi sends every field under its Java name).
 */
public class Address extends BaseData implements Parcelable {

    /**
     * There is no setter, so a new Address has id 0; a non-zero id comes only from a parcel or
     * from outside filling.
     */
    private int id;
    private int userId;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String county;
    private String address;
    // Marks the address picked in the list; kept out of the parcel and the form (null unless set)
    private transient Boolean selected;

    /**
     * For an address built by hand through the setters; id stays 0.
     */
    public Address() {
    }

    /**
     * Must read in the same order writeToParcel writes: id, userId, then name, phone, province,
     * city, county, address.
     */
    protected Address(Parcel in) {
        id = in.readInt();
        userId = in.readInt();
        name = in.readString();
        phone = in.readString();
        province = in.readString();
        city = in.readString();
        county = in.readString();
        address = in.readString();
    }

    public int getId() {
        return id;
    }

    public void setUserId(int userId) {
        this.userId = userId;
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

    public String getProvince() {
        return province;
    }

    public void setProvince(String province) {
        this.province = province;
    }

    public String getCity() {
        return city;
    }

    public void setCity(String city) {
        this.city = city;
    }

    public String getCounty() {
        return county;
    }

    public void setCounty(String county) {
        this.county = county;
    }

    /** The street part of the address. */
    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public boolean isSelected() {
        // A selected value that was never set is null and reads as false here; unboxing it
        // directly would throw.
        return selected != null && selected;
    }

    public void setIsSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // selected is left out, so the flag is lost in the copy.
        dest.writeInt(id);
        dest.writeInt(userId);
        dest.writeString(name);
        dest.writeString(phone);
        dest.writeString(province);
        dest.writeString(city);
        dest.writeString(county);
        dest.writeString(address);
    }

    /**
     * The framework calls this to rebuild an Address from a Parcel, or to make an array of them.
     */
    public static final Creator<Address> CREATOR = new Creator<Address>() {
        @Override
        public Address createFromParcel(Parcel in) {
            return new Address(in);
        }

        @Override
        public Address[] newArray(int size) {
            return new Address[size];
        }
    };
}
