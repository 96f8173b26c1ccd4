package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Rows of chat entries (groups, members) in the profile summary layout: a letter avatar, the name
 * and a description line.
 */
public class ChatEntryAdapter extends ArrayAdapter<ChatEntry> {
    private final int resourceId;

    public ChatEntryAdapter(Context context, int resource, List<ChatEntry> objects) {
        super(context, resource, objects);
        this.resourceId = resource;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView != null ? convertView
                : LayoutInflater.from(getContext()).inflate(resourceId, parent, false);
        ChatEntry entry = getItem(position);
        bindEntry(view, entry.getName(), getDescription(entry), entry.getAvatarRes());
        return view;
    }

    /** The second line of a row; none by default. */
    protected String getDescription(ChatEntry entry) {
        return null;
    }

    /** Fills name, description and the letter avatar of a profile summary row. */
    static void bindEntry(View view, String name, String description, int avatarRes) {
        setText(view.findViewById(R.id.name), name);
        View descView = view.findViewById(R.id.description);
        if (descView != null) {
            descView.setVisibility(description == null ? View.GONE : View.VISIBLE);
            setText(descView, description);
        }
        View avatar = view.findViewById(R.id.text_avatar);
        if (avatar != null) {
            if (avatarRes != 0) {
                avatar.setBackgroundResource(avatarRes);
            }
            setText(avatar, name == null || name.length() == 0 ? "" : name.substring(0, 1));
        }
    }

    static void setText(View view, CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
    }
}
