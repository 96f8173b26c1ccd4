/*
 * Chat item for a voice message kept as the first element of a TIMMessage. bindContent fills the
 * bubble with the length in seconds and an arrow on one side, and a tap calls play. play looks for
 * the audio in order: the element's own path, a cached copy named by its uuid, and last a download
 * into that cache path. Every path ends in playFile, which hands an open stream to AudioPlayer2.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallenix.android.im.timchat.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMMessage;
import com.tencent.imsdk.TIMSoundElem;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Voice message. The bubble shows the length; a tap plays it, downloading it into the IM cache
 * first when it came from someone else.
 */
public class VoiceMessageItem extends ChatMessageItem {

    /**
     * The message's first element must be a TIMSoundElem; otherwise soundElem throws a
     * ClassCastException.
     */
    public VoiceMessageItem(TIMMessage message) {
        this.message = message;
    }

    /** An outgoing voice message of the recorded file and its length in seconds. */
    public VoiceMessageItem(long duration, String filePath) {
        message = new TIMMessage();
        TIMSoundElem elem = new TIMSoundElem();
        elem.setPath(filePath);
        elem.setDuration(duration);
        message.addElement(elem);
    }

    private TIMSoundElem soundElem() {
        return (TIMSoundElem) message.getElement(0);
    }

    @Override
    public void bindContent(MessageAdapter.MessageViewHolder holder, final Context context) {
        // The bubble is cleared before the revoked check, so a revoked item also starts from an
        // empty bubble.
        clearBubble(holder);
        if (handleRevoked(holder)) {
            return;
        }
        RelativeLayout bubble = bindBubble(holder);
        TextView textView = new TextView(context);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        textView.setTextColor(message.isSelf() ? Color.WHITE : Color.BLACK);
        // Example: a 5-second message reads ▶ 5" when received and 5" ◀ when sent by this user.
        textView.setText((message.isSelf() ? "" : "▶ ") + soundElem().getDuration() + "\"" + (message.isSelf() ? " ◀" : ""));
        bubble.addView(textView);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                play();
            }
        });
        updateStatus(holder);
    }

    private void play() {
        final TIMSoundElem elem = soundElem();
        String localPath = elem.getPath();
        if (localPath != null && new File(localPath).exists()) {
            playFile(localPath);
            return;
        }
        // Downloads are kept under uuid plus .amr, so a second tap plays the cached copy without
        // fetching it again.
        final String cachePath = FileUtil.getCacheFilePath(elem.getUuid() + ".amr");
        if (new File(cachePath).exists()) {
            playFile(cachePath);
            return;
        }
        // The download runs asynchronously; playback starts only in onSuccess, and on failure the
        // error is just logged and nothing plays.
        elem.getSoundToFile(cachePath, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("VoiceMessageItem", "getSoundToFile failed. code: " + code + " errmsg: " + desc);
            }

            @Override
            public void onSuccess() {
                playFile(cachePath);
            }
        });
    }

    private void playFile(String path) {
        FileInputStream fis = null;
        try {
            // The stream is closed in finally as soon as play returns.
            fis = new FileInputStream(path);
            AudioPlayer2.getInstance().play(fis);
        } catch (IOException e) {
            Log.e("VoiceMessageItem", "play failed", e);
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    @Override
    public String getSummary() {
        String revoked = getRevokedText();
        if (revoked != null) {
            return revoked;
        }
        // A revoked message gives its revoked text instead of this label.
        return "[语音]";
    }

    /** Voice messages are not saved to the device. */
    @Override
    public void release() {
    }
}
