/*
 * Turns friend list callbacks from the IM SDK into notifications for java.util.Observable
 * observers of one shared instance. Nothing reaches observers until init has put the listener on a
 * config the SDK uses. After that, every add, delete, profile update and new friend request hands
 * its list straight to the observers as the notify argument. Observers must check the list's
 * element type to tell the cases apart.
 */
package com.vallenix.android.im.presentation.event;

import com.tencent.imsdk.TIMSNSChangeInfo;
import com.tencent.imsdk.TIMUserConfig;
import com.tencent.imsdk.friendship.TIMFriendPendencyInfo;
import com.tencent.imsdk.friendship.TIMFriendshipListener;

import java.util.List;
import java.util.Observable;

/**
 * Friend list changes seen by the IM SDK; observers are told after each one.
 */
public class FriendshipEvent extends Observable {

    private static final FriendshipEvent instance = new FriendshipEvent();

    private FriendshipEvent() {
    }

    public static FriendshipEvent getInstance() {
        return instance;
    }

    /** Adds the friendship listener to the config and returns the same config. */
    public TIMUserConfig init(TIMUserConfig config) {
        config.setFriendshipListener(new TIMFriendshipListener() {
            @Override
            public void onAddFriends(List<String> users) {
                // Adds and deletes both pass a List<String>, so observers can't tell them apart by
                // element type alone.
                changed(users);
            }

            @Override
            public void onDelFriends(List<String> users) {
                changed(users);
            }

            @Override
            public void onFriendProfileUpdate(List<TIMSNSChangeInfo> changes) {
                changed(changes);
            }

            @Override
            public void onAddFriendReqs(List<TIMFriendPendencyInfo> requests) {
                changed(requests);
            }
        });
        return config;
    }

    private void changed(Object data) {
        // setChanged must come first, because Observable.notifyObservers does nothing unless the
        // changed flag is set, and it clears the flag after notifying.
        setChanged();
        notifyObservers(data);
    }
}
