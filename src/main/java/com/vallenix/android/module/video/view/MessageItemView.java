/*
 * Renders one chat message as a single TextView line in the video screen and copies its text on a
 * double click. setMessage stores the message and, once the activity has room info, passes its
 * fields to renderMessage. renderMessage picks the text and color by message type and user type.
 * Colors are read from resources once in the constructor, and the click handler keeps the last
 * click time between calls.
 */
package com.vallenix.android.module.video.view;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.video.activity.VideoActivity;
import com.vallenix.android.module.video.data.Message;

import unnamed.R;
import unnamed.SingletonToast;
import unnamed.StringUtils2;

public class MessageItemView extends FbLinearLayout implements View.OnClickListener {

    private static final String TAG = MessageItemView.class.getName();

    @BindView
    TextView messageContentView;

    private Message message;

    private VideoActivity activity;

    private String teacherPrefix;
    private String assistantPrefix;
    private int teacherColor;
    private int assistantColor;
    private int textColor;
    private int systemColor;

    private long lastClickTime;

    public MessageItemView(VideoActivity activity) {
        super(activity.getBaseContext());
        this.activity = activity;

        // These colors are resolved here once and reused for every message this view shows.
        Resources res = getResources();
        teacherPrefix = res.getString(R.string.chat_teacher_prefix);
        assistantPrefix = res.getString(R.string.chat_assistant_prefix);
        teacherColor = res.getColor(R.color.yellow_default);
        assistantColor = res.getColor(R.color.video_chat_assistant);
        textColor = res.getColor(R.color.text_black_light);
        systemColor = res.getColor(R.color.video_chat_system);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_message, this, true);
        ButterKnife.bind(this);

        // The click listener sits on the text view, so only taps on the text reach onClick.
        messageContentView.setOnClickListener(this);
    }

    public void setMessage(Message message) {
        // The message is stored before the room-info check, so a double click can copy it even
        // when nothing was rendered.
        this.message = message;

        int userId = message.getUserId();

        if (activity.getRoomInfo() == null) {
            return;
        }

        String nick = message.getNickname();
        // An empty or missing nickname falls back to the user id, e.g. user 1024 shows as "1024".
        if (StringUtils2.isEmpty(nick)) {
            nick = String.valueOf(userId);
        }

        renderMessage(userId, nick,
                message.getUserType(), message.getContent(), message.getMessageType());
    }

    private void renderMessage(int userId, String nick,
            int userType, String content, int messageType) {
        if (activity == null || activity.getRoomInfo() == null) {
            return;
        }
        activity.getRoomInfo();

        // Message type 2 is checked first, so it wins over any user type and shows the bare
        // content without a nick.
        if (messageType == 2) {
            messageContentView.setText(content);
            messageContentView.setTextColor(systemColor);
        } else if (1 == userType) {
            messageContentView.setText(String.format("[老师]%s：%s", nick, content));
            messageContentView.setTextColor(teacherColor);
        } else if (4 == userType){
            messageContentView.setText(String.format("[助教]%s：%s", nick, content));
            messageContentView.setTextColor(assistantColor);
        } else {
            // For nick "Amy" and content "hi" the text is "Amy：hi". The gray span covers indexes 0
            // to 4, the nick plus the full-width colon, and the rest takes textColor.
            SpannableStringBuilder ssb = new SpannableStringBuilder(nick + "：" + content);
            ssb.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.text_gray_light)), 0, nick.length() + 1,
                    Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
            messageContentView.setText(ssb);
            messageContentView.setTextColor(textColor);
        }
    }

    @Override
    public void onClick(View v) {
        // A second click within 500 ms copies the message.
        long curClickTime = System.currentTimeMillis();
        // lastClickTime only moves on a click that starts a new pair. For clicks at 0, 300 and 450
        // ms, each later click is measured from 0, so both the second and the third copy.
        if (curClickTime - lastClickTime > 500) {
            lastClickTime = curClickTime;
        } else {
            copyMessage();
        }
    }

    private void copyMessage() {
        String messageContent = "";
        if (message != null) {
            messageContent = message.getContent();
        }
        // Nothing is copied or toasted when there is no message or its content is empty.
        if (!StringUtils2.isEmpty(messageContent)) {
            ClipboardManager cmb = (ClipboardManager) getContext().
                    getSystemService(Context.CLIPBOARD_SERVICE);
            cmb.setPrimaryClip(ClipData.newPlainText("", messageContent));
            SingletonToast.makeToast(getContext(), getContext().getString(R.string.play_message_copy),
                    Toast.LENGTH_SHORT).show();
        }
    }
}
