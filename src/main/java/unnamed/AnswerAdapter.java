/*
 * Adapts answer-sheet entries for a list or grid widget. Subclasses supply the column count, each
 * position's ItemState and the click action, while getView reuses or creates an AnswerItem and
 * binds it back to this adapter by position. A click logs a statistics event and then hands the
 * position to onItemSolutionClick.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.vallenix.android.uni.ui.question.AnswerItem;

public abstract class AnswerAdapter extends BaseAdapter
{
	private Context context;

	public AnswerAdapter(Context context)
	{
		this.context = context;
	}

	public abstract int getColumnCount();

	public Object getItem(int position)
	{
		return null;
	}

	public long getItemId(int position)
	{
		return position;
	}

	public abstract AnswerItem.ItemState getItemData(int pos);

	public View getView(final int position, View convertView, ViewGroup parent)
	{
		// A recycled view is cast straight to AnswerItem, which holds because getView only ever
		// returns AnswerItem instances.
		AnswerItem item = (AnswerItem) convertView;
		if (item == null)
		{
			item = new AnswerItem(context);
		}

		item.bindItem(this, position);
		item.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
			    UmengStatistics.getInstance().trackEvent(context, "fb_report_sheet_solution");
				onItemSolutionClick(position);
			}
		});
		return item;
	}

	abstract public void onItemSolutionClick(int i);
}
