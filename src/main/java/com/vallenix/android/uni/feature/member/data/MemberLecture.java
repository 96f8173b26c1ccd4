/*
 * Data for a member lecture page: a course id, a qualification flag, a prefix string and the
 * lecture sets to list, each holding its own card summaries.
 */
package com.vallenix.android.uni.feature.member.data;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.uni.feature.member.ui.MemberLectureSetCardView;

public class MemberLecture extends BaseData {
    public int courseId;
    public boolean qualified;
    public String tikuPrefix;
    public MemberLectureSet[] memberLectureSets;

    public static class MemberLectureSet extends BaseData {
        public int id;
        public String title;
        public String brief;

        /**
         * Each entry is the item type that MemberLectureSetCardView binds as one card.
         */
        public MemberLectureSetCardView.LectureSetSummary[] memberLectures;
    }
}
