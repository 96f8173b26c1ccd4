package com.vallenix.android.im.timchat.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

public class MessageContent extends BaseData implements Parcelable {

    private String Data;
    private int Index;
    private String Desc;
    private String Ext;
    private String Text;

    public String getData() {
        return Data;
    }

    public int getIndex() {
        return Index;
    }

    public String getDesc() {
        return Desc;
    }

    public String getExt() {
        return Ext;
    }

    public String getText() {
        return Text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(Data);
        dest.writeInt(Index);
        dest.writeString(Desc);
        dest.writeString(Ext);
        dest.writeString(Text);
    }

    public static final Creator<MessageContent> CREATOR
            = new Creator<MessageContent>() {
        @Override
        public MessageContent createFromParcel(Parcel in) {
            return new MessageContent(in);
        }

        @Override
        public MessageContent[] newArray(int size) {
            return new MessageContent[size];
        }
    };

    public MessageContent() {
    }

    protected MessageContent(Parcel in) {
        Data = in.readString();
        Index = in.readInt();
        Desc = in.readString();
        Ext = in.readString();
        Text = in.readString();
    }
}
