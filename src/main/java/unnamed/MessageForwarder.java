/*
 * Forwards a chat message in two steps through one lazily created shared instance. stageForward
 * keeps a copy of the message and opens the conversation list in forward mode. Once a conversation
 * is picked, sendForward sends the staged message there, reports the result in a toast and clears
 * it. Calling sendForward with nothing staged shows a failure toast and sends nothing.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.vallenix.android.im.timchat.ui.ConversationListActivity;
import com.tencent.imsdk.TIMConversation;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMValueCallBack;

public class MessageForwarder {
    /**
     * Only one message can be staged; staging again replaces it.
     */
    private TIMMessage pendingMessage;
    private static volatile MessageForwarder instance;

    private MessageForwarder() {
    }

    public static MessageForwarder getInstance() {
        if (instance == null) {
            synchronized (MessageForwarder.class) {
                if (instance == null) {
                    instance = new MessageForwarder();
                }
            }
        }

        return instance;
    }

    public void stageForward(Context context, TIMMessage message) {
        pendingMessage = new TIMMessage();
        pendingMessage.copyFrom(message);

        Intent intent = new Intent(context, ConversationListActivity.class);
        intent.putExtra("type", ConversationListActivity.TYPE_FORWARD);
        context.startActivity(intent);
    }

    public void sendForward(final Context context, TIMConversation conversation) {
        if (pendingMessage == null) {
            Toast.makeText(context, "转发失败：消息不存在", Toast.LENGTH_SHORT).show();
            return;
        }

        conversation.sendMessage(pendingMessage, new TIMValueCallBack() {
            @Override
            public void onError(int code, String desc) {
                Toast.makeText(context, "转发失败：" + desc, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess(Object data) {
                TIMMessage message = (TIMMessage) data;
                Toast.makeText(context, "转发成功", Toast.LENGTH_SHORT).show();
                // After a successful send, the dispatcher is notified with null.
                ImMessageDispatcher.getInstance().notifyMessage((TIMMessage)null);
            }


        });

        // The dispatcher sees the staged message right after the send request, before its callback
        // runs. The field is cleared at once, so a second sendForward needs a new stageForward.
        ImMessageDispatcher.getInstance().notifyMessage(pendingMessage);
        pendingMessage = null;
    }
}
