/*
 * Holds a tag list and the set of tags the user has picked, and renders one clickable view per tag
 * into a flow layout. Each render rebuilds all views and marks the ones already in the set. Each
 * click flips a name view's selected state and adds or removes its tag to match, so the set stays
 * in step with what is shown.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.vallenix.android.moment.post.data.PostTag;
import com.vallenix.android.ui.FbFlowLayout;

import java.util.Collection;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;

public class TagSelector {
    /**
     * Membership uses PostTag's equals and hashCode. getSelectedIds returns ids in the set's
     * iteration order, not in display order.
     */
    private Set<PostTag> selectedTags = new HashSet<>();
    private final List<PostTag> allTags;

    public TagSelector(List<PostTag> tags) {
        allTags = tags;
    }

    public void render(FbFlowLayout target) {
        target.removeAllViews();
        for (PostTag tag : allTags) {
            View view = createTagView(target, tag);
            target.addView(view);
        }
    }

    public List<Integer> getSelectedIds() {
        List<Integer> ids = new LinkedList<>();
        for (PostTag tag : selectedTags) {
            ids.add(tag.getId());
        }
        return ids;
    }

    public Collection<PostTag> getSelectedTags() {
        // Returns the live set, so later toggles show up in it.
        return selectedTags;
    }

    private View createTagView(ViewGroup container, PostTag tag) {
        View view = LayoutInflater.from(container.getContext()).inflate(R.layout.moment_tag_item, container, false);
        // Selecting the inflated root also marks its child views, and toggleTag reads that state
        // from the name view.
        view.setSelected(selectedTags.contains(tag));
        TextView nameView = view.findViewById(R.id.name);
        nameView.setText(tag.getName());
        nameView.setOnClickListener(v -> toggleTag(nameView, tag, v));
        return view;
    }

    private void toggleTag(TextView target, PostTag tag, View v) {
        // The flipped state of the name view decides whether the tag is added or removed.
        target.setSelected(!target.isSelected());
        if (target.isSelected()) {
            selectedTags.add(tag);
        } else {
            selectedTags.remove(tag);
        }
    }
}
