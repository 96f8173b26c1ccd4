/*
 * Shows a lecture's hot comments with a link to the full comment list. On activity creation it
 * reads the lecture and prefix from the arguments and requests hot comments through LectureApi.
 * When the data arrives it installs a CommentAdapter2, which shows the comments followed by a
 * "more" row, or a single empty-state row when there are none. Tapping "more" routes to the
 * lecture comment page and logs a statistics event.
 */
package com.vallenix.android.ke.detail.contents;

import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.ke.detail.LectureSPUDetail;
import com.vallenix.android.retrofit.data.BaseRsp;

import java.util.List;
import java.util.Locale;

import unnamed.ApiObserver;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.LectureApi;
import unnamed.LectureCommentViewHolder;
import unnamed.R;
import unnamed.Router;
import unnamed.Statistics2;

public class LectureEvaluationFragment extends FbFragment {

    private RecyclerView recyclerView;

    @Nullable
    @Override
    public View createContentView(LayoutInflater layoutInflater, @Nullable ViewGroup viewGroup, @Nullable Bundle bundle) {
        recyclerView = new RecyclerView(viewGroup.getContext());
        recyclerView.setPadding(0, DensityUtils.dpToPx(12), 0, 0);
        recyclerView.setClipToPadding(false);
        return recyclerView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle bundle) {
        super.onActivityCreated(bundle);

        LectureSPUDetail lecture = getArguments().getParcelable("lecture");
        // A missing lecture or chosen lecture falls back to id 0, and hot comments are still
        // requested for that id.
        long lectureId = lecture != null && lecture.getChosenLecture() != null ? lecture.getChosenLecture().getId() : 0;
        String kePrefix = getArguments().getString("KE_PREFIX");
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        // The adapter is set only in onData, so until the response arrives the list has no adapter
        // and shows no rows.
        LectureApi.createApi().getHotComments(kePrefix, lectureId).subscribe(new ApiObserver<BaseRsp<List<LectureComment>>>(this) {
            @Override
            public void onData(BaseRsp<List<LectureComment>> rsp) {
                recyclerView.setAdapter(new CommentAdapter2(kePrefix, lectureId, rsp.getData()));
            }
        });
    }

    /**
     * Builds its rows from one fixed comment list. With comments, the rows are the comments and
     * then one "more" row; with a null or empty list, the only row is the empty-state view.
     */
    static class CommentAdapter2 extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        private final String kePrefix;
        private final long lectureId;
        private final List<LectureComment> comments;

        /**
         * These are view type ids for the two extra rows. Comment rows use the default type from
         * super.getItemViewType, so these ids must differ from it.
         */
        private final int emptyViewType = 11;

        private final int moreViewType = 12;

        private CommentAdapter2(String kePrefix, long lectureId, List<LectureComment> comments) {
            this.kePrefix = kePrefix;
            this.lectureId = lectureId;
            this.comments = comments;
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            // Any type other than the two extra ones gets a comment view holder.
            switch (i) {
                case emptyViewType:
                    return createEmptyView(viewGroup);
                case moreViewType:
                    return createMoreView(viewGroup);
            }
            return new LectureCommentViewHolder(viewGroup);
        }

        private RecyclerView.ViewHolder createEmptyView(@NonNull ViewGroup viewGroup) {
            TextView emptyView = new TextView(viewGroup.getContext());
            emptyView.setText("暂无评价");
            emptyView.setTextSize(14);
            emptyView.setGravity(Gravity.CENTER);
            emptyView.setTextColor(Utils.getApp().getResources().getColor(R.color.fb_smoke));
            emptyView.setCompoundDrawablesWithIntrinsicBounds(0, R.drawable.list_empty, 0, 0);
            emptyView.setCompoundDrawablePadding(DensityUtils.dpToPx(30));
            emptyView.setPadding(DensityUtils.dpToPx(25), DensityUtils.dpToPx(90), DensityUtils.dpToPx(25), DensityUtils.dpToPx(90));
            emptyView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(emptyView) {
            };
        }

        private RecyclerView.ViewHolder createMoreView(@NonNull ViewGroup viewGroup) {
            TextView view = new TextView(viewGroup.getContext());
            view.setText("查看更多");
            view.setTextSize(12);
            view.setTextColor(Utils.getApp().getResources().getColor(R.color.fb_hint));
            view.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.arrow_right, 0);
            view.setCompoundDrawablePadding(DensityUtils.dpToPx(5));
            view.setPadding(DensityUtils.dpToPx(25), DensityUtils.dpToPx(25), DensityUtils.dpToPx(25), DensityUtils.dpToPx(25));
            view.setOnClickListener(this::onMoreClick);
            FrameLayout frameLayout = new FrameLayout(viewGroup.getContext());
            frameLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
            view.setLayoutParams(layoutParams);
            frameLayout.addView(view);
            return new RecyclerView.ViewHolder(frameLayout) {
            };
        }

        private void onMoreClick(View v) {
            // Locale.ROOT keeps %d in ASCII digits on any device locale. The built path matches
            // the "/{kePrefix}/lecture/comment/{lectureId}" route that LectureCommentsActivity is
            // registered under.
            Router.getInstance().route(v.getContext(), String.format(Locale.ROOT, "/%s/lecture/comment/%d", kePrefix, lectureId));
            Statistics2.logEventWithId(20012016L);
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            // Only comment rows bind data. The empty and "more" rows are static, so i here is
            // always below comments.size().
            if (viewHolder instanceof LectureCommentViewHolder) {
                ((LectureCommentViewHolder) viewHolder).bindComment(comments.get(i));
            }
        }

        @Override
        public int getItemCount() {
            // For example, 3 comments give 4 rows (3 comments plus "more"), and a null or empty
            // list gives 1 row.
            return CollectionUtils.isEmpty(comments) ? 1 : comments.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            // The empty check comes first, so with no comments the single row is the empty view
            // rather than the "more" row.
            if (CollectionUtils.isEmpty(comments)) {
                return emptyViewType;
            } else if (position >= getItemCount() - 1) {
                return moreViewType;
            }
            return super.getItemViewType(position);
        }
    }
}
