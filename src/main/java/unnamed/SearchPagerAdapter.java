/*
 * Supplies the three search tabs, articles, posts and users, to a ViewPager. Each fragment is
 * created on its first request, and the same instance is returned after that. getPageTitle
 * delegates to titleOf, so tab order in getItem and titleOf must match, and getCount must agree
 * with them.
 */
package unnamed;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import com.vallenix.android.moment.search.article.SearchArticlesFragment;
import com.vallenix.android.moment.search.post.SearchPostsFragment;
import com.vallenix.android.moment.search.user.SearchUsersFragment;

public class SearchPagerAdapter extends FragmentPagerAdapter {

    private SearchArticlesFragment articlesFragment;
    private SearchPostsFragment postsFragment;
    private SearchUsersFragment usersFragment;

    public SearchPagerAdapter(FragmentManager fm) {
        super(fm);
    }

    @Override
    public Fragment getItem(int index) {
        // Indexes 0 and 1 map to articles and posts. Any other index, including one out of range,
        // gets the users fragment.
        if (index == 0) {
            if (articlesFragment == null) {
                articlesFragment = new SearchArticlesFragment();
            }
            return articlesFragment;
        } else if (index == 1) {
            if (postsFragment == null) {
                postsFragment = new SearchPostsFragment();
            }
            return postsFragment;
        }
        if (usersFragment == null) {
            usersFragment = new SearchUsersFragment();
        }
        return usersFragment;
    }


    @Nullable
    public String titleOf(int position) {
        if (position == 0) {
            return "文章";
        } else if (position == 1) {
            return "动态";
        }
        return "用户";
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        return titleOf(position);
    }

    @Override
    public int getCount() {
        return 3;
    }
}
