/*
 * Describes a node in a tree of subjects. Each node has a name, an AppItem and child Subjects of
 * the same type, so the tree can nest to any depth. Parcelling writes name, item and children in
 * that order, and the Parcel constructor reads them back in the same order. Each child is rebuilt
 * through the same constructor.
 */
package com.vallenix.android.module.course.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.common.data.BaseData;

import java.util.ArrayList;
import java.util.List;

public class Subject extends BaseData implements Parcelable {
    private String name;
    private AppItem appItemVO;
    private List<Subject> children;

    public String getName() {
        return name;
    }

    public AppItem getAppItemVO() {
        return appItemVO;
    }

    public List<Subject> getChildren() {
        return children;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.name);
        dest.writeParcelable(this.appItemVO, flags);
        // writeList stores each child together with its class, and each child writes its own
        // children the same way.
        dest.writeList(this.children);
    }

    public Subject() {
    }

    protected Subject(Parcel in) {
        this.name = in.readString();
        this.appItemVO = in.readParcelable(AppItem.class.getClassLoader());
        // A new list is always created here, so a null children list that was written out comes
        // back as an empty list.
        this.children = new ArrayList<Subject>();
        in.readList(this.children, Subject.class.getClassLoader());
    }

    public static final Creator<Subject> CREATOR = new Creator<Subject>() {
        @Override
        public Subject createFromParcel(Parcel source) {
            return new Subject(source);
        }

        @Override
        public Subject[] newArray(int size) {
            return new Subject[size];
        }
    };
}
