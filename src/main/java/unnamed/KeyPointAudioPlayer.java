/*
 * Plays the audio of one key-point item at a time through a single AudioPlayer3 and reports state
 * changes to one listener. The current item, the last state and the listener are shared.
 * togglePlay switches items or pauses and resumes, the player's callbacks update the state, and
 * attachListener lets a new view for the current item take over the updates. release frees the
 * player.
 */
package unnamed;

import android.text.TextUtils;

import com.blankj.utilcode.util.Utils;
import com.vallenix.android.jiakao.keypointitems.KeyPointItem;

public class KeyPointAudioPlayer {

    public interface OnStateListener {
        int IDLE = 1;
        int PLAYING = 2;
        int ERROR = 3;

        void onState(KeyPointItem currentItem, int state);
    }

    private AudioPlayer3 player;
    private KeyPointItem currentItem;
    /**
     * Last state set by a player callback; it is 0 before the first callback, which matches none
     * of the listed codes.
     */
    private int state;
    private KeyPointAudioPlayer.OnStateListener listener;

    public KeyPointAudioPlayer() {
        player = new AudioPlayer3(Utils.getApp());
    }

    public void attachListener(KeyPointItem item, KeyPointAudioPlayer.OnStateListener listener) {
        // Only a view for the current item may attach, and any other is ignored. On attach the
        // stored state is replayed at once, so a rebound view shows playing or idle without
        // waiting for a callback.
        if (currentItem == null || currentItem.getId() != item.getId()) {
            return;
        }
        this.listener = listener;
        notifyState(state);
    }


    public void togglePlay(KeyPointItem item, KeyPointAudioPlayer.OnStateListener listener) {
        KeyPointAudioPlayer.OnStateListener lastListener = this.listener;
        this.listener = listener;
        // For the same item, playback pauses or resumes depending on whether it is playing now;
        // the new listener was already stored above, so later callbacks reach the view that
        // toggled.
        if (currentItem != null && currentItem.getId() == item.getId()) {
            // 同一个 item
            if (player.isPlaying()) {
                player.pause();
            } else {
                player.resume();
            }
            return;
        }
        // An item without audio is ignored, so the current item, its listener and its audio stay
        // as they are.
        if (TextUtils.isEmpty(item.getAudioUrl())) {
            this.listener = lastListener;
            return;
        }
        // Before switching, the previous listener is told that its item is now IDLE.
        if (lastListener != null) {
            lastListener.onState(currentItem, KeyPointAudioPlayer.OnStateListener.IDLE);
        }

        currentItem = item;
        if (TextUtils.isEmpty(item.getAudioUrl())) {
            return;
        }

        // Setting the new source replaces the previous item's audio on the same player.
        player.setDataSource(item.getAudioUrl());
        player.start();

        player.setListener(new VideoPlayerListener() {
            @Override
            public void onPlay() {
                super.onPlay();
                // Each callback stores the state before notifying, so attachListener can replay it
                // later.
                state = KeyPointAudioPlayer.OnStateListener.PLAYING;
                notifyState(state);
            }

            @Override
            public void onPause() {
                super.onPause();
                state = KeyPointAudioPlayer.OnStateListener.IDLE;
                notifyState(state);
            }

            @Override
            public void onError(Throwable e) {
                super.onError(e);
                state = KeyPointAudioPlayer.OnStateListener.ERROR;
                notifyState(state);
            }

            @Override
            public void onResume() {
                super.onResume();
                state = KeyPointAudioPlayer.OnStateListener.PLAYING;
                notifyState(state);
            }

            @Override
            public void onComplete() {
                super.onComplete();
                state = KeyPointAudioPlayer.OnStateListener.IDLE;
                notifyState(state);
            }
        });
    }

    private void notifyState(int state) {
        if (listener != null) {
            listener.onState(currentItem, state);
        }
    }

    public void release() {
        player.release();
    }
}
