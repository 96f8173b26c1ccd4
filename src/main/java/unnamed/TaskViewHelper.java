/*
 * Static helpers for study-plan task views: date formatting, binding a task row's icon, texts and
 * title constraint, and opening the share fragment for a plan.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.studyplan.common.StudyPlanShareFragment;
import com.vallenix.android.studyplan.data.Plan;
import com.vallenix.android.studyplan.data.Task;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TaskViewHelper {

    /**
     * Years print in full, months and days without leading zeros, in the default time zone. The
     * instance is shared and SimpleDateFormat isn't thread-safe, so call formatDate from one
     * thread at a time.
     */
    static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.M.d");

    public static String formatDate(long timestamp) {
        return dateFormat.format(new Date(timestamp));
    }

    public static void bindTaskItem(View itemView, Task task) {
        ImageView icon = itemView.findViewById(R.id.task_item_icon);
        // The default image stands in while loading and if loading fails.
        ImageLoader.with(icon)
                .load(task.icon)
                .apply(new ImageOptions()
                        .placeholder(R.drawable.vallenix_default_img)
                        .error(R.drawable.vallenix_default_img))
                .into(icon);

        TextView descText = itemView.findViewById(R.id.task_item_desc);
        boolean noDesc = CollectionUtils.isEmpty(task.description);
        if (noDesc) {
            descText.setVisibility(View.GONE);
        } else {
            descText.setText(task.description);
            descText.setVisibility(View.VISIBLE);
        }
        TextView progressText = itemView.findViewById(R.id.task_item_progress);
        // A missing progress view counts as no progress
        boolean noProgress = true;
        if (progressText != null) {
            noProgress = CollectionUtils.isEmpty(task.progressDesc);
            if (noProgress) {
                progressText.setVisibility(View.GONE);
            } else {
                progressText.setText(task.progressDesc);
                progressText.setVisibility(View.VISIBLE);
            }
        }

        TextView titleText = itemView.findViewById(R.id.task_item_title);
        titleText.setText(task.title);
        ConstraintLayout.LayoutParams lp = (ConstraintLayout.LayoutParams) titleText.getLayoutParams();
        // With neither description nor progress shown, the title's bottom is pinned to the root;
        // otherwise -1, ConstraintLayout's UNSET, removes that constraint.
        if (noDesc && noProgress) {
            lp.bottomToBottom = R.id.task_item_root;
        } else {
            lp.bottomToBottom = -1;
        }
    }

    public static void sharePlan(Context context, String prefix, Plan plan) {
        // Anything other than an FbActivity gets no share UI and no error.
        if (!(context instanceof FbActivity)) {
            return;
        }
        FbActivity activity = (FbActivity) context;
        ShareInfo shareInfo = new ShareInfo();
        shareInfo.setJumpUrl(plan.shareUrl);
        shareInfo.setImageUrl(plan.shareUrl);
        // For prefix abc, plan 12 and user 34 the native URL is /abc/studyplan/plan/12?uid=34; the
        // jump and image URLs both use plan.shareUrl.
        shareInfo.setNativeUrl(String.format("/%s/studyplan/plan/%s?uid=%s",
                prefix, plan.id, UserSession.getInstance().getUserId()));
        Bundle arguments = new Bundle();
        // The ShareInfo travels serialized in the fragment arguments, keyed by its class name.
        arguments.putSerializable(ShareInfo.class.getName(), shareInfo);
        activity.getContextDelegate().showFragment(StudyPlanShareFragment.class, arguments);
    }
}
