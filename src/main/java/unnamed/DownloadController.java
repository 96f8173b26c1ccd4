/*
 * Sends commands to DownloadService by starting it with an explicit Intent whose "command" extra
 * names the action. Per-episode commands also carry the episode id and set key. Each call uses the
 * application context from Utils.getApp(), so callers need no Activity. The service must be able
 * to handle the command strings used here.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.module.video.service.DownloadService;

public class DownloadController {

    public static void resumeAll() {
        Context context = Utils.getApp();
        Intent intent = new Intent(context, DownloadService.class);
        // Carries only the command, with no episode id or set key.
        intent.putExtra("command", "resume.all");
        context.startService(intent);
    }

    public static void resumeEpisode(long episodeId, String setKey) {
        Context context = Utils.getApp();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("command", "resume");
        // The episode id and set key together identify the download to act on. The pause and
        // delete commands send the same pair of extras.
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("course_set", setKey);
        context.startService(intent);
    }

    public static void pauseEpisode(long episodeId, String setKey) {
        Context context = Utils.getApp();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("command", "pause");
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("course_set", setKey);
        context.startService(intent);
    }

    public static void deleteEpisode(long episodeId, String setKey) {
        Context context = Utils.getApp();
        Intent intent = new Intent(context, DownloadService.class);
        intent.putExtra("command", "delete");
        intent.putExtra("episode_id", episodeId);
        intent.putExtra("course_set", setKey);
        context.startService(intent);
    }
}
