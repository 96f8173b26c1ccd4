/*
 * Builds the study-plan route table of nine templates, all starting with /{kePrefix}/studyplan.
 * Most targets are activities, but plan/{planId} and home go to StudyplanRouter and
 * StudyplanHomeRouter. EditActivity is the target of both /create, which has no {planId}, and
 * /{planId}/edit.
 */
package com.vallenix.android.router.route;

import com.vallenix.android.studyplan.StudyplanHomeRouter;
import com.vallenix.android.studyplan.StudyplanRouter;
import com.vallenix.android.studyplan.edit.EditActivity;
import com.vallenix.android.studyplan.history.HistoryActivity;
import com.vallenix.android.studyplan.plandetail.PlanDetailActivity;
import com.vallenix.android.studyplan.report.ReportActivity;
import com.vallenix.android.studyplan.timetask.TimeTaskActivity;
import com.vallenix.android.studyplan.today.TodayActivity;

import java.util.ArrayList;
import java.util.List;

import unnamed.RouteInfo;
import unnamed.RouteProvider;

public class VallenixRouter_studyplan implements RouteProvider {

    @Override
    public List<RouteInfo> routeList() {
        List<RouteInfo> routeInfos = new ArrayList<>();
        routeInfos.add(new RouteInfo("/{kePrefix}/studyplan/today", Integer.MAX_VALUE, TodayActivity.class));
        // Here {planId} follows studyplan directly, while the today, history, create and home
        // entries put a fixed word in that position.
        routeInfos.add(new RouteInfo("/{kePrefix}/studyplan/{planId}/timetask/{taskId}", Integer.MAX_VALUE, TimeTaskActivity.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/studyplan/history", Integer.MAX_VALUE, HistoryActivity.class));
        // Unlike the other plan routes, this one puts the fixed word plan before {planId}.
        routeInfos.add(new RouteInfo("/{kePrefix}/studyplan/plan/{planId}", Integer.MAX_VALUE, StudyplanRouter.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/studyplan/create", Integer.MAX_VALUE, EditActivity.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/studyplan/{planId}/edit", Integer.MAX_VALUE, EditActivity.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/studyplan/{planId}/detail", Integer.MAX_VALUE, PlanDetailActivity.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/studyplan/{planId}/report", Integer.MAX_VALUE, ReportActivity.class));
        routeInfos.add(new RouteInfo("/{kePrefix}/studyplan/home", Integer.MAX_VALUE, StudyplanHomeRouter.class));
        return routeInfos;
    }
}
