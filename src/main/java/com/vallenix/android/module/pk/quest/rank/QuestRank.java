/*
 * Data object for a quest leaderboard response: the rank type, the listed users, and the current
 * user's own entry. TYPE_ALL and TYPE_TODAY are the values that type is compared with.
 */
package com.vallenix.android.module.pk.quest.rank;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pk.quest.home.QuestState;

import java.util.List;

public class QuestRank extends BaseData {
    public static int TYPE_ALL = 0;
    public static int TYPE_TODAY = 1;
    /**
     * Compared with TYPE_TODAY to decide whether bonus or score is shown.
     */
    private int type;
    private List<QuestState.QuestUser> questUserVOList;
    private QuestState.QuestUser myQuestSt;

    public int getType() {
        return type;
    }

    public List<QuestState.QuestUser> getQuestUserVOList() {
        return questUserVOList;
    }

    public QuestState.QuestUser getMyQuestSt() {
        return myQuestSt;
    }
}
