package com.vallenix.android.im.timchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class ImMessage extends BaseData implements Parcelable {
    private long id;
    private ImUserBrief sender;
    private long sendTime;
    private List<ImMessageElem> content;

    public long getId() {
        return id;
    }

    public ImUserBrief getSender() {
        return sender;
    }

    public long getSendTime() {
        return sendTime;
    }

    public List<ImMessageElem> getContent() {
        return content;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(id);
        dest.writeParcelable(sender, flags);
        dest.writeLong(sendTime);
        dest.writeList(content);
    }

    public static final Creator<ImMessage> CREATOR
            = new Creator<ImMessage>() {
        @Override
        public ImMessage createFromParcel(Parcel in) {
            return new ImMessage(in);
        }

        @Override
        public ImMessage[] newArray(int size) {
            return new ImMessage[size];
        }
    };

    public ImMessage() {
    }

    protected ImMessage(Parcel in) {
        id = in.readLong();
        sender = in.readParcelable(ImUserBrief.class.getClassLoader());
        sendTime = in.readLong();
        content = new ArrayList<>();
        in.readList(content, ImMessageElem.class.getClassLoader());
    }
}
