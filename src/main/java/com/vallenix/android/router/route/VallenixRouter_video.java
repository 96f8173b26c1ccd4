/*
 * Maps three video routes to their activities. The offline play and live entries share the
 * lecture/episode stem, while replays take only {kePrefix} and {episodeId}.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.module.video.activity.LiveActivity;
import com.vallenix.android.module.video.activity.OfflinePlayActivity;
import com.vallenix.android.module.video.module.replay.ReplaysActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_video implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> routeInfos = new ArrayList<>();
        // This template and the next differ only in the final video or live segment; both carry
        // {lectureId} and {episodeId}.
        routeInfos.add(new RouteInfo("/{kePrefix}/lecture/{lectureId}/episode/{episodeId}/video", Integer.MAX_VALUE, OfflinePlayActivity.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/lecture/{lectureId}/episode/{episodeId}/live", Integer.MAX_VALUE, LiveActivity.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/video/replay/{episodeId}", Integer.MAX_VALUE, ReplaysActivity.class));
        return routeInfos;
    }
}
