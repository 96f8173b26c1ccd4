package unnamed;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.util.Locale;

/**
 * ActivityLauncher2's page openers, plus a lecture's comment page and opening a local file in
 * another app.
 */
public class ActivityRouter extends ActivityLauncher2 {

    /** The comment page of a lecture of the current course set, e.g. "/gwy/lecture/comment/42?from=x". */
    public static void openCourseComments(Context context, long lectureId, String from) {
        String url = String.format(Locale.ROOT, "/%s/lecture/comment/%d?from=%s",
                CourseSetManager2.getInstance().getCoursePrefix(), lectureId, UrlEncoder.encode(from));
        Router.getInstance().route(context, url);
    }

    /** Opens the file with an app for its type (by extension); a toast tells when none can. */
    public static void openFile(Context context, String path) {
        File file = new File(path);
        String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
        String mimeType = extension == null ? null
                : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(file), mimeType == null ? "*/*" : mimeType);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UiHelper.showToast(context, context.getString(R.string.no_available_software));
        }
    }
}
