/*
 * Wraps one sellable item with an id, an int contentType and four summary objects of different
 * kinds: a lecture, a lecture set, a guide content summary and a lecture SPU summary. The class
 * does not link contentType to which summary is present; each getter returns its field as stored,
 * which may be null.
 */
package com.vallenix.android.ke.data;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.data.BaseData;

import java.util.List;

public class Goods extends BaseData {

    /**
     * Int codes for contentType; values 4 to 12 have no constant here, and UNKNOWN is -1 because 0
     * is already KE.
     */
    public static final int UNKNOWN = -1;
    public static final int KE = 0;
    public static final int BOOK = 1;
    public static final int SHENLUN = 2;
    public static final int KE_SET = 3;
    public static final int NAV_CONTENT = 13;
    public static final int KE_LECTURE_SPU = 14;

    private int id;
    private int contentType;
    private ContentLecture lectureSummary;
    private LectureSet lectureSetSummary;
    private GuideContentSummary guideContentSummary;
    private LectureSPUSummary lectureSPUSummary;

    public int getId() {
        return id;
    }

    public int getContentType() {
        return contentType;
    }

    public ContentLecture getLectureSummary() {
        return lectureSummary;
    }

    public LectureSet getLectureSetSummary() {
        return lectureSetSummary;
    }

    public GuideContentSummary getGuideContentSummary() {
        return guideContentSummary;
    }

    public LectureSPUSummary getLectureSPUSummary() {
        return lectureSPUSummary;
    }

    /**
     * Extends Lecture with a promotion price, an explanation text and lists of highlights and
     * special identities.
     */
    public static class ContentLecture extends Lecture {

        private float promotionPrice;
        private String explanation;
        private List<Highlight> contentHighlights;
        private List<SpecialIdentity> specialIdentities;

        public float getPromotionPrice() {
            return promotionPrice;
        }

        public String getExplanation() {
            return explanation;
        }

        public List<Highlight> getContentHighlights() {
            return contentHighlights;
        }

        public List<SpecialIdentity> getSpecialIdentities() {
            return specialIdentities;
        }
    }
}
