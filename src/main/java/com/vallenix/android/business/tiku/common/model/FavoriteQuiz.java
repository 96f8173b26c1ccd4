/*
 * Bundles a favorited quiz with its course set, a KeCourseSet and an icon string, and makes the
 * whole bundle Parcelable. There are no setters: the fields come from the public constructor or
 * the parcel constructor, which reads them in the same order writeToParcel writes them. Gson maps
 * the KeCourseSet field to the JSON key "liveConfig".
 */
package com.vallenix.android.business.tiku.common.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.KeCourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.common.data.BaseData;
import com.google.gson.annotations.SerializedName;

public class FavoriteQuiz extends BaseData implements Parcelable {


    private CourseSet courseSet;
    private Quiz quiz;
    /**
     * Gson reads and writes this field under "liveConfig" and not under its field name.
     */
    @SerializedName("liveConfig")
    private KeCourseSet keCourseSet;
    private String icon;

    public FavoriteQuiz(CourseSet courseSet, Quiz quiz, KeCourseSet keCourseSet, String icon) {
        this.courseSet = courseSet;
        this.quiz = quiz;
        this.keCourseSet = keCourseSet;
        this.icon = icon;
    }

    public CourseSet getCourseSet() {
        return courseSet;
    }

    public Quiz getQuiz() {
        return quiz;
    }


    public KeCourseSet getKeCourseSet() {
        return keCourseSet;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeParcelable records the concrete class before the contents and also accepts null.
        // The three objects and the icon must be read back in this exact order.
        dest.writeParcelable(this.courseSet, flags);
        dest.writeParcelable(this.quiz, flags);
        dest.writeParcelable(this.keCourseSet, flags);
        dest.writeString(this.icon);
    }

    protected FavoriteQuiz(Parcel in) {
        // Each read is given the class loader of its declared type, so the parcel can load the
        // class recorded when the object was written.
        this.courseSet = in.readParcelable(CourseSet.class.getClassLoader());
        this.quiz = in.readParcelable(Quiz.class.getClassLoader());
        this.keCourseSet = in.readParcelable(KeCourseSet.class.getClassLoader());
        this.icon = in.readString();
    }

    public static final Creator<FavoriteQuiz> CREATOR = new Creator<FavoriteQuiz>() {
        @Override
        public FavoriteQuiz createFromParcel(Parcel source) {
            return new FavoriteQuiz(source);
        }

        @Override
        public FavoriteQuiz[] newArray(int size) {
            return new FavoriteQuiz[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }
}
