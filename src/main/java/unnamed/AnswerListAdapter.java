/*
 * Shows an indexed list of answers as AnswerItem rows in a list view, reusing recycled rows and
 * binding each one to this adapter and its position. A tap on a row is passed back to the subclass
 * through selectItem. Subclasses supply the count, the selection handling and each row's answer
 * state.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.android.essay.feature.smartcheck.ui.AnswerItem;

public abstract class AnswerListAdapter extends BaseAdapter {

    private Context context;

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(final int i, View view, ViewGroup viewGroup) {
        // The cast assumes any recycled view came from this adapter; a null view means a new row
        // has to be built.
        AnswerItem item = (AnswerItem) view;
        if (item == null) {
            context = viewGroup.getContext();
            item = new AnswerItem(context);
        }
        item.bindAdapter(this, i);

        // The listener is set again on every bind so it holds the current position; a recycled row
        // would otherwise select its old index.
        item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectItem(i);
            }
        });

        return item;
    }

    public abstract int size();

    public abstract void selectItem(int i);

    public abstract AnswerItem.AnswerState getAnswer(int i);
}
