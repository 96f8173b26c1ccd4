/*
 * Wraps a chat message whose file element sits at index 0, either received or built from a local
 * path, and draws it as a bubble with two text lines for name and size. Tapping the bubble calls
 * release, which downloads the file to a cache path built from fileName, so the shown name and the
 * saved name come from the same rule. getSummary gives a one-line text for the message, and the
 * revoked text takes its place when there is one.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallenix.android.im.timchat.utils.FileUtil;
import com.tencent.imsdk.TIMCallBack;
import com.tencent.imsdk.TIMFileElem;
import com.tencent.imsdk.TIMMessage;

import java.io.File;

/**
 * File message. The bubble shows the name and size; saving downloads the file into the IM cache
 * folder under its own name.
 */
public class FileMessageItem extends ChatMessageItem {

    public FileMessageItem(TIMMessage message) {
        this.message = message;
    }

    /** An outgoing message of a local file. */
    public FileMessageItem(String filePath) {
        // The new message holds a single file element, so it is element 0, where fileElem reads it
        // back; the name is the path's last segment.
        message = new TIMMessage();
        TIMFileElem elem = new TIMFileElem();
        elem.setPath(filePath);
        elem.setFileName(new File(filePath).getName());
        message.addElement(elem);
    }

    /**
     * Every other method reaches the file through this, so it relies on the file being the
     * message's first element.
     */
    private TIMFileElem fileElem() {
        return (TIMFileElem) message.getElement(0);
    }

    /**
     * Falls back to the path's last segment, then to an empty string; for example an empty name
     * with path "/sdcard/a/b.pdf" gives "b.pdf".
     */
    private String fileName() {
        TIMFileElem elem = fileElem();
        if (elem.getFileName() != null && elem.getFileName().length() > 0) {
            return elem.getFileName();
        }
        return elem.getPath() == null ? "" : new File(elem.getPath()).getName();
    }

    @Override
    public void bindContent(MessageAdapter.MessageViewHolder holder, Context context) {
        // The holder is reused between rows, so the old bubble content is cleared first; a revoked
        // message then shows only its notice.
        clearBubble(holder);
        if (handleRevoked(holder)) {
            return;
        }
        RelativeLayout bubble = bindBubble(holder);
        // Own messages get white text, others black.
        int color = message.isSelf() ? Color.WHITE : Color.BLACK;
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        TextView nameView = new TextView(context);
        nameView.setTextColor(color);
        nameView.setText(fileName());
        content.addView(nameView);
        TextView sizeView = new TextView(context);
        sizeView.setTextColor(color);
        long size = fileElem().getFileSize();
        // A size of 0 or less is replaced by the local file's length, which File.length gives as 0
        // when the file is missing.
        if (size <= 0 && fileElem().getPath() != null) {
            size = new File(fileElem().getPath()).length();
        }
        sizeView.setText(StorageUtil.formatSize(size));
        content.addView(sizeView);
        bubble.addView(content);
        bubble.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                release();
            }
        });
        updateStatus(holder);
    }

    @Override
    public String getSummary() {
        String revoked = getRevokedText();
        if (revoked != null) {
            return revoked;
        }
        return "[文件]" + fileName();
    }

    /** Saves the file into the IM cache folder; an existing copy is kept. */
    @Override
    public void release() {
        final Context context = ImManager.getInstance().getContext();
        // The target depends only on the file name, so any file already saved under that name
        // counts as existing.
        final String path = FileUtil.getCacheFilePath(fileName());
        if (new File(path).exists()) {
            Toast.makeText(context, context.getString(R.string.save_exist), Toast.LENGTH_SHORT).show();
            return;
        }
        // The download is asynchronous; the result reaches the user only as a toast from these
        // callbacks.
        fileElem().getToFile(path, new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                Log.e("FileMessageItem", "getToFile failed. code: " + code + " errmsg: " + desc);
                Toast.makeText(context, context.getString(R.string.save_fail), Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onSuccess() {
                Toast.makeText(context, context.getString(R.string.save_succ), Toast.LENGTH_SHORT).show();
            }
        });
    }
}
