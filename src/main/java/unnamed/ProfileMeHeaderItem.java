/*
 * Binds the header row of a profile screen inside a RecyclerView. The view holder caches the
 * header's views, and bindHeader wires the scan, close, settings and login buttons to the current
 * activity. It also loads a circular avatar and shows either a login prompt or the account name,
 * then calls bindMembers for the member rows and the badge. Tourist sessions are checked at bind
 * time for the name text and again at click time for the scan and login buttons. Member data comes
 * from MemberManager, not from the bound item.
 */
package unnamed;

import com.vallenix.android.common.FbApplication;
import io.reactivex.Observable;
import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.ke.data.ProfileMeHeaderData;
import com.vallenix.android.module.vip.data.MemberInfo;
import com.vallenix.android.uni.activity.profile.SettingsActivity;
import com.star.masklibrary.R;

import java.util.List;

public class ProfileMeHeaderItem extends ItemBinder<Object, RecyclerView.ViewHolder>
{
    private static double ratio = 9 / 2.56;

    @Override
    protected void bindViewHolder(final @NonNull RecyclerView.ViewHolder holder, final @NonNull Object item)
    {
        // Holders are assumed to come from createHolder and items to be ProfileMeHeaderData, so
        // any other item type fails this cast.
        bindHeader((ProfileMeViewHolder) holder, (ProfileMeHeaderData) item);
    }

    @NonNull
    @Override
    protected RecyclerView.ViewHolder createViewHolder(final @NonNull LayoutInflater layoutInflater, final @NonNull ViewGroup parent)
    {
        // Delegates to createHolder, which is protected and can be overridden to supply a
        // different ProfileMeViewHolder.
        return createHolder(layoutInflater, parent);
    }

    @NonNull
    protected ProfileMeViewHolder createHolder(final @NonNull LayoutInflater inflater, final @NonNull ViewGroup parent)
    {
        final View view = inflater.inflate(2131493390, parent, false);
        return new ProfileMeViewHolder(view);
    }

    protected void bindHeader(final @NonNull ProfileMeViewHolder holder, final @NonNull ProfileMeHeaderData data)
    {
        // The click handlers capture the activity that is current at bind time. It must be
        // non-null, because its resources are read a few lines below.
        final Activity activity = FbApplication.getInstance().getCurrentActivity();

        holder.flickButton.setOnClickListener(v -> onFlickClick(activity, holder, v));

        final boolean closeButtonVisibility = activity.getResources().getBoolean(R.color.abc_hint_foreground_material_light);
        holder.closeButton.setVisibility(closeButtonVisibility ? View.VISIBLE : View.GONE);
        holder.closeButton.setOnClickListener(v -> onCloseClick(activity, v));

        holder.settingsButton.setOnClickListener(v -> onSettingsClick(activity, v));

        holder.loginRegisterView.setOnClickListener(v -> onLoginClick(holder, activity, v));

        ImageLoader.with(holder.itemView).load(data.getAvatar())
                .apply(new ImageOptions().circleCrop().placeholder(2131231995)).into(holder.avatarView);

        // A tourist session replaces the account name with a login prompt, which fits onLoginClick
        // sending tourists to the login route.
        if (UserSession.getInstance().isTouristLoggedIn())
        {
            holder.nameView.setText("立即登录");
        }
        else
        {
            holder.nameView.setText(data.getAccount());
        }

        bindMembers(holder);
    }

    /**
     * Tourists only get a prompt, and no event is logged. Other users have the event logged, and
     * the scan help screen opens on their first click. It is marked shown before it opens, so
     * later clicks go straight to capture.
     */
    private static void onFlickClick(final Activity activity, final ProfileMeViewHolder holder, final View v)
    {
        if (UserSession.getInstance().isTouristLoggedIn())
        {
            TouristLimitManager.showTouristPrompt((FbActivity) activity);
            return;
        }

        EventLogger.logEventWithId(40010300L);
        Statistics2.getInstance().trackEvent(holder.itemView.getContext(), "fb_my_flick");
        final int coursePrefix = CourseManager.getInstance().getCurrentCourseId();

        if (TipController.getInstance().isScanHelpShown())
        {
            ActivityLauncher2.openCapture(activity, coursePrefix, true);
        }
        else
        {
            TipController.getInstance().markScanHelpShown();
            ActivityLauncher2.openScanHelp(activity, coursePrefix, true);
        }
    }

    private static void onCloseClick(final Activity activity, final View v)
    {
        activity.finish();
    }

    private static void onSettingsClick(final Activity activity, final View v)
    {
        EventLogger.logEventWithId(40010400L);
        ActivityLauncher2.launchActivity((Context) activity, SettingsActivity.class);
    }

    /**
     * Tourists open the login/register route with their tourist token appended to the query
     * string. Signed-in users open the account page with the value 300.
     */
    private static void onLoginClick(final ProfileMeViewHolder holder, final Activity activity, final View v)
    {
        if (UserSession.getInstance().isTouristLoggedIn())
        {
            Router.getInstance().open(holder.loginRegisterView.getContext(),
                    "/login_register?closeable=true&touristable=false&touristToken=" +
                            TouristLimitManager.getInstance().getTouristToken());
        }
        else
        {
            ActivityLauncher2.openAccountPage(activity, 300);
        }
    }

    private void bindMembers(@NonNull ProfileMeViewHolder holder)
    {
        // Old member rows are removed first, so rebinding a recycled holder does not add them a
        // second time.
        holder.memberListLayout.removeAllViews();
        if (!TextUtils.equals("gwy", "kaoyan"))
        {
            holder.memberContainerGroup.setVisibility(View.GONE);
            return;
        }

        List<MemberInfo> memberInfos = MemberManager.getInstance().getMemberInfos();
        // With no member info the whole member section is hidden, and the badge is not bound.
        if (CollectionUtils.isEmpty(memberInfos))
        {
            holder.memberContainerGroup.setVisibility(View.GONE);
            return;
        }

        holder.memberContainerGroup.setVisibility(View.VISIBLE);
        // One row is inflated per member and attached to the list before its name and icon are
        // filled in.
        for (MemberInfo memberInfo : memberInfos)
        {
            View item = LayoutInflater.from(holder.itemView.getContext())
                    .inflate(2131494024, holder.memberListLayout, false);
            holder.memberListLayout.addView(item);
            ((TextView) item.findViewById(2131297869)).setText(memberInfo.getMemberName());
            ImageView memberIconView = item.findViewById(2131297871);
            ImageLoader.with(holder.itemView).load(memberInfo.getIcon()).into(memberIconView);
        }

        bindMemberBadge(holder, memberInfos);
    }

    /**
     * Finds the first member whose category is 2, using a fresh MemberInfo as the default. The
     * identity check below tells "none found" apart from a real match. For example, members with
     * categories [1, 2] show the badge for the second one, while [1, 3] hides it.
     */
    private void bindMemberBadge(ProfileMeViewHolder holder, List<MemberInfo> memberInfos)
    {
        MemberInfo defaultValue = new MemberInfo();
        MemberInfo memberInfo =  Observable
                .fromIterable(memberInfos)
                .filter(member -> isVipMember(member))
                .blockingFirst(defaultValue);

        if (memberInfo == defaultValue)
        {
            holder.memberBadgeView.setVisibility(View.GONE);
        }
        else
        {
            holder.memberBadgeView.setVisibility(View.VISIBLE);
            ImageLoader.with(holder.itemView).load(memberInfo.getIcon()).into(holder.memberBadgeView);
            holder.memberBadgeView.setOnClickListener(v -> onMemberBadgeClick(memberInfo, v));
        }
    }

    /**
     * The throws clause is allowed because the call sits inside an RxJava Predicate, whose test
     * method may throw. Null entries count as non-VIP.
     */
    private static boolean isVipMember(MemberInfo info) throws Exception
    {
        return info != null && info.getMemberCat() == 2;
    }

    /**
     * Logs the event, then opens the rights page for the member's type with a fixed fb_source
     * parameter.
     */
    private static void onMemberBadgeClick(MemberInfo memberInfo, View v)
    {
        Statistics2.logEventWithId(20012020L);
        Router.getInstance().open(v.getContext(), new ApiRequest.Builder()
                .setUrl("/systemClass/rights/" + memberInfo.getMemberType())
                .addParam("fb_source", "personalcenter_status").build());
    }

    /**
     * Looks up each header view once per holder, so later binds reuse the cached references.
     */
    static class ProfileMeViewHolder extends RecyclerView.ViewHolder
    {
        ImageView backgroundView;
        ImageView closeButton;
        ImageView flickButton;
        ImageView settingsButton;
        ImageView avatarView;
        TextView nameView;
        ViewGroup loginRegisterView;

        View memberContainerGroup;
        ViewGroup memberListLayout;
        ImageView memberBadgeView;

        public ProfileMeViewHolder(final View itemView)
        {
            super(itemView);

            backgroundView = itemView.findViewById(2131296528);
            closeButton = itemView.findViewById(2131296493);
            flickButton = itemView.findViewById(2131298757);
            settingsButton = itemView.findViewById(2131298855);
            avatarView = itemView.findViewById(2131296478);
            nameView = itemView.findViewById(2131298080);
            loginRegisterView = itemView.findViewById(2131296280);
            memberContainerGroup = itemView.findViewById(2131298791);
            memberListLayout = itemView.findViewById(2131297866);
            memberBadgeView = itemView.findViewById(2131299077);
        }
    }
}
