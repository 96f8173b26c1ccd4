/*
 * Binds one lecture search result into the goods item layout: text fields, up to three teacher
 * avatars, highlight tags and a trial badge. The course id used for navigation comes from the
 * caller's transformer. A row click opens the lecture detail only when that id is non-empty, and
 * it also records a statistics event and a search click log with the keyword and lecture id.
 * Avatar and badge clicks open teacher episodes or the lecture detail tab for the same course id.
 */
package unnamed;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.ke.data.Goods;
import com.vallenix.android.ui.FbFlowLayout;

import java.util.HashMap;
import java.util.List;

public class LectureSearchViewHolder extends RecyclerView.ViewHolder {
    /**
     * Index i of avatarViews holds the view found for avatarIds[i]; both arrays have three slots.
     */
    private final int[] avatarIds;
    private ImageView[] avatarViews;
    private final ViewBinder2 views;

    public LectureSearchViewHolder(ViewGroup viewGroup) {
        super(LayoutInflater.from(viewGroup.getContext()).inflate(AppResources4.LayoutRes2.ke_goods_item, viewGroup, false));
        this.avatarViews = new ImageView[3];
        this.avatarIds = new int[]{AppResources4.IdRes2.avatar1, AppResources4.IdRes2.avatar2, AppResources4.IdRes2.avatar3};
        this.views = new ViewBinder2(this.itemView);
        for (int i = 0; i < this.avatarIds.length; i++) {
            this.avatarViews[i] = (ImageView) this.views.findView(this.avatarIds[i]);
        }
    }

    public void bind(Goods.ContentLecture contentLecture, Transformer<Lecture, String> transformer, String keyword) {
        // The mapper turns the lecture into the course id used by every click target in this row.
        bindLecture(contentLecture, transformer.apply(contentLecture), keyword);
    }

    private void bindLecture(final Goods.ContentLecture contentLecture, final String courseId, final String keyword) {
        bindInfo(GoodsDisplayInfo.fromLecture(contentLecture), courseId);
        // The badge is VISIBLE (0) when audition is allowed and GONE (8) otherwise; its click
        // listener is attached either way.
        this.views.setVisibility(AppResources4.IdRes2.trial, contentLecture.isCanAudition() ? 0 : 8).setClickListener(AppResources4.IdRes2.trial, new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                LectureSearchViewHolder.openLecture(courseId, contentLecture, view);
            }
        });
        // Listeners are set again on each bind so they capture this row's lecture, course id and
        // keyword.
        this.itemView.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public final void onClick(View view) {
                LectureSearchViewHolder.this.onLectureClick(courseId, contentLecture, keyword, view);
            }
        });
    }

    private static void openLecture(String courseId, Goods.ContentLecture contentLecture, View view) {
        CourseRouter.openLectureDetailTab(view.getContext(), courseId, contentLecture.getId(), "bottom_nav_lectures", 1);
    }

    private void onLectureClick(String courseId, Goods.ContentLecture contentLecture, String keyword, View view) {
        // An empty or null course id makes the row click do nothing, and nothing is logged.
        if (TextUtils.isEmpty(courseId)) {
            return;
        }
        Statistics2.logEventWithId(20011005L);
        CourseRouter.openLectureDetail(view.getContext(), courseId, contentLecture.getId(), "lecture_search");
        logSearchClick(keyword, contentLecture.getId());
    }

    private void bindInfo(GoodsDisplayInfo goodsDisplayInfo, String courseId) {
        // A null display info keeps whatever the recycled row showed before.
        if (goodsDisplayInfo == null) {
            return;
        }
        this.views.setText(AppResources4.IdRes2.title, goodsDisplayInfo.getTitle()).setText(AppResources4.IdRes2.subtitle, goodsDisplayInfo.getSubtitle()).setText(AppResources4.IdRes2.price_info, goodsDisplayInfo.getPriceInfo()).setText(AppResources4.IdRes2.sale_info, goodsDisplayInfo.getSaleInfo());
        bindTeachers(goodsDisplayInfo.getTeachers(), courseId);
        LectureSpanFormatter.showHighlightTags((FbFlowLayout) this.views.findView(AppResources4.IdRes2.tags), goodsDisplayInfo.getHighlights());
    }

    private void bindTeachers(List<Teacher> list, final String courseId) {
        // Slots past the teacher list turn INVISIBLE, so the row keeps its width; teachers beyond
        // the third are not shown.
        for (int i = 0; i < this.avatarViews.length; i++) {
            ImageView imageView = this.avatarViews[i];
            if (CollectionUtils.isEmpty(list) || i >= list.size()) {
                imageView.setVisibility(View.INVISIBLE);
            } else {
                imageView.setVisibility(View.VISIBLE);
                final Teacher teacher = list.get(i);
                // Loads through the avatar view itself, with the default icon as both the
                // placeholder and the error image.
                ImageLoader.with(imageView).load(ImageUrls2.getImageUrl(teacher.getAvatar())).apply(new ImageOptions().placeholder(AppResources4.DrawableRes2.icon_teacher_avatar_default).error(AppResources4.DrawableRes2.icon_teacher_avatar_default)).into(imageView);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override // android.view.View.OnClickListener
                    public final void onClick(View view) {
                        LectureSearchViewHolder.openTeacher(courseId, teacher, view);
                    }
                });
            }
        }
    }

    private static void openTeacher(String courseId, Teacher teacher, View view) {
        CourseRouter.openTeacherEpisodes(view.getContext(), courseId, teacher);
    }

    /**
     * Reuses one map twice. The query and the clicked id are first serialized as the JSON payload,
     * then the map is cleared and refilled with uid, timestamp, page id and event id for the log
     * call's second argument.
     */
    private void logSearchClick(String keyword, long lectureId) {
        HashMap hashMap = new HashMap();
        hashMap.put("query", keyword);
        // Values are stored as strings; for example, lecture id 42 becomes "42".
        hashMap.put("click_object_id", "" + lectureId);
        String json = JsonUtils.toJson(hashMap);
        hashMap.clear();
        hashMap.put("uid", "" + UserSession.getInstance().getUserId());
        hashMap.put("ts", "" + System.currentTimeMillis());
        hashMap.put("page_id", "lecture_search");
        hashMap.put("event_id", String.valueOf(40002));
        TrackLogUploader.getInstance().log("", hashMap, json);
    }
}
