/*
 * Renders group event notices (joins, quits, kicks, admin changes and info changes) as one
 * centered system line. getSummary builds the text from the tips element in the message's first
 * element, unless setCustomText has supplied an override. bindContent shows that text using the
 * color and background resources given to the constructor, or light gray on transparent when they
 * are unset.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.tencent.imsdk.TIMGroupMemberInfo;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMUserProfile;

import java.util.Iterator;
import java.util.Map;

public class GroupTipsMessage extends ChatMessageItem {
    private String customText;
    /**
     * -1 means unset. bindContent treats any value not above zero as a request for the default.
     */
    private int textColorRes = -1;
    private int backgroundRes = -1;

    public GroupTipsMessage(TIMMessage message) {
        this.message = message;
    }

    public GroupTipsMessage(TIMMessage message, int textColorRes, int backgroundRes) {
        this.message = message;
        this.textColorRes = textColorRes;
        this.backgroundRes = backgroundRes;
    }

    @Override
    public void release() {
        // Nothing to do
    }

    @Override
    public void bindContent(MessageAdapter.MessageViewHolder viewHolder, Context context) {
        viewHolder.leftPanel.setVisibility(View.GONE);
        viewHolder.rightPanel.setVisibility(View.GONE);
        viewHolder.systemMessage.setVisibility(View.VISIBLE);
        viewHolder.systemMessage.setText(getSummary());

        if (textColorRes > 0) {
            viewHolder.systemMessage.setTextColor(context.getResources().getColor(textColorRes));
        } else {
            viewHolder.systemMessage.setTextColor(context.getResources().getColor(AppRes.color.text_gray_light));
        }
        if (backgroundRes > 0) {
            viewHolder.systemMessage.setBackgroundResource(backgroundRes);
        } else {
            viewHolder.systemMessage.setBackgroundColor(context.getResources().getColor(AppRes.color.transparent));
        }
    }

    public void setCustomText(String text) {
        customText = text;
    }

    @Override
    public String getSummary() {
        // A non-empty custom text wins over anything derived from the tips element.
        if (!StringUtils2.isEmpty(customText)) {
            return customText;
        }
        // The message's first element must be a group tips element for this cast to succeed.
        TIMGroupTipsElem elem = (TIMGroupTipsElem) message.getElement(0);
        StringBuilder sb = new StringBuilder();
        // Counter shared by both name-listing loops; only one of them runs per call.
        int i = 0;
        Iterator<Map.Entry<String, TIMGroupMemberInfo>> iter =
                elem.getChangedGroupMemberInfo().entrySet().iterator();
        Iterator<Map.Entry<String, TIMUserProfile>> iterator2 =
                elem.getChangedUserInfo().entrySet().iterator();
        switch (elem.getTipsType()) {
            // Lists the joined users from the changed user profiles. The check runs before each
            // append, so nine names are written and a tenth entry adds "..." in its place.
            case Join:
                while (iterator2.hasNext()) {
                    Map.Entry<String, TIMUserProfile> entry = iterator2.next();
                    if (i > 8) {
                        sb.append("...");
                        break;
                    }

                    sb.append(userDisplayName(entry.getValue()));
                    sb.append(" ");
                    ++i;
                }
                // Each name is followed by a space, so the localized suffix comes right after the
                // last name.
                return sb + ImManager.getInstance().getContext().getString(AppRes.string.summary_group_mem_add);
            case Quit:
                // Quit names the operator. It tries the group name card first, then the nickname,
                // then the raw user id.
                TIMGroupMemberInfo mInfo = elem.getChangedGroupMemberInfo().get(elem.getOpUser());
                String name = mInfo.getNameCard();
                if (StringUtils2.isEmpty(name)) {
                    name = elem.getChangedUserInfo().get(elem.getOpUser()).getNickName();
                }
                return (StringUtils2.isEmpty(name) ? elem.getOpUser() : name) + ImManager.getInstance().getContext().getString(AppRes.string.summary_group_mem_quit);
            case Kick:
                // Kick names only the first user in the user list, using the same card, nickname
                // and id order. A space is put before the quit suffix.
                TIMGroupMemberInfo minfo = elem.getChangedGroupMemberInfo().get(elem.getUserList().get(0));
                String nameBrief = minfo.getNameCard();
                if (StringUtils2.isEmpty(nameBrief)) {
                    nameBrief = elem.getChangedUserInfo().get(elem.getUserList().get(0)).getNickName();
                }
                return (StringUtils2.isEmpty(nameBrief) ? elem.getUserList().get(0) : nameBrief) + " " + ImManager.getInstance().getContext().getString(AppRes.string.summary_group_mem_quit);
            case SetAdmin:
            case CancelAdmin:
                return ImManager.getInstance().getContext().getString(AppRes.string.summary_group_admin_change);
            case ModifyMemberInfo:
                // Member-info changes list member display names, capped at nine the same way as
                // joins.
                while (iter.hasNext()) {
                    Map.Entry<String, TIMGroupMemberInfo> entry = iter.next();
                    if (i > 8) {
                        sb.append("...");
                        break;
                    }
                    sb.append(memberDisplayName(entry.getValue()));
                    sb.append(" ");
                    ++i;
                }
                return sb + ImManager.getInstance().getContext().getString(AppRes.string.summary_group_mem_modify);
            case ModifyGroupInfo:
                return ImManager.getInstance().getContext().getString(AppRes.string.summary_group_info_change);
        }
        // Tip types not handled above give an empty summary.
        return "";
    }

    private String memberDisplayName(TIMGroupMemberInfo info) {
        // Only an exactly empty name card falls back to the user id.
        if (info.getNameCard().equals("")) {
            return info.getUser();
        }
        return info.getNameCard();
    }

    private String userDisplayName(TIMUserProfile info) {
        // An empty nickname falls back to the user's identifier.
        if (StringUtils2.isEmpty(info.getNickName())) {
            return info.getIdentifier();
        }
        return info.getNickName();
    }
}
