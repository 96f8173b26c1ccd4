/*
 * Shows lesson pages in a load-more RecyclerView list. The base adapter asks for item holders and
 * bindings, and this class answers with LessonItemViewHolder instances bound to the LessonDetail
 * at each position.
 */
package unnamed;

import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.one_to_one.list.activity.LessonItemViewHolder;
import com.vallenix.android.one_to_one.list.data.LessonDetail;

public class LessonListAdapter extends LoadMoreAdapter {

  private PageResult<LessonDetail> lessonList;

  @Override
  protected void bindItemViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int position) {
    // The cast relies on createItemViewHolder, or an override of it, returning a
    // LessonItemViewHolder.
    bindLessonItem((LessonItemViewHolder) viewHolder, position);
  }

  @Override
  protected RecyclerView.ViewHolder createItemViewHolder(@NonNull ViewGroup parent, int viewType) {
    return createLessonItemViewHolder(parent, viewType);
  }

  public LessonListAdapter(LoadMoreAdapter.LoadMoreListener listener) {
    super(listener);
  }

  @Override
  public void setPageResult(PageResult pageResult) {
    super.setPageResult(pageResult);
    // The base class receives the page first; this field keeps a typed reference to it.
    lessonList = pageResult;
  }

  protected LessonItemViewHolder createLessonItemViewHolder(@NonNull ViewGroup parent, int viewType) {
    return new LessonItemViewHolder(parent);
  }

  protected void bindLessonItem(@NonNull LessonItemViewHolder vh, int index) {
    LessonDetail lesson = (LessonDetail) getItem(index);
    vh.bind(lesson);
  }
}
