/*
 * An unbound service whose onStartCommand reads a command string plus an episode id and course set
 * from the intent. It passes them to the shared EpisodeDownloadManager, and any other or missing
 * command does nothing.
 */
package com.vallenix.android.module.video.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import unnamed.EpisodeDownloadManager;

/**
 * Runs episode download commands sent by DownloadController: "resume.all", and "resume",
 * "pause" or "delete" for the episode given by "episode_id" and "course_set".
 */
public class DownloadService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent is ignored.
        if (intent == null) {
            return START_NOT_STICKY;
        }
        String command = intent.getStringExtra("command");
        // A missing episode_id reads as 0. It is passed on unchanged to the manager.
        long episodeId = intent.getLongExtra("episode_id", 0);
        String courseSet = intent.getStringExtra("course_set");
        EpisodeDownloadManager manager = EpisodeDownloadManager.getInstance();
        if ("resume.all".equals(command)) {
            manager.resumeAll(false);
        } else if ("resume".equals(command)) {
            manager.download(episodeId, courseSet);
        } else if ("pause".equals(command)) {
            manager.pauseDownload(episodeId, courseSet);
        } else if ("delete".equals(command)) {
            manager.delete(episodeId, courseSet);
        }
        // The service asks not to be recreated after the system kills it, so only a new start
        // command runs it again.
        return START_NOT_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
