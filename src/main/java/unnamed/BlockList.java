/*
 * Singleton cache of blocked user ids. The first isBlocked call starts an asynchronous fetch from
 * TIMFriendshipManager and answers from the set as it is then, so checks return false until
 * onSuccess fills it. clear empties the set and resets the flag, so the next check fetches again.
 */
package unnamed;

import com.tencent.imsdk.TIMFriendshipManager;
import com.tencent.imsdk.TIMValueCallBack;
import com.tencent.imsdk.friendship.TIMFriend;

import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * The users the signed-in user has blocked, loaded from the IM SDK on first use and dropped on
 * logout.
 */
public class BlockList {
    private static final BlockList instance = new BlockList();

    private final Set<String> blocked = new CopyOnWriteArraySet<>();
    private volatile boolean loaded;

    private BlockList() {
    }

    public static BlockList getInstance() {
        return instance;
    }

    public boolean isBlocked(String identifier) {
        if (!loaded) {
            load();
        }
        return identifier != null && blocked.contains(identifier);
    }

    public void clear() {
        blocked.clear();
        loaded = false;
    }

    private void load() {
        // Set before the request, so checks made while it runs don't start a second fetch; onError
        // resets it so a later check retries.
        loaded = true;
        TIMFriendshipManager.getInstance().getBlackList(new TIMValueCallBack<List<TIMFriend>>() {
            @Override
            public void onError(int code, String desc) {
                loaded = false;
            }

            @Override
            public void onSuccess(List<TIMFriend> friends) {
                // Replaces the whole set with the fetched list.
                blocked.clear();
                if (friends != null) {
                    for (TIMFriend friend : friends) {
                        blocked.add(friend.getIdentifier());
                    }
                }
            }
        });
    }
}
