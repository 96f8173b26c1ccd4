/*
 * Supplies the tabs of a user's home page to a ViewPager through FragmentStatePagerAdapter. The
 * tab list is built once in the constructor: one's own page gets six tabs and anyone else's gets
 * four, so tab positions differ between the two, and getTabPosition maps a type back to a
 * position. getItem creates a new fragment on each call and passes it the user id. It also records
 * the fragment by position for setFragmentsEnabled and remembers the posts fragment so updatePost
 * can reach it.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.moment.notifications.NotificationsFragment;
import com.vallenix.android.moment.post.data.Post;
import com.vallenix.android.moment.post.homepage.fans.UserFansFragment;
import com.vallenix.android.moment.post.homepage.favorite.UserFavoritesFragment;
import com.vallenix.android.moment.post.homepage.follow.UserFollowsFragment;
import com.vallenix.android.moment.post.homepage.post.UserPostsFragment;
import com.vallenix.android.moment.post.homepage.question.UserQuestionsFragment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class UserHomeTabAdapter extends FragmentStatePagerAdapter {
    private List<TabItem> tabs;
    /**
     * A weak-key map from position to the fragment most recently created there. A later getItem
     * for the same position overwrites its entry.
     */
    private Map<Integer, RefreshableFragment> fragmentCache = new WeakHashMap<>();
    /**
     * The most recently created posts fragment. It stays null until the posts tab has been
     * created.
     */
    private UserPostsFragment postsFragment;
    private final int userId;
    private final boolean isReplier;

    public UserHomeTabAdapter(FragmentManager fragmentManager, int uid, boolean isReplier) {
        super(fragmentManager);
        this.userId = uid;
        this.isReplier = isReplier;

        // The page counts as one's own when uid equals the session's user id.
        boolean self = uid == UserSession.getInstance().getUserId();
        tabs = buildTabs(self);
    }

    private List<TabItem> buildTabs(boolean self) {
        List<TabItem> tabs = new ArrayList<>();
        TabItem tab;

        // Posts
        tab = new TabItem();
        tab.setType(0);
        tab.setTitle("动态");
        tabs.add(tab);

        // Favorites and messages appear only on one's own page. This shifts later tabs: fans sits
        // at position 3 on one's own page and at position 1 on another user's.
        if (self) {
            // Favorites
            tab = new TabItem();
            tab.setType(1);
            tab.setTitle("收藏");
            tabs.add(tab);

            // Messages
            tab = new TabItem();
            tab.setType(2);
            tab.setTitle("消息");
            tabs.add(tab);

        }
        // Fans
        tab = new TabItem();
        tab.setType(3);
        tab.setTitle("粉丝");
        tabs.add(tab);

        // Follows
        tab = new TabItem();
        tab.setType(4);
        tab.setTitle("关注");
        tabs.add(tab);

        // Questions
        tab = new TabItem();
        tab.setType(5);
        tab.setTitle("问答");
        tabs.add(tab);

        return tabs;
    }

    @Override
    public Fragment getItem(int position) {
        TabItem tabItem = tabs.get(position);
        if (tabItem == null) {
            return null;
        }

        Fragment fragment;
        Bundle args = new Bundle();
        // The int user id is stored as a long under "user.id" for every tab.
        args.putLong("user.id", userId);

        switch (tabItem.getType()) {
            case 1: // Favorites
                fragment = new UserFavoritesFragment();
                break;
            case 2: // Messages
                fragment =  new NotificationsFragment();
                break;
            case 3: // Fans
                fragment = new UserFansFragment();
                break;
            case 4: // Follows
                fragment =  new UserFollowsFragment();
                break;
            case 5: // Questions
                fragment = new UserQuestionsFragment();
                // Only the questions tab receives the is.replier flag.
                args.putBoolean("is.replier", isReplier);
                break;
            // Type 0 and any unlisted code fall here and create a posts fragment.
            default: // Posts
                postsFragment = new UserPostsFragment();
                fragment = postsFragment;
        }
        fragment.setArguments(args);
        // The cast requires every fragment created above to implement RefreshableFragment;
        // otherwise it throws ClassCastException.
        fragmentCache.put(position, (RefreshableFragment) fragment);

        return fragment;
    }

    @Override
    public int getCount() {
        return tabs.size();
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        TabItem tabItem = tabs.get(position);
        if (tabItem != null) {
            return tabItem.getTitle();
        }
        return null;
    }

    public int getTabType(int position) {
        TabItem tabItem = tabs.get(position);
        if (tabItem != null) {
            return tabItem.getType();
        }

        // -1 is returned only if the stored tab entry is null.
        return -1;
    }

    /**
     * 根据类别获取对应的tab position。
     * 如果找不到指定类别，则返回第一个tab。
     */
    public int getTabPosition(int type) {
        // Returns the first tab with a matching type, or 0 when none matches. For example, type 1
        // on another user's page gives 0.
        for (int i = 0; i < tabs.size(); i++) {
            if (tabs.get(i).getType() == type) {
                return i;
            }
        }
        // default to index 0 if target type not found.
        return 0;
    }

    public void setFragmentsEnabled(boolean enabled) {
        // Only fragments still held in the cache are toggled.
        for (RefreshableFragment fragment : fragmentCache.values()) {
            fragment.setRefreshEnabled(enabled);
        }
    }

    public void updatePost(Post post) {
        // Does nothing until the posts tab has been created.
        if (postsFragment != null) {
            postsFragment.addPost(post);
        }
    }

    // inner object

    class TabItem {
        /**
         * Tab类型
         */
        private int type;
        /**
         * Tab标题
         */
        private String title;

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }
    }
}
