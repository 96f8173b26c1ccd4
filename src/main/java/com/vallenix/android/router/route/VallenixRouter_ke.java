/*
 * Supplies the lecture module's routes: routeList builds a new list of twenty-four Routes, each
 * with Integer.MAX_VALUE as its second argument, and returns it. Most patterns take a {kePrefix}
 * placeholder as their first segment, with ids such as {lectureId} or {episodeId} in later
 * segments. LectureDetailActivity and LectureSPUDetailActivity are each reached from three path
 * shapes: an app path, a /web/ path and a /#/ path.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.ke.activity.CalendarActivity;
import com.vallenix.android.ke.activity.DownloadLectureListActivity;
import com.vallenix.android.ke.activity.DownloadMaterialListActivity;
import com.vallenix.android.ke.activity.EpisodeCommentActivity;
import com.vallenix.android.ke.activity.EpisodeCommentListActivity;
import com.vallenix.android.ke.activity.EpisodeSetEpisodesActivity;
import com.vallenix.android.ke.activity.EpisodeSetListActivity;
import com.vallenix.android.ke.activity.FavoriteEpisodeListActivity;
import com.vallenix.android.ke.activity.HistoryEpisodesListActivity;
import com.vallenix.android.ke.activity.LectureEpisodeListActivity;
import com.vallenix.android.ke.activity.LectureMyActivity;
import com.vallenix.android.ke.activity.LectureRoute;
import com.vallenix.android.ke.activity.LectureSearchMineActivity;
import com.vallenix.android.ke.activity.OfflineUserInfoActivity;
import com.vallenix.android.ke.activity.TeacherEpisodeListActivity;
import com.vallenix.android.ke.detail.LectureDetailActivity;
import com.vallenix.android.ke.detail.LectureSPUDetailActivity;
import com.vallenix.android.ke.detail.comments.LectureCommentsActivity;
import com.vallenix.android.ke.home.LectureSetListActivity;
import com.vallenix.android.ke.search.LectureSearchActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteProvider;
import unnamed.Route;

public class VallenixRouter_ke implements RouteProvider {
    @Override
    public List<Route> routeList() {
        List<Route> routes = new ArrayList<>();
        // /lecture/search and /lecture/search/mine are separate literal patterns, of two and three
        // segments, that open different Activities.
        routes.add(new Route("/lecture/search", Integer.MAX_VALUE, LectureSearchActivity.class));
        routes.add(new Route("/lecture/offline/user/info", Integer.MAX_VALUE, OfflineUserInfoActivity.class));
        // Three patterns share /{kePrefix}/lecture/{lectureId}/: episode/list, episodeset/list and
        // episodeset/episode/list. The last adds one segment to the second, so
        // /p/lecture/9/episodeset/list and /p/lecture/9/episodeset/episode/list reach different
        // screens.
        routes.add(new Route("/{kePrefix}/lecture/{lectureId}/episode/list", Integer.MAX_VALUE, LectureEpisodeListActivity.class));
        routes.add(new Route("/{kePrefix}/lecture/mine", Integer.MAX_VALUE, LectureMyActivity.class));
        routes.add(new Route("/{kePrefix}/lecture/{lectureId}/episodeset/list", Integer.MAX_VALUE, EpisodeSetListActivity.class));
        routes.add(new Route("/{kePrefix}/teacher/episode/list", Integer.MAX_VALUE, TeacherEpisodeListActivity.class));
        routes.add(new Route("/{kePrefix}/episode/favorite/list", Integer.MAX_VALUE, FavoriteEpisodeListActivity.class));
        // The download lists use fixed paths without {kePrefix}.
        routes.add(new Route("/download/lecture", Integer.MAX_VALUE, DownloadLectureListActivity.class));
        routes.add(new Route("/download/material", Integer.MAX_VALUE, DownloadMaterialListActivity.class));
        // The id placeholder comes after the literal segments here. For episode 3, the comment
        // list is /p/episode/comment/list/3 and the comment edit screen is
        // /p/episode/comment/edit/3.
        routes.add(new Route("/{kePrefix}/episode/comment/list/{episodeId}", Integer.MAX_VALUE, EpisodeCommentListActivity.class));
        routes.add(new Route("/{kePrefix}/lecture/{lectureId}/episodeset/episode/list", Integer.MAX_VALUE, EpisodeSetEpisodesActivity.class));
        routes.add(new Route("/{kePrefix}/episode/comment/edit/{episodeId}", Integer.MAX_VALUE, EpisodeCommentActivity.class));
        routes.add(new Route("/{kePrefix}/episode/calendar", Integer.MAX_VALUE, CalendarActivity.class));
        routes.add(new Route("/my/history/episode/list", Integer.MAX_VALUE, HistoryEpisodesListActivity.class));
        routes.add(new Route("/lecture/search/mine", Integer.MAX_VALUE, LectureSearchMineActivity.class));
        routes.add(new Route("/{kePrefix}/lecture/route/{lectureId}", Integer.MAX_VALUE, LectureRoute.class));
        routes.add(new Route("/{kePrefix}/lecturespus/detail/{lectureSPUId}", Integer.MAX_VALUE, LectureSPUDetailActivity.class));
        // In the /web/ and /#/ variants, {kePrefix} sits after coursespu instead of leading the
        // path. So /web/coursespu/p/42 and /#/coursespu/p/42 open the same class as
        // /p/lecturespus/detail/42.
        routes.add(new Route("/web/coursespu/{kePrefix}/{lectureSPUId}", Integer.MAX_VALUE, LectureSPUDetailActivity.class));
        routes.add(new Route("/#/coursespu/{kePrefix}/{lectureSPUId}", Integer.MAX_VALUE, LectureSPUDetailActivity.class));
        routes.add(new Route("/{kePrefix}/lecture/comment/{lectureId}", Integer.MAX_VALUE, LectureCommentsActivity.class));
        routes.add(new Route("/{kePrefix}/lecture/detail/{lectureId}", Integer.MAX_VALUE, LectureDetailActivity.class));
        // The lecture detail screen has the same three shapes, with coursedetail and lecturedetail
        // as the literal words in the web forms.
        routes.add(new Route("/web/coursedetail/{kePrefix}/{lectureId}", Integer.MAX_VALUE, LectureDetailActivity.class));
        routes.add(new Route("/#/lecturedetail/{kePrefix}/{lectureId}", Integer.MAX_VALUE, LectureDetailActivity.class));
        // The pattern ends with a literal list segment after {lectureSetId}, so
        // /p/lecture/set/5/list fits.
        routes.add(new Route("/{kePrefix}/lecture/set/{lectureSetId}/list", Integer.MAX_VALUE, LectureSetListActivity.class));
        return routes;
    }
}
