package com.vallenix.android.im.presentation.event;

import com.tencent.imsdk.TIMGroupEventListener;
import com.tencent.imsdk.TIMGroupTipsElem;
import com.tencent.imsdk.TIMGroupTipsType;
import com.tencent.imsdk.TIMManager;
import com.tencent.imsdk.TIMUserConfig;

import java.util.List;
import java.util.Observable;

/**
 * Group changes seen by the IM SDK, passed on to observers as a NotifyCmd. A DEL notice carries
 * the id (String) of a group the user is no longer in.
 */
public class GroupEvent extends Observable {

    public enum NotifyType {
        ADD, DEL, UPDATE
    }

    public static class NotifyCmd {
        public final NotifyType type;
        public final Object data;

        NotifyCmd(NotifyType type, Object data) {
            this.type = type;
            this.data = data;
        }
    }

    private static final GroupEvent instance = new GroupEvent();

    private GroupEvent() {
    }

    public static GroupEvent getInstance() {
        return instance;
    }

    /**
     * Adds the group tips listener to the config and returns the same config. A listener already
     * set on it keeps getting every event first.
     */
    public TIMUserConfig init(TIMUserConfig config) {
        final TIMGroupEventListener previous = config.getGroupEventListener();
        config.setGroupEventListener(new TIMGroupEventListener() {
            @Override
            public void onGroupTipsEvent(TIMGroupTipsElem elem) {
                if (previous != null) {
                    previous.onGroupTipsEvent(elem);
                }
                onTips(elem);
            }
        });
        return config;
    }

    private void onTips(TIMGroupTipsElem elem) {
        TIMGroupTipsType type = elem.getTipsType();
        if (type == TIMGroupTipsType.DelGroup) {
            notify(NotifyType.DEL, elem.getGroupId());
        } else if (type == TIMGroupTipsType.Quit || type == TIMGroupTipsType.Kick) {
            String self = TIMManager.getInstance().getLoginUser();
            List<String> users = elem.getUserList();
            boolean selfLeft = type == TIMGroupTipsType.Quit
                    ? self != null && self.equals(elem.getOpUser())
                    : users != null && users.contains(self);
            if (selfLeft) {
                notify(NotifyType.DEL, elem.getGroupId());
            }
        }
    }

    private void notify(NotifyType type, Object data) {
        setChanged();
        notifyObservers(new NotifyCmd(type, data));
    }
}
