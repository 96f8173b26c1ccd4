package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.SectionIndexer;

import com.vallenix.android.im.timchat.model.GroupMemberProfile;

import java.util.List;

/**
 * Member rows, sorted as GroupMemberProfile sorts. The owner and admins carry the "老师" label;
 * the others are indexed by the first letter of their name's pinyin.
 */
public class GroupMemberAdapter extends ArrayAdapter<GroupMemberProfile> implements SectionIndexer {
    private static final String MANAGER_SECTION = "老师";

    private final int resourceId;

    public GroupMemberAdapter(Context context, int resource, List<GroupMemberProfile> objects) {
        super(context, resource, objects);
        this.resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        GroupMemberProfile member = getItem(position);
        ChatEntryAdapter.bindEntry(view, member.getName(), null, 0);
        // The section label shows on the first row of each section.
        View typeLabel = view.findViewById(R.id.type_label);
        if (typeLabel != null) {
            String section = sectionOf(member);
            boolean first = position == 0 || !section.equals(sectionOf(getItem(position - 1)));
            typeLabel.setVisibility(first ? View.VISIBLE : View.GONE);
            ChatEntryAdapter.setText(typeLabel, section);
        }
        View positionLabel = view.findViewById(R.id.position_label);
        if (positionLabel != null) {
            positionLabel.setVisibility(member.isManager() ? View.VISIBLE : View.GONE);
            ChatEntryAdapter.setText(positionLabel, MANAGER_SECTION);
        }
        return view;
    }

    private static String sectionOf(GroupMemberProfile member) {
        return member.isManager() ? MANAGER_SECTION : member.getSortLetter();
    }

    @Override
    public Object[] getSections() {
        return new Object[0];
    }

    /**
     * The first row of the section starting with this character ('老' for the managers), or -1
     * when no row has it.
     */
    @Override
    public int getPositionForSection(int section) {
        for (int i = 0; i < getCount(); i++) {
            if (sectionOf(getItem(i)).charAt(0) == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public int getSectionForPosition(int position) {
        return sectionOf(getItem(position)).charAt(0);
    }
}
