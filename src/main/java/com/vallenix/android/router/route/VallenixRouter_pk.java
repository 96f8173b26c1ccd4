/*
 * Lists the pk module's routes: routeList returns a new list of twelve entries, each pairing a
 * path template with the activity that serves it. Six sit under /{course}/pk. The other six serve
 * the quest screens, whose first segment is {course} for match, result and rank but {tiPrefix} for
 * home, histories and bonus.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.pk.activity.PKHistoryActivity;
import com.vallenix.android.module.pk.activity.PKHomeActivity;
import com.vallenix.android.module.pk.activity.PKMatchActivity;
import com.vallenix.android.module.pk.activity.PKPositionSelectActivity;
import com.vallenix.android.module.pk.activity.PKRankActivity;
import com.vallenix.android.module.pk.activity.result.PKResultActivity;
import com.vallenix.android.module.pk.quest.history.QuestBonusActivity;
import com.vallenix.android.module.pk.quest.history.QuestHistoriesActivity;
import com.vallenix.android.module.pk.quest.home.QuestHomeActivity;
import com.vallenix.android.module.pk.quest.pk.QuestMatchActivity;
import com.vallenix.android.module.pk.quest.pk.QuestResultActivity;
import com.vallenix.android.module.pk.quest.rank.QuestRankActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_pk implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> routeInfos = new ArrayList<>();
        // Every entry passes the same Integer.MAX_VALUE second argument, so entries here differ
        // only in their template and target class.
        routeInfos.add(new RouteInfo("/{course}/pk/result", Integer.MAX_VALUE, PKResultActivity.class));
        routeInfos.add(new RouteInfo("/{course}/pk/position/select", Integer.MAX_VALUE, PKPositionSelectActivity.class));
        routeInfos.add(new RouteInfo("/{course}/pk/match", Integer.MAX_VALUE, PKMatchActivity.class));
        routeInfos.add(new RouteInfo("/{course}/pk/rank", Integer.MAX_VALUE, PKRankActivity.class));
        routeInfos.add(new RouteInfo("/{course}/pk/history", Integer.MAX_VALUE, PKHistoryActivity.class));
        routeInfos.add(new RouteInfo("/{course}/pk/home", Integer.MAX_VALUE, PKHomeActivity.class));
        // Only this quest template carries {questId}. The quest result template below has no id
        // segment, so it does not extend this path.
        routeInfos.add(new RouteInfo("/{course}/quest/{questId}/pk/match", Integer.MAX_VALUE, QuestMatchActivity.class));
        routeInfos.add(new RouteInfo("/{course}/quest/pk/result", Integer.MAX_VALUE, QuestResultActivity.class));
        // Only this template carries {productId}, and it names its first segment {tiPrefix} rather
        // than {course}.
        routeInfos.add(new RouteInfo("/{tiPrefix}/quest/home/{productId}", Integer.MAX_VALUE, QuestHomeActivity.class));
        routeInfos.add(new RouteInfo("/{tiPrefix}/quest/pk/histories", Integer.MAX_VALUE, QuestHistoriesActivity.class));
        routeInfos.add(new RouteInfo("/{tiPrefix}/quest/pk/bonus", Integer.MAX_VALUE, QuestBonusActivity.class));
        routeInfos.add(new RouteInfo("/{course}/quest/rank", Integer.MAX_VALUE, QuestRankActivity.class));
        return routeInfos;
    }
}
