/*
 * Fills ChatEntryAdapter rows; group items get their member count as the description.
 */
package unnamed;

import android.content.Context;

import java.util.List;

/**
 * Rows of the group list: name and the group's member count.
 */
public class GroupListAdapter extends ChatEntryAdapter {

    public GroupListAdapter(Context context, int resource, List<ChatEntry> objects) {
        super(context, resource, objects);
    }

    @Override
    protected String getDescription(ChatEntry entry) {
        if (entry instanceof GroupListItem) {
            long members = ((GroupListItem) entry).getGroupInfo().getMemberNum();
            // E.g. 42 members gives 42人; zero or a non-group entry gives null.
            return members > 0 ? members + "人" : null;
        }
        return null;
    }
}
