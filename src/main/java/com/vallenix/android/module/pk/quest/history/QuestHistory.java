/*
 * Holds one page of challenge history from the server: the entries, plus the cursor that
 * QuestHistoryLoader uses as its next request key. QuestHistoryInfo extends PKHistoryInfo with the
 * quest's name and icon, which each history row displays.
 */
package com.vallenix.android.module.pk.quest.history;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.pk.data.PKHistoryInfo;

import java.util.List;

public class QuestHistory extends BaseData {
    private int cursor;
    private List<QuestHistoryInfo> datas;

    public int getCursor() {
        return cursor;
    }

    public List<QuestHistoryInfo> getDatas() {
        return datas;
    }

    static class QuestHistoryInfo extends PKHistoryInfo {
        private String questName;

        private String questIcon;

        public String getQuestName() {
            return questName;
        }

        public String getQuestIcon() {
            return questIcon;
        }
    }
}
