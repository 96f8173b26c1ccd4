/*
 * Holds the state of one card: its favorite quiz, course list and current course, a status code
 * and loaded page data, some of it kept per course prefix. Getters derive ids, prefixes and a
 * title from favoriteQuiz, falling back to fixed values when parts are null.
 * getCurrentCoursePrefix picks a course prefix by the current course id. Six fields travel through
 * a Parcel, in one fixed order shared by writeToParcel and the Parcel constructor.
 */
package com.vallenix.android.module.home.tiku.cardloader;

import android.os.Parcel;
import android.os.Parcelable;

import com.vallenix.android.business.advert.RecLectureWrapper;
import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.Course;
import com.vallenix.android.business.tiku.common.model.CourseWithConfig;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayPdpgConstData;
import com.vallenix.android.uni.api.BannerApi;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.smallClass.data.SimpleUserReport;
import com.vallenix.android.uni.feature.exercise.latest.data.BriefExerciseInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CollectionUtils;

/**
 * 题库首页用的卡片类型
 */
public class Card extends BaseData implements Parcelable {
    /**
     * Values for mkdsStatus; a card starts at MKDS_NONE until something sets another status.
     */
    public static final int MKDS_NONE = 0;
    public static final int MKDS_STATUS_ENTER_EXAM = 1;
    public static final int MKDS_STATUS_WATING_REPORT = 2;
    public static final int MKDS_STATUS_VIEW_REPORT = 3;

    /**
     * Not written to a Parcel, so a card rebuilt from one reads false here.
     */
    private boolean hasFreeVip;

    // 页面状态
    public boolean infoLoaded = false;
    public boolean courseCollapse = true;
    public List<CourseWithConfig> courseList;
    /**
     * An id, not an index: getCurrentCoursePrefix matches it against each course's getId().
     */
    public int currentCourse;
    public FavoriteQuiz favoriteQuiz;


    public int mkdsStatus = MKDS_NONE;
    public SimpleUserReport userReport;

    public BannerApi.BannerApiResult banner;
    public RecLectureWrapper recMiniBanner;
    public EssayPdpgConstData essayPdpgConstData;

    public BriefExerciseInfo briefExerciseInfo;
    public MenuListApi.MenuInfo menuInfo;

    // 按科目prefix存储
    public Map<String, MenuListApi.MenuInfo> coursePrefixToMenu = new HashMap<>();
    public Map<String, List<Keypoint>> coursePrefixToKeyPoints = new HashMap<>();
    public Map<String, BriefExerciseInfo> coursePrefixToLastUnfinishedExercise = new HashMap<>();

    public static Card EMPTY_CARD = new Card();

    public Card() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them; adding or reordering a field
     * means changing both methods the same way, or later values are read from the wrong bytes.
     */
    protected Card(Parcel in) {
        favoriteQuiz = in.readParcelable(FavoriteQuiz.class.getClassLoader());
        mkdsStatus = in.readInt();
        courseList = in.createTypedArrayList(CourseWithConfig.CREATOR);
        currentCourse = in.readInt();
        infoLoaded = in.readByte() != 0;
        courseCollapse = in.readByte() != 0;
    }

    public static final Creator<Card> CREATOR = new Creator<Card>() {
        @Override
        public Card createFromParcel(Parcel in) {
            return new Card(in);
        }

        @Override
        public Card[] newArray(int size) {
            return new Card[size];
        }
    };

    /**
     * Returns -1 when favoriteQuiz or its course set is null.
     */
    public int getCourseSetId() {
        if (favoriteQuiz != null && favoriteQuiz.getCourseSet() != null) {
            return favoriteQuiz.getCourseSet().getId();
        } else {
            return -1;
        }
    }

    /**
     * Falls back to an empty prefix, not null, when favoriteQuiz or its course set is missing;
     * getCurrentCoursePrefix also returns this fallback.
     */
    public String getCourseSetPrefix() {
        return favoriteQuiz != null && favoriteQuiz.getCourseSet() != null ?
                favoriteQuiz.getCourseSet().getPrefix() : "";
    }

    public String getKeCoursetSetPrefix() {
        return favoriteQuiz != null && favoriteQuiz.getKeCourseSet() != null ?
                favoriteQuiz.getKeCourseSet().getPrefix() : "";
    }

    /**
     * Returns 0 here, not -1 as getCourseSetId does, when there is no quiz.
     */
    public int getQuizId() {
        return favoriteQuiz != null && favoriteQuiz.getQuiz() != null ?
                favoriteQuiz.getQuiz().getId() : 0;
    }

    public int getCurrentCourse() {
        return currentCourse;
    }

    /**
     * Example: with courseList holding courses with ids 3 and 7 and currentCourse 7, it returns
     * course 7's prefix; with currentCourse 5 no id matches and it returns getCourseSetPrefix(),
     * as it also does for a null or empty list.
     */
    public String getCurrentCoursePrefix() {
        int course = getCurrentCourse();
        if (CollectionUtils.isEmpty(courseList)) {
            return getCourseSetPrefix();
        }
        for (Course keCourse : courseList) {
            if (keCourse.getId() == course) {
                return keCourse.getPrefix();
            }
        }
        return getCourseSetPrefix();
    }

    /**
     * With course set "A" and quiz "B" this gives "A-B". Without a quiz it gives "A", and without
     * favoriteQuiz or its course set it gives the fixed placeholder.
     */
    public String genCardTitle() {
        if (favoriteQuiz != null && favoriteQuiz.getCourseSet() != null) {
            CourseSet courseSet = favoriteQuiz.getCourseSet();
            Quiz quiz = this.favoriteQuiz.getQuiz();
            String cardTitle = courseSet.getName();
            if (quiz != null) {
                cardTitle = String.format("%s-%s",
                        courseSet.getName(),
                        quiz.getName());
            }
            return cardTitle;
        } else {
            return "目标考试";
        }

    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // courseList goes through writeTypedList so it pairs with createTypedArrayList and
        // CourseWithConfig.CREATOR on the read side.
        dest.writeParcelable(favoriteQuiz, flags);
        dest.writeInt(mkdsStatus);
        dest.writeTypedList(courseList);
        dest.writeInt(currentCourse);
        dest.writeByte((byte) (infoLoaded ? 1 : 0));
        dest.writeByte((byte) (courseCollapse ? 1 : 0));
    }

    public boolean hasFreeVip() {
        return hasFreeVip;
    }

    public void setHasFreeVip(boolean hasFreeVip) {
        this.hasFreeVip = hasFreeVip;
    }
}
