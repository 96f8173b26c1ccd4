/*
 * Shows a question's detail above its comment thread. Row 0 is always the question header and the
 * rows after it are comments. The load-more footer is kept but hidden. The header's comment
 * section is visible only when the adapter has more than two rows. That is why the insert and
 * delete methods rebind everything when the row count crosses that limit. Replies and deletes
 * change the shared page list in place and then send the narrowest notify that still keeps the
 * header correct.
 */
package unnamed;

import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.moment.comment.CommentViewHolder;
import com.vallenix.android.moment.comment.data.Comment;
import com.vallenix.android.moment.question.data.QuestionDetail;
import com.vallenix.android.moment.question.detail.QuestionDetailViewHolder;
import com.vallenix.android.paging.LoadState;

import java.util.ArrayList;
import java.util.List;

public class QuestionDetailAdapter extends LoadMoreAdapter<BaseData, RecyclerView.ViewHolder>  {

    private final QuestionDetail questionDetail;
    /**
     * One map, shared by every comment holder and kept across rebinds, so a comment's expand state
     * survives scrolling.
     */
    private final SparseBooleanArray expandedState = new SparseBooleanArray();
    private final QuestionActions actions;
    private final CommentViewHolder.ViewHolderActionListener commentCallbacks;

    private PageResult<BaseData> pagedList;
    private Transformer<QuestionDetail, Boolean> questionAction;

    public QuestionDetailAdapter(LoadMoreAdapter.LoadMoreListener listener, QuestionDetail questionDetail, QuestionActions actions, CommentViewHolder.ViewHolderActionListener commentCallbacks, Transformer<QuestionDetail, Boolean> questionAction) {
        super(listener);
        this.questionDetail = questionDetail;
        this.actions = actions;
        this.questionAction = questionAction;
        this.commentCallbacks = commentCallbacks;
    }

    @Override
    public void setPageResult(PageResult<BaseData> result) {
        super.setPageResult(result);
        pagedList = result;
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        switch (viewType) {
            // View type 1988 is the one getItemViewType gives to position 0, so only that row gets
            // the header holder.
            case 1988:
                return new QuestionDetailViewHolder(parent);
            default:
                return new CommentViewHolder(parent, true);
        }
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof QuestionDetailViewHolder) {
            QuestionDetailViewHolder detailViewHolder = (QuestionDetailViewHolder) holder;
            // The header receives a method reference to questionAction only when one was given;
            // otherwise it gets null.
            detailViewHolder.setQuestionDetail(questionDetail, actions, questionAction == null ? null : questionAction::apply);
            // Checked on every header bind. This is why the methods below force a full refresh
            // when a change can flip the result.
            detailViewHolder.setCommentVisible(getItemCount() > 2);
        } else if (holder instanceof CommentViewHolder) {
            // Item indexes match adapter positions, so the comment for a row is read directly at
            // its position.
            Comment comment = (Comment) getItem(position);
            CommentViewHolder commentHolder = (CommentViewHolder) holder;
            commentHolder.bind(comment, expandedState, commentCallbacks, position);
        }
    }

    @Override
    protected void bindFooter(@NonNull RecyclerView.ViewHolder holder, int position, LoadState loadState) {
        super.bindFooter(holder, position, loadState);
        // The footer is bound normally first and then hidden, so its load state is still processed
        // while it stays invisible.
        holder.itemView.setVisibility(View.GONE);
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return 1988;
        } else {
            return super.getItemViewType(position);
        }
    }

    /**
     * Returns the row to scroll to. A null or empty page list returns 0 and adds nothing.
     */
    public int insertReply(Comment parentComment, Comment reply) {
        if (null == pagedList || CollectionUtils.isEmpty(pagedList.items)) {
            return 0;
        }
        if (null == parentComment) {
            // Index 1 is the first slot after the header row, so new top-level replies appear
            // first.
            int insertPosition = 1;
            pagedList.items.add(insertPosition, reply);
            // A count of 3 means the first comment has just been added. The header must rebind to
            // show the comment section, which notifyItemInserted alone would not do.
            if (getItemCount() == 3) {
                notifyDataSetChanged();
            } else {
                notifyItemInserted(insertPosition);
            }
            return insertPosition;
        } else {
            // Nested replies are added to the front of the parent's child list, or start a new
            // list when it is empty. The parent's count is raised by one.
            if (!CollectionHelper.isEmpty(parentComment.getChildComments())) {
                parentComment.getChildComments().add(0, reply);
            } else {
                List<Comment> childComments = new ArrayList<>();
                childComments.add(reply);
                parentComment.setChildComments(childComments);
            }
            parentComment.setChildCommentNum(parentComment.getChildCommentNum() + 1);
            int index = pagedList.items.indexOf(parentComment);
            // If the parent is not in the page, everything is rebound and 0 is returned.
            if (index < 0) {
                notifyDataSetChanged();
            } else {
                notifyItemChanged(index);
            }
            return Math.max(0, index);
        }
    }

    public void replaceItem(BaseData newItem) {
        if (pagedList == null || pagedList.items == null || newItem == null) {
            return;
        }
        // Matches by equals, so a new object counts as the same item when its equals says so.
        int index = pagedList.items.indexOf(newItem);
        if (index < 0) {
            return;
        }
        // Inserting before the old item and then removing it at index + 1 swaps it out without
        // moving any other row.
        pagedList.items.add(index, newItem);
        pagedList.items.remove(index + 1);
        notifyItemChanged(index);
    }

    public void delete(BaseData deleteComment) {
        if (pagedList == null || pagedList.items == null || deleteComment == null) {
            return;
        }
        int index = pagedList.items.indexOf(deleteComment);
        if (index < 0) {
            return;
        }
        pagedList.items.remove(index);
        // With two or fewer rows left, the header has to hide its comment section, so a full
        // rebind is done instead of one removal.
        if (getItemCount() > 2) {
            notifyItemRemoved(index);
        } else {
            notifyDataSetChanged();
        }
    }
}
