/*
 * Loads one member lecture by courseId and shows it in a two-column grid: a full-width header,
 * then for each lecture set a full-width label followed by its cards, one per column.
 * MultiTypeAdapter picks the view binder by item class. The span lookup and the spacing decoration
 * both read the shared items list, so they match the adapter only while items is what it shows. A
 * failed request replaces the content with an empty-view message.
 */
package com.vallenix.android.uni.feature.member.activity;

import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.router.annotation.PathVariable;
import com.vallenix.android.router.annotation.Route;
import com.vallenix.android.uni.feature.member.data.MemberLecture;
import com.vallenix.android.uni.feature.member.ui.MemberLectureHeaderView;
import com.vallenix.android.uni.feature.member.ui.MemberLectureLabelView;
import com.vallenix.android.uni.feature.member.ui.MemberLectureSetCardView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DensityUtil;
import unnamed.MemberLectureRequest;
import unnamed.MultiTypeAdapter;
import unnamed.StatLogger3;

@Route("/{kePrefix}/member/lecture/{courseId}")
public class MemberLectureActivity extends BaseActivity {
    @PathVariable
    private String kePrefix;
    @PathVariable
    private int courseId;

    @BindView
    FrameLayout contentContainer;
    @BindView
    RecyclerView recyclerView;
    private MultiTypeAdapter adapter;
    /**
     * Filled by showLecture and read by the span lookup. It is appended to and never cleared here.
     */
    private List<Object> items = new ArrayList<>();

    @Override
    public int getLayoutId() {
        return 2131492966;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupRecyclerView();
        loadLecture();
    }

    private void setupRecyclerView() {
        adapter = new MultiTypeAdapter();
        adapter.register(MemberLectureHeaderView.Data.class, new MemberLectureHeaderView());
        adapter.register(MemberLectureLabelView.Data.class, new MemberLectureLabelView());
        adapter.register(MemberLectureSetCardView.LectureSetSummary.class, new MemberLectureSetCardView());

        // Span count is 2: header and label items span both columns, everything else takes one.
        // Example: items [header, label, card, card, card] lay out as a header row, a label row,
        // two cards, then one card alone.
        final GridLayoutManager layoutManager = new GridLayoutManager(this, 2);
        final GridLayoutManager.SpanSizeLookup spanSizeLookup = new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                Object item = items.get(position);
                return (item instanceof MemberLectureHeaderView.Data
                        || item instanceof MemberLectureLabelView.Data) ? 2 : 1;
            }
        };
        layoutManager.setSpanSizeLookup(spanSizeLookup);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                // Only one-span cards get 2dp of spacing on the left and right and twice that
                // below; full-width rows keep zero offsets.
                int width = DensityUtil.dpToPx(2);
                int position = parent.getChildAdapterPosition(view);
                if (spanSizeLookup.getSpanSize(position) == 1) {
                    outRect.left = width;
                    outRect.right = width;
                    outRect.bottom = width * 2;
                }
            }
        });
        recyclerView.setAdapter(adapter);
    }

    private void loadLecture() {
        new MemberLectureRequest(courseId) {
            @Override
            public void onSuccess(MemberLecture lecture) {
                super.onSuccess(lecture);
                showLecture(lecture);
            }

            @Override
            public void onFailed(int errCode, String errMessage) {
                super.onFailed(errCode, errMessage);
                showLoadError();
            }
        }.call(getActivity());
    }

    private void showLecture(MemberLecture lecture) {
        HashMap params = new HashMap();
        // qualified sets the logged type label and, negated, the header's first argument.
        params.put("type", lecture.qualified ? "会员" : "非会员");
        StatLogger3.logEvent("20014001", params);
        items.add(new MemberLectureHeaderView.Data(!lecture.qualified, lecture.tikuPrefix));
        // With no lecture sets, only the header is shown.
        if (CollectionUtils.isEmpty(lecture.memberLectureSets)) {
            adapter.setItems(items);
            adapter.notifyDataSetChanged();
            return;
        }
        for (MemberLecture.MemberLectureSet set : lecture.memberLectureSets) {
            items.add(new MemberLectureLabelView.Data(set.title, set.brief));
            if (!CollectionUtils.isEmpty(set.memberLectures)) {
                // Each card is given the route's kePrefix and its set's title before it is added.
                for (MemberLectureSetCardView.LectureSetSummary lectureSetSummary : set.memberLectures) {
                    lectureSetSummary.kePrefix = kePrefix;
                    lectureSetSummary.categoryTitle = set.title;
                }
                // memberLectures is an array, so Arrays.asList wraps it for addAll.
                items.addAll(Arrays.asList(set.memberLectures));
            }
        }
        adapter.setItems(items);
        adapter.notifyDataSetChanged();
    }

    private void showLoadError() {
        DensityUtil.showEmptyView(contentContainer, "获取会员课程失败");
    }
}
