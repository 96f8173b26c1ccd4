/*
 * Binds an Article to an ArticleItemView row in a RecyclerView and connects the row's tap targets
 * to the callbacks in an ArticleActions bundle. bind puts the article on the view. It then sets or
 * clears a listener for each optional action: item tap, avatar, like count, follow button and the
 * actions icon. A missing follow or actions callback hides that control. The like handler updates
 * the count on screen before it passes the article to its callback, and the follow button's final
 * visibility is decided last from the article's source info and FollowCache.
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.moment.article.model.Article;
import com.vallenix.android.moment.article.view.ArticleItemView;
import com.vallenix.android.moment.article.view.FollowButton;

public class ArticleViewHolder extends RecyclerView.ViewHolder {

    public ArticleViewHolder(ViewGroup parent) {
        // The holder builds its own ArticleItemView in code instead of inflating a layout, and the
        // parent only supplies the Context.
        super(new ArticleItemView(parent.getContext()));
    }

    public void bind(Article article, ArticleActions actions) {
        // Forces full width whenever the view already has layout params. Before the view is
        // attached they can be null, so the check avoids a null dereference.
        if (this.itemView.getLayoutParams() != null) {
            this.itemView.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        ((ArticleItemView)this.itemView).setArticle(article);

        // With no callbacks the row is display-only: the follow and actions controls are hidden
        // and no listeners are set.
        if (actions == null) {
            hideFollowButton();
            hideActionsButton();
            return;
        }

        if (actions.openDetailAction != null) {
            this.itemView.setOnClickListener(view -> {
                invokeItemClick(actions, article, view);
            });
        }
        else {
            // Clearing the listener matters because holders are recycled and would otherwise keep
            // the click handler of an earlier article.
            this.itemView.setOnClickListener(null);
        }

        if (actions.openColumnListAction != null) {
            this.itemView.findViewById(R.id.avatar).setOnClickListener(view -> {
                invokeAvatarClick(actions, article, view);
            });
        }

        if (actions.secondaryAction != null) {
            TextView likeCountView = this.itemView.findViewById(R.id.like_count_view);
            ImageView likeAnimView = this.itemView.findViewById(R.id.like_anim_view);
            likeCountView.setOnClickListener(view -> {
                onLikeClicked(article, likeCountView, likeAnimView, actions, view);
            });
        }

        if (actions.tertiaryAction != null) {
            FollowButton followButton = this.itemView.findViewById(R.id.follow_button);
            if (followButton != null) {
                followButton.setOnClickListener(view -> {
                    invokeFollowClick(actions, article, view);
                });
            }
        }
        else {
            hideFollowButton();
        }

        if (actions.primaryAction != null) {
            this.itemView.findViewById(R.id.actions).setOnClickListener(view -> {
                invokeActionsClick(actions, article, view);
            });
        }
        else {
            hideActionsButton();
        }

        // Runs last, so when the article has source info its result overrides the hide done above
        // for a missing follow callback.
        updateFollowVisibility(article);
    }

    private static void invokeItemClick(ArticleActions actions, Article article, View view) {
        Boolean handled = actions.openDetailAction.apply(article);
    }

    private static void invokeAvatarClick(ArticleActions actions, Article article, View view) {
        Boolean handled = actions.openColumnListAction.apply(article);
    }

    private void onLikeClicked(Article article, TextView likeCountView, ImageView likeAnimView,
                               ArticleActions actions, View view) {
        // The animation plays only when the article goes from not liked to liked.
        if (!article.isLike()) {
            // likes
            ((ArticleItemView)this.itemView).playLikeAnimation(likeCountView, likeAnimView);
        }
        // The new state and count come from the article's current values. Liked with 10 likes
        // shows 9 and not liked; not liked with 10 shows 11 and liked.
        boolean willLike = !article.isLike();
        int likeNum = article.getLikeNum();
        likeNum = likeNum + (article.isLike() ? -1 : 1);
        ((ArticleItemView)this.itemView).bindLikeCount(willLike, likeNum, likeCountView);
        actions.secondaryAction.apply(article);
    }

    private static void invokeFollowClick(ArticleActions actions, Article article, View view) {
        Boolean handled = actions.tertiaryAction.apply(article);
    }

    private static void invokeActionsClick(ArticleActions actions, Article article, View view) {
        Boolean handled = actions.primaryAction.apply(article);
    }

    private void updateFollowVisibility(Article article) {
        // Without source info the button is left as it is. With source info, the button is hidden
        // only for an interest source that FollowCache does not mark as followed, and every other
        // case shows it.
        if (article.getSourceInfo() != null) {
            boolean isFollowed = FollowCache.isFollowed(article.getSourceInfo().getId());
            if (article.getSourceInfo().isInterest() && !isFollowed) {
                hideFollowButton();
            }
            else {
                showFollowButton();
            }
        }
    }

    private void showFollowButton() {
        FollowButton followButton = this.itemView.findViewById(R.id.follow_button);
        if (followButton != null) {
            followButton.setVisibility(View.VISIBLE);
        }
    }

    public void hideFollowButton() {
        // Public so callers can hide the button outside bind. The null check lets it run on row
        // layouts that have no follow button.
        FollowButton followButton = this.itemView.findViewById(R.id.follow_button);
        if (followButton != null) {
            followButton.setVisibility(View.GONE);
        }
    }

    private void hideActionsButton() {
        ImageView actions = this.itemView.findViewById(R.id.actions);
        if (actions != null) {
            actions.setVisibility(View.GONE);
        }
    }
}
