package com.vallenix.android.im.timchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class ImMessageElem extends BaseData implements Parcelable {

    public static final String MSG_TYPE_TEXT = "TIMTextElem";
    public static final String MSG_TYPE_FACE = "TIMFaceElem";
    public static final String MSG_TYPE_CUSTOM = "TIMCustomElem";

    private MessageContent MsgContent;
    private String MsgType;

    public MessageContent getMsgContent() {
        return MsgContent;
    }

    public String getMsgType() {
        return MsgType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(MsgContent, flags);
        dest.writeString(MsgType);
    }

    public static final Creator<ImMessageElem> CREATOR
            = new Creator<ImMessageElem>() {
        @Override
        public ImMessageElem createFromParcel(Parcel in) {
            return new ImMessageElem(in);
        }

        @Override
        public ImMessageElem[] newArray(int size) {
            return new ImMessageElem[size];
        }
    };

    public ImMessageElem() {
    }

    protected ImMessageElem(Parcel in) {
        MsgContent = in.readParcelable(MessageContent.class.getClassLoader());
        MsgType = in.readString();
    }
}
