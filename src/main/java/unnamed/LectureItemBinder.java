/*
 * Fills one order row for a lecture purchase: the title, a start-end date range with the
 * class-hour count, the paid amount with an extra label when the item is canceled, and up to three
 * teacher slots, each made of an avatar and a name. OrderDetailAdapter calls bindLectureItem for
 * its lecture rows.
 */
package unnamed;

import android.view.View;
import android.widget.ImageView;

import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.business.ke.data.Teacher;
import com.vallenix.android.module.pay.orderlist.UserOrderItem;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class LectureItemBinder {

    /**
     * Parallel to nameIds: index i pairs one avatar view with one name view. The loop in
     * bindTeachers runs over this array's length, so nameIds must be at least as long.
     */
    private static int[] avatarIds = new int[] {
            PayResourceIds.id.avatar1,
            PayResourceIds.id.avatar2,
            PayResourceIds.id.avatar3,
    };

    private static int[] nameIds = new int[] {
            PayResourceIds.id.name1,
            PayResourceIds.id.name2,
            PayResourceIds.id.name3,
    };

    public static void bindLectureItem(View view, UserOrderItem item) {
        Lecture lecture = item.getLectureSummary();
        boolean isRefunded = item.isCanceled();
        // No locale is passed, so the default locale applies. Month and day are not zero-padded
        // here, unlike the template dates in FreeCouponDialog.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.M.d");
        String date = String.format(
                Locale.getDefault(),
                "%s-%s · %d课时",
                sdf.format(new Date(lecture.getStartTime())),
                sdf.format(new Date(lecture.getEndTime())),
                lecture.getClassHours()
        );

        ViewBinder2 binder = new ViewBinder2(view);
        binder.setText(PayResourceIds.id.title, lecture.getTitle())
                .setText(PayResourceIds.id.date, date)
                .setText(PayResourceIds.id.price, String.format(
                        Locale.getDefault(),
                        isRefunded ? "实付金额  %.2f（已取消）" : "实付金额  %.2f",
                        item.getPayFee()
                ));

        bindTeachers(binder, lecture.getTeachers());
    }

    private static void bindTeachers(ViewBinder2 binder, List<Teacher> teachers) {
        for (int i = 0; i < avatarIds.length; i++) {
            int avatarId = avatarIds[i];
            // Slots past the end of the teacher list, or every slot when the list is empty, are
            // made INVISIBLE rather than GONE, so the row layout keeps its space. For example, two
            // teachers fill slots 0 and 1 and hide slot 2, and any teachers beyond the third are
            // not shown.
            if (CollectionUtils.isEmpty(teachers) || i >= teachers.size()) {
                binder.setVisibility(avatarId, View.INVISIBLE)
                        .setVisibility(nameIds[i], View.INVISIBLE);
                continue;
            }
            Teacher teacher = teachers.get(i);
            binder.setVisibility(avatarId, View.VISIBLE)
                    .setVisibility(nameIds[i], View.VISIBLE)
                    .setText(nameIds[i], teacher.getName());
            // The cast assumes every avatar id refers to an ImageView in the bound layout.
            PayConfig
                    .getInstance()
                    .getImageLoader()
                    .load((ImageView) binder.findView(avatarId), teacher.getAvatar());
        }
    }
}
