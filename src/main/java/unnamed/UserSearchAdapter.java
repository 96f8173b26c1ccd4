/*
 * Shows paged user search results with LoadMoreAdapter, binding each row through a
 * SearchUsersViewHolder. The follow and unfollow transformers from the constructor go to every
 * holder as method references, so the holder decides when they are called. setPageResult also
 * keeps the page result locally.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.post.homepage.UserMainPageInfo;
import com.vallenix.android.moment.search.user.SearchUsersViewHolder;

public class UserSearchAdapter extends LoadMoreAdapter {

    private final Transformer<UserMainPageInfo, Boolean> followAction;
    private final Transformer<UserMainPageInfo, Boolean> unfollowAction;
    private PageResult<UserMainPageInfo> dataList;

    public UserSearchAdapter(LoadMoreListener loadMoreListener,
                             Transformer<UserMainPageInfo, Boolean> followAction,
                             Transformer<UserMainPageInfo, Boolean> unfollowAction) {
        super(loadMoreListener);
        this.followAction = followAction;
        this.unfollowAction = unfollowAction;
    }

    @Override
    public void setPageResult(PageResult pageResult) {
        super.setPageResult(pageResult);
        dataList = pageResult;
    }


    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        // The cast holds because createItemViewHolder always goes through createUserHolder, which
        // is declared to return SearchUsersViewHolder.
        bindUserHolder((SearchUsersViewHolder) viewHolder, i);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createUserHolder(viewGroup, i);
    }

    protected SearchUsersViewHolder createUserHolder(@NonNull ViewGroup viewGroup, int viewType) {
        // viewType is ignored, so every item row uses the same holder type.
        return new SearchUsersViewHolder(viewGroup);
    }

    protected void bindUserHolder(@NonNull SearchUsersViewHolder holder, int position) {
        UserMainPageInfo user = (UserMainPageInfo) getItem(position);
        // The method references adapt the two Transformers to the parameter types bind expects.
        // The same two actions are shared by all rows.
        holder.bind(user, followAction::apply, unfollowAction::apply);
    }

}
