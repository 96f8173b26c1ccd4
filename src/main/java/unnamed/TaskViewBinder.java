/*
 * Fills a task page view from one TaskStatus and sizes its foot icon. bind sets the title, praise
 * message, icon, button text and colors, then hands backgrounds, ornament tints and up to three
 * detail rows to helper methods. Each helper branches on the same status code: 0 is locked, 1 and
 * 2 are active, 3 is done, and 2 also shows the share highlight. The level strings "高级" and "中级"
 * select the high and middle styles; anything else, including an empty level, falls back to the
 * low style.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.blankj.utilcode.util.SpanUtils;
import com.blankj.utilcode.util.Utils;
import com.vallenix.android.training_camp.task.TaskStatus;

import java.text.DecimalFormat;
import java.util.List;
import java.util.Locale;

class TaskViewBinder {
    // binds one task page; status 0 means locked
    static void bind(TaskStatus status, View view, Transformer<TaskStatus, Boolean> okTransformer, Runnable onDetailClick) {
        TaskStatus.TaskAchievement achievement = status.getExtremeAchievement();
        ViewBinder3 binder = new ViewBinder3(view);

        boolean locked = status.getStatus() == 0;
        // Locked tasks show the pre-achievement icon, and unlocked ones show the earned icon.
        String iconUrl = locked ? achievement.getPreAchieveUrl() : achievement.getAchieveUrl();
        binder.setText(ResourceIds2.ViewIds.title, achievement.getName())
                .setTextColor(ResourceIds2.ViewIds.title, locked ? 0xff5e656b : Utils.getApp().getResources().getColor(ResourceIds2.ColorIds.camp_task_title))
                .setText(ResourceIds2.ViewIds.message, buildPraiseText(status))
                .loadImage(ResourceIds2.ViewIds.head_icon, iconUrl)
                .setTextColor(ResourceIds2.ViewIds.faq, locked ? Utils.getApp().getResources().getColor(ResourceIds2.ColorIds.fb_smoke) : 0xffdb9547)
                .setText(ResourceIds2.ViewIds.ok, buttonText(status))
                .setOnClick(ResourceIds2.ViewIds.ok, v -> onOkClick(okTransformer, status, v))
                .setTextColor(ResourceIds2.ViewIds.ok, status.getStatus() == 3 ? 0xffe26822 : Utils.getApp().getResources().getColor(ResourceIds2.ColorIds.fb_white))
                .setOnClick(ResourceIds2.ViewIds.faq, v -> onFaqClick(onDetailClick, v))
                .setVisibility(ResourceIds2.ViewIds.share_bling, status.getStatus() == 2 ? View.VISIBLE : View.INVISIBLE);

        ((TextView)view.findViewById(ResourceIds2.ViewIds.faq)).setCompoundDrawablesWithIntrinsicBounds(
                0, 0, locked ? ResourceIds2.DrawableIds.camp_task_faq_disable : ResourceIds2.DrawableIds.camp_task_faq, 0
        );
        applyButtonStyle(status, achievement, binder);
        applyLevelColors(binder, status);

        // Only the first three detail tasks have slots; further items are ignored, and slots
        // beyond the list size are left untouched.
        List<TaskStatus.TaskAchievementItem> items = status.getExtremeAchievement().getExtremeDetailTaskList();
        if (items.size() > 0) {
            bindDetailItem(binder, ResourceIds2.ViewIds.icon_1, ResourceIds2.ViewIds.text_1, ResourceIds2.ViewIds.progress_1, status, items.get(0));
        }
        if (items.size() > 1) {
            bindDetailItem(binder, ResourceIds2.ViewIds.icon_2, ResourceIds2.ViewIds.text_2, ResourceIds2.ViewIds.progress_2, status, items.get(1));
        }
        if (items.size() > 2) {
            bindDetailItem(binder, ResourceIds2.ViewIds.icon_3, ResourceIds2.ViewIds.text_3, ResourceIds2.ViewIds.progress_3, status, items.get(2));
        }
    }

    private static void onOkClick(Transformer okTransformer, TaskStatus status, View v) {
        Boolean b = (Boolean) okTransformer.apply(status);
    }

    private static void onFaqClick(Runnable onDetailClick, View v) {
        onDetailClick.run();
    }

    static void setFootScale(View view, float fraction) {
        View footView = view.findViewById(ResourceIds2.ViewIds.foot_icon);
        // Views without a foot icon are left unchanged.
        if (footView == null) {
            return;
        }
        // The padding is 20dp scaled by the fraction, made non-negative and truncated: 0.5 gives
        // 10dp per side, -0.5 gives the same 10dp, and 0 removes the padding.
        int paddingX = (int) Math.abs(DensityUtils.dp2px(20.0F) * fraction);
        footView.setPadding(paddingX, paddingX, paddingX, paddingX);
    }

    private static void applyLevelColors(ViewBinder3 binder, TaskStatus status) {
        // Locked tasks get one tint on both ornaments whatever their level, and the method returns
        // before the level switch.
        if (status.getStatus() == 0) {
            binder.setImageTint(ResourceIds2.ViewIds.title_left, 0xffcdcdcd)
                    .setImageTint(ResourceIds2.ViewIds.title_right, 0xffcdcdcd);
            return;
        }
        // A null or empty level is mapped to "" because switching on a null string would throw; ""
        // falls through to the default tint.
        switch (TextUtils.isEmpty(status.getExtremeAchievement().getLevel()) ? "" : status.getExtremeAchievement().getLevel()) {
            case "高级":
                binder.setImageTint(ResourceIds2.ViewIds.title_left, 0xfffcd442)
                        .setImageTint(ResourceIds2.ViewIds.title_right, 0xfffcd442);
                break;
            case "中级":
                binder.setImageTint(ResourceIds2.ViewIds.title_left, 0xfff9a809)
                        .setImageTint(ResourceIds2.ViewIds.title_right, 0xfff9a809);
                break;
            default:
                binder.setImageTint(ResourceIds2.ViewIds.title_left, 0xfffcd5aa)
                        .setImageTint(ResourceIds2.ViewIds.title_right, 0xfffcd5aa);
                break;
        }
    }

    private static void bindDetailItem(ViewBinder3 binder, @IdRes int iconId, @IdRes int titleId, @IdRes int contentId, TaskStatus status, TaskStatus.TaskAchievementItem item) {
        boolean locked = status.getStatus() == 0;

        SpanUtils utils = new SpanUtils();
        // An unlocked finished item shows only the done image; a locked item always shows its
        // progress numbers, even when it is marked done.
        if (!locked && item.isDone()) {
            utils.appendImage(ResourceIds2.DrawableIds.camp_task_done, 2);
        } else if (item.getType() == 1) {
            utils.append(formatScore(item.getUserIncForecastScore()));
            // setForegroundColor applies to the span just appended, so locked tasks also color the
            // user's own figure with fb_smoke, while the suffix always gets that color.
            if (locked) utils.setForegroundColor(Utils.getApp().getResources().getColor(ResourceIds2.ColorIds.fb_smoke));
            // The suffix is drawn at 0.55 of the normal text size.
            utils.append(String.format(Locale.getDefault(), " /%s", formatScore(item.getIncForecastScore())))
                    .setFontProportion(.55f)
                    .setForegroundColor(Utils.getApp().getResources().getColor(ResourceIds2.ColorIds.fb_smoke));
        } else {
            utils.append(String.valueOf(item.getUserCompletedNum()));
            if (locked) utils.setForegroundColor(Utils.getApp().getResources().getColor(ResourceIds2.ColorIds.fb_smoke));
            utils.append(String.format(Locale.getDefault(), " /%d", item.getCompleteNum()))
                    .setFontProportion(.55f)
                    .setForegroundColor(Utils.getApp().getResources().getColor(ResourceIds2.ColorIds.fb_smoke));
        }
        binder.setText(titleId, item.getDetailTaskName())
                .setTextColor(titleId, Utils.getApp().getResources().getColor(locked ? ResourceIds2.ColorIds.camp_task_disable : ResourceIds2.ColorIds.fb_black))
                .setText(contentId, utils.create())
                .loadImage(iconId, status.getStatus() == 0 ? item.getPreDetailTaskIcon() : item.getDetailTaskIcon());
    }

    private static CharSequence formatScore(float num) {
        // "#.##" keeps at most two decimals and drops trailing zeros: 3.456 gives "3.46", and 5.0
        // gives "5".
        DecimalFormat decimalFormat = new DecimalFormat("#.##");
        String score = decimalFormat.format(num);
        return score;
    }

    private static CharSequence buttonText(TaskStatus status) {
        switch (status.getStatus()) {
            case 0:
                return "未解锁";
            case 1:
                return "去做任务";
            case 2:
                return "分享领取奖励";
            case 3:
                return "任务已完成";
            // Unknown status codes reuse the label of status 1.
            default:
                return "去做任务";
        }
    }

    private static void applyButtonStyle(TaskStatus status, TaskStatus.TaskAchievement achievement, ViewBinder3 binder) {
        switch (status.getStatus()) {
            case 1:
            case 2:
                // Statuses 1 and 2 style both the button and the content background by level; an
                // empty level takes the low style directly, because switching on a null string
                // would throw.
                if (TextUtils.isEmpty(achievement.getLevel())) {
                    binder.setBackground(ResourceIds2.ViewIds.ok, ResourceIds2.DrawableIds.camp_task_button_low)
                            .setBackground(ResourceIds2.ViewIds.content, ResourceIds2.DrawableIds.camp_task_bg_low);
                } else {
                    switch (achievement.getLevel()) {
                        case "高级":
                            binder.setBackground(ResourceIds2.ViewIds.ok, ResourceIds2.DrawableIds.camp_task_button_high)
                                    .setBackground(ResourceIds2.ViewIds.content, ResourceIds2.DrawableIds.camp_task_bg_high);
                            break;
                        case "中级":
                            binder.setBackground(ResourceIds2.ViewIds.ok, ResourceIds2.DrawableIds.camp_task_button_middle)
                                    .setBackground(ResourceIds2.ViewIds.content, ResourceIds2.DrawableIds.camp_task_bg_middle);
                            break;
                        default:
                            binder.setBackground(ResourceIds2.ViewIds.ok, ResourceIds2.DrawableIds.camp_task_button_low)
                                    .setBackground(ResourceIds2.ViewIds.content, ResourceIds2.DrawableIds.camp_task_bg_low);
                            break;
                    }
                }
                break;
            case 3:
                // Done tasks share one button background but keep the content background of their
                // level.
                binder.setBackground(ResourceIds2.ViewIds.ok, ResourceIds2.DrawableIds.camp_task_button_done);
                if (TextUtils.isEmpty(achievement.getLevel())) {
                    binder.setBackground(ResourceIds2.ViewIds.content, ResourceIds2.DrawableIds.camp_task_bg_low);
                } else {
                    switch (achievement.getLevel()) {
                        case "高级":
                            binder.setBackground(ResourceIds2.ViewIds.content, ResourceIds2.DrawableIds.camp_task_bg_high);
                            break;
                        case "中级":
                            binder.setBackground(ResourceIds2.ViewIds.content, ResourceIds2.DrawableIds.camp_task_bg_middle);
                            break;
                        default:
                            binder.setBackground(ResourceIds2.ViewIds.content, ResourceIds2.DrawableIds.camp_task_bg_low);
                            break;
                    }
                }
                break;
            // Status 0 and any unknown code get the disabled button and the disabled background.
            default:
                binder.setBackground(ResourceIds2.ViewIds.ok, ResourceIds2.DrawableIds.camp_task_button_disable)
                        .setBackground(ResourceIds2.ViewIds.content, ResourceIds2.DrawableIds.camp_task_bg_disable);
                break;
        }
    }

    private static CharSequence buildPraiseText(TaskStatus status) {
        boolean locked = status.getStatus() == 0;
        int color = Utils.getApp().getResources().getColor(locked ? ResourceIds2.ColorIds.fb_smoke : ResourceIds2.ColorIds.camp_task_title);

        SpanUtils utils = new SpanUtils()
                .append("完成任务且分享 赢取")
                .setForegroundColor(color)
                .append(locked ? " ? " : String.format(Locale.getDefault(), " %.0f ", status.getPraiseMoney()))
                .setForegroundColor(locked ? 0xff5e656b : Utils.getApp().getResources().getColor(ResourceIds2.ColorIds.camp_red))
                .setFontProportion(1.7857143F)
                .setBold()
                .append("元现金奖励")
                .setForegroundColor(color);
        return utils.create();
    }
}
