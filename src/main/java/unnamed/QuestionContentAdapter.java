/*
 * Shows a paged list of questions, one view holder per item. It passes each item and the shared
 * QuestionActions to the holder, so taps follow the handlers built for the screen. Paging state
 * and the load-more footer come from LoadMoreAdapter.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.vallenix.android.moment.post.homepage.question.QuestionContentViewHolder;
import com.vallenix.android.moment.question.data.Question;

public class QuestionContentAdapter extends LoadMoreAdapter<Question, QuestionContentViewHolder> {


    private QuestionActions actions;
    private PageResult<Question> pagedList;

    public QuestionContentAdapter(LoadMoreAdapter.LoadMoreListener listener, QuestionActions actions) {
        super(listener);
        this.actions = actions;
    }

    @Override
    public void setPageResult(PageResult<Question> result) {
        // Calls super first so the base adapter holds the new page, then keeps its own reference
        // to it.
        super.setPageResult(result);
        pagedList = result;
    }

    @Override
    protected QuestionContentViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new QuestionContentViewHolder(parent);
    }

    @Override
    protected void bindItemViewHolder(@NonNull QuestionContentViewHolder holder, final int position) {
        Question item = getItem(position);
        // Every row gets the same actions object; only the question differs.
        holder.bind(item, actions);
    }
}
