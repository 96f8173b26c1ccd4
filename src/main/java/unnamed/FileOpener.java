/*
 * Opens a local file through an ACTION_VIEW intent whose MIME type comes from the extension,
 * turning a missing file or a failed launch into a toast. openImage only packs the URL and display
 * options into extras for UrlImageViewActivity.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import com.vallenix.android.im.timchat.ui.UrlImageViewActivity;

import java.io.File;
import java.util.Locale;

/**
 * Opens a local file in an app that can show its type, and an image URL in the in-app viewer.
 */
public class FileOpener {

    public static void openFile(Context context, String path) {
        File file = new File(path);
        if (!file.exists()) {
            UiHelper.showToast(context, "文件不存在");
            return;
        }
        String mimeType = null;
        int dot = path.lastIndexOf('.');
        if (dot >= 0 && dot < path.length() - 1) {
            mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(
                    path.substring(dot + 1).toLowerCase(Locale.US));
        }
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Starting an activity from a non-activity context needs a new task.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UiHelper.showToast(context, "没有可打开此文件的应用");
        } catch (RuntimeException e) {
            UiHelper.showToast(context, "无法打开此文件");
        }
    }

    /**
     * Shows the image at the URL full screen, over a cover of the given colour resource.
     */
    public static void openImage(Activity activity, String url, int coverColorRes, boolean rotatable, boolean savable) {
        Intent intent = new Intent(activity, UrlImageViewActivity.class);
        intent.putExtra("url", url);
        // The colour is resolved here, so the viewer gets a colour value rather than a resource
        // id.
        intent.putExtra("cover_color", activity.getResources().getColor(coverColorRes));
        intent.putExtra("rotatable", rotatable);
        intent.putExtra("savable", savable);
        activity.startActivity(intent);
    }
}
