/*
 * Bound service that wraps a MediaPlayer and keeps two states: status, what the player is doing,
 * and targetStatus, what the client asked for. Requests made before the player is ready are
 * recorded and replayed from onPrepared or onSeekComplete. Seeks are serialized: one is in flight
 * in pendingSeekPosition, and the latest later request waits in toSeek until the current one
 * completes. Progress is kept in currentPosition, which only advances in small forward steps. A
 * seek-complete with no seek pending near the end counts as end of playback. Events go to a single
 * PlayerCallback.
 */
package com.vallenix.android.uni.service;

import android.app.Service;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import unnamed.LogUtils;
import android.widget.MediaController.MediaPlayerControl;

public class MediaPlayService extends Service implements
		MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener,
		MediaPlayer.OnPreparedListener, MediaPlayer.OnSeekCompleteListener, MediaPlayerControl {

	enum Status {

		// error occurs
		STATE_ERROR,

		// MediaPlayer not created or reset, duration unknown
		STATE_IDLE,

		// MediaPlayer is preparing
		STATE_PREPARING,

		// MediaPlayer is prepared, duration known
		STATE_PREPARED,

		// MediaPlayer is been playing, duration known
		STATE_PLAYING,

		// MediaPlayer is been paused, duration known
		STATE_PAUSED,

		// MediaPlayer has completed the playback
		STATE_PLAYBACK_COMPLETED

	}

	/**
	 * On this one brand/model pair, queued seeks are dropped at preparation and the end of
	 * playback is detected by polling in getCurrentPosition.
	 */
	private static boolean isSamsungN7100() {
		return DEVICE_SIGNATURE.equals("samsung|GT-N7100");
	}

	public class LocalBinder extends Binder {

	}

	public interface PlayerCallback {

		void onBufferingUpdate(int percent);

		void onPrepared(int timeToSeek);

		void onStartedChanged(boolean started);
		void onPlaybackCompleted();
		void onPaused();
		
		void onSeekStarted();
		void onSeekCompleted(int position);
		void onError();

	}

	/**
	 * Brand and model joined by a vertical bar.
	 */
	private static final String DEVICE_SIGNATURE = Build.BRAND + "|" + Build.MODEL; 

	// seek difference to which a position exited cannot be considered as end
	private final int maxSeekDiffMs = 10000;

	private final LocalBinder binder = new LocalBinder();

	private MediaPlayer mediaPlayer = null;
	/**
	 * Actual player state; targetStatus below holds the requested state that start, pause and the
	 * prepare/seek handlers move toward.
	 */
	private Status status = Status.STATE_IDLE;
	private Status targetStatus = Status.STATE_IDLE;
	private int bufferPercentage = 0;
	private int duration = -1;
	
	// the position that being sought 
	private int pendingSeekPosition = -1;
	/**
	 * Seek deferred until the player is ready or the current seek finishes; -1 means none, and
	 * only the latest request is kept.
	 */
	private int toSeek = -1;
	private int currentPosition = 0;
	
	private PlayerCallback callback;

	@Override
	public void onCreate() {
		super.onCreate();
	}

	@Override
	public void onDestroy() {
		LogUtils.debug(this, "on destroy");
		super.onDestroy();
		releasePlayer();
	}

	public IBinder onBind(Intent intent) {
		return binder;
	}

	/**
	 * The callback learns the start position before the seek is issued; if a seek is queued,
	 * starting waits until onSeekComplete sees the target is playing.
	 */
	public void onPrepared(MediaPlayer player) {
		LogUtils.debug(this, "on prepared, toSeek=" + toSeek + ", duration=" + getDuration());
		status = Status.STATE_PREPARED;
		if (isSamsungN7100()) {
			toSeek = -1;
		} 
		if (callback != null) {
			callback.onPrepared(toSeek > 0 ? toSeek : 0);
		}
		if (toSeek > 0) {
			seekTo(toSeek);
		} else if (targetStatus == Status.STATE_PLAYING) {
			start();
		}
	}
	
	/**
	 * With no seek pending the event came from the player itself; it counts as completion only
	 * within 10000 ms of the end, e.g. duration 300000 and position 295000 completes, while
	 * position 200000 is ignored.
	 */
	public void onSeekComplete(MediaPlayer player) {
		if (pendingSeekPosition < 0) {
			if (mediaPlayer.getDuration() - currentPosition > maxSeekDiffMs) {
				LogUtils.debug(this, "receive an unexpected SeekComplete");
				return;
			}
			LogUtils.debug(this, "playback finished");
			if (callback != null) {
				callback.onPlaybackCompleted();
			}
			mediaPlayer.pause();
			status = Status.STATE_PLAYBACK_COMPLETED;
			targetStatus = Status.STATE_PLAYBACK_COMPLETED;
			currentPosition = 0;
			return;
		}
		// Cleared first so a chained seekTo passes its in-flight guard instead of queueing again.
		pendingSeekPosition = -1;
		if (toSeek >= 0) {
			seekTo(toSeek);
		} else {
			LogUtils.debug(this, "on seek complete");
			if (callback != null) {
				callback.onSeekCompleted(currentPosition);
			}
			if (targetStatus == Status.STATE_PLAYING
					&& status != targetStatus) {
				start();
			}
		}
	}

	public boolean onError(MediaPlayer player, int what, int extra) {
		LogUtils.debug(this, "on error " + what + ", extra = " + extra);
		status = Status.STATE_ERROR;
		targetStatus = Status.STATE_ERROR;
		if (callback != null) {
			callback.onError();
		}
		// Returning true marks the error as handled, which per MediaPlayer keeps the completion
		// listener from firing.
		return true;
	}

	public void onBufferingUpdate(MediaPlayer player, int percent) {
		this.bufferPercentage = percent;
		if (callback != null && status != Status.STATE_PLAYBACK_COMPLETED) {
			callback.onBufferingUpdate(bufferPercentage);
		}
	}
	
	public boolean onInfo(MediaPlayer player, int what, int extra) {
		if (what == MediaPlayer.MEDIA_INFO_BUFFERING_START) {
			LogUtils.debug(this, "buffering start, extra = " + extra);
		} else if (what == MediaPlayer.MEDIA_INFO_BUFFERING_END) {
			LogUtils.debug(this, "buffering end, extra = " + extra);
		} else {
			LogUtils.debug(this, "on info " + what + ", extra = " + extra);
		}
		return false;
	}

	private void releasePlayer() {
		if (mediaPlayer == null) {
			return;
		}
		mediaPlayer.release();
		mediaPlayer = null;
	}

	/**
	 * The intent to play is recorded even when the player is not ready; onStartedChanged reports
	 * whether playback really began.
	 */
	public void start() {
		LogUtils.debug(this, "start " + isPlayerReady());
		if (isPlayerReady()) {
			mediaPlayer.start();
			status = Status.STATE_PLAYING;
		}
		targetStatus = Status.STATE_PLAYING;
		if (callback != null) {
			callback.onStartedChanged(isPlayerReady());
		}
	}

	public boolean canPause() {
		return true;
	}

	/**
	 * Like start, the target is set even when nothing is playing, so a later prepare or seek will
	 * not start playback.
	 */
	public void pause() {
		LogUtils.debug(this, "pause");
		if (mediaPlayer != null && mediaPlayer.isPlaying()) {
			mediaPlayer.pause();
			status = Status.STATE_PAUSED;
		}
		targetStatus = Status.STATE_PAUSED;
		if (callback != null) {
			callback.onPaused();
		}
	}

	/**
	 * Caches the first positive duration from the player; stays -1 until the player is ready.
	 */
	public int getDuration() {
		if (isPlayerReady() && duration <= 0) {
			duration = mediaPlayer.getDuration();
		}
		return duration;
	}

	public boolean canSeekBackward() {
		return false;
	}

	public boolean canSeekForward() {
		return false;
	}

	/**
	 * While a seek is pending the stored target is returned; otherwise player positions are
	 * accepted only as forward steps under 10000 ms, e.g. stored 5000 accepts 5200 but keeps 5000
	 * for 4000 or 20000; the result is capped at the duration.
	 */
	public int getCurrentPosition() {
		if (pendingSeekPosition < 0 && isPlayerReady()) {
			int playerPosition = mediaPlayer.getCurrentPosition();
			if (playerPosition > currentPosition
					&& playerPosition - currentPosition < maxSeekDiffMs) {
				currentPosition = playerPosition;
			}
			if (isSamsungN7100()) {
				checkPlaybackFinished();
			}
		}
		if (duration > 0 && currentPosition > duration) {
			return duration;
		}
		return currentPosition;
	}

	/**
	 * Negative positions are dropped; when the player is not ready or a seek is in flight, pos
	 * overwrites toSeek, otherwise currentPosition jumps to pos at once so readers see the target.
	 */
	public void seekTo(int pos) {
		if (pos < 0) {
			LogUtils.debug(this, "seek to " + pos + ", ignore");
			return;
		}
		if (callback != null) {
			callback.onSeekStarted();
		}
		if (isPlayerReady() && pendingSeekPosition < 0) {
			LogUtils.debug(this, "seek to " + pos);
			pendingSeekPosition = pos;
			currentPosition = pos;
			toSeek = -1;
			mediaPlayer.seekTo(pos);
		} else {
			LogUtils.debug(this, "seek later to " + pos);
			toSeek = pos;
		}
	}

	public boolean isPlaying() {
		return isPlayerReady() && mediaPlayer.isPlaying();
	}

	public int getBufferPercentage() {
		return bufferPercentage;
	}

	public int getAudioSessionId() {
		return 0;
	}
	
	/**
	 * Ready means a player exists and is prepared, playing, paused or completed.
	 */
	private boolean isPlayerReady() {
		return mediaPlayer != null && (status != Status.STATE_ERROR && status != Status.STATE_IDLE && status != Status.STATE_PREPARING);
	}
	
	/**
	 * A playing status with a stopped player means the end was reached; moving to idle also makes
	 * isPlayerReady false.
	 */
	private void checkPlaybackFinished() {
		if (status == Status.STATE_PLAYING && !mediaPlayer.isPlaying()) {
			LogUtils.debug(this, "playback finished");
			status = Status.STATE_IDLE;
			targetStatus = Status.STATE_IDLE;
			currentPosition = 0;
			if (callback != null) {
				callback.onPlaybackCompleted();
			}
		}
	}
}
