/*
 * Binds paged lecture comments into a RecyclerView on top of LoadMoreAdapter, which receives the
 * load-more listener. Item holders are created and bound through the protected createHolder and
 * bindHolder, so a subclass can change either step. Each item is cast to LectureComment and handed
 * to its holder.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.ke.detail.contents.LectureComment;

public class LectureCommentAdapter extends LoadMoreAdapter {

    public LectureCommentAdapter(LoadMoreListener loadMoreListener) {
        super(loadMoreListener);
    }

    @Override
    protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup viewGroup, int i) {
        return createHolder(viewGroup, i);
    }

    protected LectureCommentViewHolder createHolder(@NonNull ViewGroup viewGroup, int i) {
        return new LectureCommentViewHolder(viewGroup);
    }

    @Override
    protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
        bindHolder((LectureCommentViewHolder) viewHolder, i);
    }

    protected void bindHolder(@NonNull LectureCommentViewHolder viewHolder, int i) {
        final LectureComment item = (LectureComment) getItem(i);
        viewHolder.bindComment(item);
    }
}
