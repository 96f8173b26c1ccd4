/*
 * Builds a padded container around a member prompt bar. Its text and button depend on whether the
 * user is a member for every episode type checked. At the first episode type where the user is not
 * a member, the button is wired to open that type's member center through the router.
 */
package unnamed;

import org.apache.commons.lang3.StringUtils;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

public class MemberPromptViewFactory {
    /**
     * 创建会员提示
     * @param context context
     * @param episodeTypes 用于跳转会员中心
     * @param courseIds 课程id
     * @return 跳转提示
     */
    @Nullable
    public static View createPromptView(Context context
            , String[] episodeTypes, int[] courseIds) {
        LinearLayout container = new LinearLayout(context);
        // Padding is 7dp on the sides and 15dp on top, with none at the bottom, converted to
        // pixels for the screen density.
        container.setPadding(DimenUtils.dpToPx(7), DimenUtils.dpToPx(15), DimenUtils.dpToPx(7), 0);

        // Inflating with a null parent means the layout root's XML layout params are not applied;
        // the next statement sets them.
        View promptView = LayoutInflater.from(context).inflate(R.layout.view_member_prompt, null);
        // The height is fixed at 40dp.
        promptView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, DimenUtils.dpToPx(40)));

        TextView contentTextView = (TextView) promptView.findViewById(R.id.member_prompt_content);
        TextView buttonTextView = (TextView) promptView.findViewById(R.id.member_prompt_button);

        // Starts as true, so an empty courseIds array counts as membership and the button is
        // hidden.
        boolean isMember = true;
        // The loop counts over courseIds but reads episodeTypes[i] before any length check, so
        // episodeTypes needs at least courseIds.length entries.
        for (int i = 0; i < courseIds.length; i++) {
            if (!MemberManager.getInstance().isMember(episodeTypes[i])) {
                isMember = false;
                if (episodeTypes != null && episodeTypes.length > i) {
                    // An empty episode type leaves the button without a click listener, although
                    // the button is still shown.
                    if (!StringUtils.isEmpty((CharSequence) episodeTypes[i])) {
                        final String episodeType = episodeTypes[i];
                        final String url = "/" + episodeType + "/member/center";
                        buttonTextView.setOnClickListener((view) -> {
                            openMemberCenter(context, url, view);
                        });
                    }
                }
                // Stops at the first episode type without membership, so only that type's member
                // center is linked.
                break;
            }
        }

        // 如果都是会员，就不显示了
        buttonTextView.setVisibility(isMember ? View.GONE : View.VISIBLE);
        contentTextView.setText(isMember ? "亲爱的会员，这是你专属的课程权益" : "开通会员，观看相应精选课程");
        container.addView(promptView);
        return container;
    }

    private static void openMemberCenter(Context context, String url, View view) {
        Router.getInstance().open(context, url);
    }
}
