/*
 * Recycler item binder for a lecture set card in the member lecture list. Cards are sized for a
 * two-column grid from the current screen width. Each card shows a cover, a title and a course
 * count, and opens the set's episode list when tapped. LectureSetSummary is the item type, carried
 * as memberLectures inside MemberLecture.MemberLectureSet; onBindViewHolder casts the item to it
 * and the holder to CardViewHolder.
 */
package com.vallenix.android.uni.feature.member.ui;

import android.graphics.Point;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.live.puzzle.R;

import java.util.HashMap;
import java.util.Map;

import unnamed.DensityUtil;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import unnamed.LoginErrorHandler;
import unnamed.RecyclerItemBinder;
import unnamed.RouteRequest;
import unnamed.Router;
import unnamed.StatLogger3;
import org.apache.commons.lang3.StringUtils;

public class MemberLectureSetCardView extends RecyclerItemBinder {

    public MemberLectureSetCardView() {

    }

    /**
     * Within this file, kePrefix and id form the click route and categoryTitle decides whether a
     * stat is logged; courseId and desc are never read here.
     */
    public static class LectureSetSummary extends BaseData {
        public int id;
        public String coverImage;
        public String title;
        public String desc;
        public String categoryTitle;
        public int episodeNum;
        public int courseId;

        public String kePrefix;

        /**
         * The constructor sets only display fields; id, categoryTitle, courseId and kePrefix keep
         * their defaults unless assigned afterwards.
         */
        public LectureSetSummary(String coverImage, String title, String desc, int episodeNum) {
            this.coverImage = coverImage;
            this.title = title;
            this.desc = desc;
            this.episodeNum = episodeNum;
        }
    }

    public static class CardViewHolder extends RecyclerView.ViewHolder {
        private ImageView coverView;
        private TextView titleView;
        private TextView episodeNumView;

        public CardViewHolder(View itemView) {
            super(itemView);
            coverView = (ImageView) itemView.findViewById(2131296508);
            titleView = (TextView) itemView.findViewById(butterknife.R.id.title);
            episodeNumView = (TextView) itemView.findViewById(2131297137);
        }
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
        return createViewHolder(inflater, parent);
    }

    @NonNull
    protected CardViewHolder createViewHolder(@NonNull LayoutInflater inflater,
            @NonNull ViewGroup parent) {
        return new CardViewHolder(inflater.inflate(2131493949, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, @NonNull Object data) {
        bindItem((CardViewHolder) holder, (LectureSetSummary) data);
    }

    protected void bindItem(@NonNull CardViewHolder holder,
            @NonNull LectureSetSummary data) {
        // Screen width comes from the activity that LoginErrorHandler reports as current, so such
        // an activity must be present when binding.
        Point point = new Point();
        LoginErrorHandler.getInstance().getCurrentActivity().getWindowManager().getDefaultDisplay()
                .getSize(point);
        int screenPadding = DensityUtil.dpToPx(15);
        // Two cards share the width left after three 15dp gaps: if dpToPx(15) returns 45 on a
        // 1080px screen, the width is (1080 - 135) / 2 = 472.
        int imageWidth = (point.x - screenPadding * 3) / 2;
        // The height keeps a 2.0625:1 ratio and is truncated, so 472 / 2.0625 gives 228.
        holder.coverView
                .setLayoutParams(new LinearLayout.LayoutParams(imageWidth, (int) (imageWidth / 2.0625)));
        ImageLoader.with(holder.coverView)
                .load(data.coverImage)
                .apply(new ImageOptions().placeholder(R.drawable.logo_gray).error(R.drawable.logo_gray))
                .into(holder.coverView);
        holder.titleView.setText(data.title);
        // Shows the episode count followed by 课程, so 12 gives 12课程.
        holder.episodeNumView.setText(String.format("%s课程", data.episodeNum));
        holder.itemView.setOnClickListener(v -> onItemClick(data, holder, v));
    }

    private static void onItemClick(LectureSetSummary data, CardViewHolder holder, View v) {
        // The stat event fires only for cards whose category title contains 最近更新, and it carries
        // the set id as type.
        if (!StringUtils.isEmpty(data.categoryTitle) && data.categoryTitle.contains("最近更新")) {
            Map<String, String> map = new HashMap<>();
            map.put("type", String.valueOf(data.id));
            StatLogger3.logEvent("20014003", map);
        }

        // The route is built from kePrefix and id, with the title passed as a parameter: prefix x
        // and id 12 give /x/member/lecture/12/episode/list.
        Router.getInstance().open(holder.itemView.getContext(), new RouteRequest.Builder()
                .setUrl(String.format("/%s/member/lecture/%s/episode/list", data.kePrefix,
                        data.id))
                .addParam("title", data.title)
                .build());
    }
}
