/*
 * Opens the group chat route for a group id through Router and then logs an event. Ids of zero or
 * below only show a retry toast.
 */
package unnamed;

import android.content.Context;

public class GroupChatLauncher {

    /**
     * 打开群聊
     *
     * @param groupId 群聊的id
     */
    public static void openGroupChat(Context context, int groupId) {
        if (groupId <= 0) {
            ToastUtils.show("群聊初始化中，请稍后再试");
            return;
        }

        Router.getInstance().open(context, new ApiRequest.Builder()
                .setUrl("/im/chat")
                .addParam("identify", groupId)
                .addParam("typeOrdinal", 2)
                .build());
        Statistics2.logEventWithId(10013202L);
    }
}
