/*
 * Public front for MemberStateManager2, which holds the cached member data; refresh, clear and the
 * getters pass straight through. The boolean checks look up the state for a tiku prefix and treat
 * a missing state as false. So an unknown prefix, or one queried before the cache has loaded,
 * reads as not a member.
 */
package unnamed;

import androidx.annotation.Nullable;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.vip.data.MemberInfo;
import com.vallenix.android.module.vip.data.TrailMember;

import java.util.List;

public class MemberManager {
    private static volatile MemberManager INSTANCE;

    /**
     * Double-checked lazy singleton; the volatile field makes the fully built instance visible
     * across threads.
     */
    public static MemberManager getInstance() {
        if (INSTANCE == null) {
            synchronized (MemberManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new MemberManager();
                }
            }
        }
        return INSTANCE;
    }

    private MemberManager() {
    }

    /**
     * Refreshing without a callback gives no signal of success or failure.
     */
    public void refresh() {
        refreshWithCallback(null);
    }

    public void refreshWithCallback(Transformer<Boolean, Boolean> finish) {
        MemberStateManager2.getInstance().refresh(finish);
    }

    public void clear() {
        MemberStateManager2.getInstance().clear();
    }

    public List<MemberInfo> getMemberInfos() {
        return MemberStateManager2.getInstance().getMemberInfos();
    }

    @Nullable
    public UserMemberState getUserMemberState(String tikuPrefix) {
        return MemberStateManager2.getInstance().getUserMemberState(tikuPrefix);
    }

    @Nullable
    @Deprecated
    public TrailMember getTrailMember(int memberType) {
        return MemberStateManager2.getInstance().getTrailMember(memberType);
    }

    public TrailMember getTrailMemberByPrefix(String tikuPrefix) {
        return MemberStateManager2.getInstance().getTrailMemberByPrefix(tikuPrefix);
    }

    /**
     * Each of the four checks fetches the state on its own, so any of them may start the manager's
     * lazy load when the user is logged in and no states are cached yet.
     */
    public boolean hasBeenMember(String tikuPrefix) {
        UserMemberState state = MemberStateManager2.getInstance().getUserMemberState(tikuPrefix);
        return state != null && state.isHasBeenMember();
    }

    public boolean isMember(String tikuPrefix) {
        UserMemberState state = MemberStateManager2.getInstance().getUserMemberState(tikuPrefix);
        return state != null && state.isMember();
    }

    public boolean canDraw(String tikuPrefix) {
        UserMemberState state = MemberStateManager2.getInstance().getUserMemberState(tikuPrefix);
        return state != null && state.isCanDraw();
    }

    public boolean hasDraw(String tikuPrefix) {
        UserMemberState state = MemberStateManager2.getInstance().getUserMemberState(tikuPrefix);
        return state != null && state.isHasDraw();
    }

}
