/*
 * Wires the collapse control of a card built from the card layout. It finds the toggle badge, hint
 * and content container by id, then either shows and hides the container or clips its height. The
 * badge's selected state records whether the full content is showing. Setup applies the initial
 * state and installs a click listener that flips it on each tap. If any of the three views is
 * missing, setup does nothing. Methods return this so calls chain, as in
 * expandContentWithHeight().setBadgeVisible(...).
 */
package unnamed;

import android.view.View;
import android.view.ViewGroup;

import com.live.puzzle.R;

class ExpandToggle {
    private final View view;

    public ExpandToggle(View view) {
        this.view = view;
    }

    public ExpandToggle expandContent() {
        // Starts with the container hidden and the badge unselected; the first tap shows the
        // content.
        setupToggle(view, true);
        return this;
    }

    public ExpandToggle expandContentWithHeight() {
        // Starts clipped with the hint visible; the first tap restores wrap_content.
        setupHeightToggle(view, true);
        return this;
    }

    public ExpandToggle setBadgeVisible(boolean visible) {
        View badge = view.findViewById(R.id.content_expand_toggle);
        // A view without the badge id is left unchanged.
        if (badge != null) {
            badge.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
        return this;
    }

    private static void setupToggle(View view, boolean expand) {
        View toggleBadge = view.findViewById(R.id.content_expand_toggle);
        View hint = view.findViewById(R.id.content_expand_hint);
        View contentContainer = view.findViewById(R.id.content_container);

        if (toggleBadge == null || hint == null || contentContainer == null) {
            return;
        }

        // In this mode the hint stays hidden; only the container's visibility changes.
        hint.setVisibility(View.GONE);
        toggleBadge.setVisibility(View.VISIBLE);
        toggleVisibility(toggleBadge, contentContainer, expand);
        toggleBadge.setOnClickListener(v -> onToggleClick(toggleBadge, contentContainer, v));
    }

    private static void onToggleClick(View toggleBadge, View contentContainer, View v) {
        // Passing the current selected state flips it: selected true (content shown) hides the
        // container, and false shows it.
        toggleVisibility(toggleBadge, contentContainer, toggleBadge.isSelected());
    }

    /**
     * Passing true hides the container and clears selected; passing false shows it and sets
     * selected.
     */
    private static void toggleVisibility(View toggleBadge, View contentContainer, boolean visible) {
        if (visible) {
            contentContainer.setVisibility(View.GONE);
        } else {
            contentContainer.setVisibility(View.VISIBLE);
        }
        toggleBadge.setSelected(!visible);
    }

    private static void setupHeightToggle(View view, boolean expand) {
        View toggleBadge = view.findViewById(R.id.content_expand_toggle);
        View expandHint = view.findViewById(R.id.content_expand_hint);
        View contentContainer = view.findViewById(R.id.content_container);
        if (toggleBadge == null || expandHint == null || contentContainer == null) {
            return;
        }

        // Unlike setupToggle, this leaves the hint for toggleHeight to show or hide.
        toggleBadge.setVisibility(View.VISIBLE);
        toggleHeight(toggleBadge, expandHint, contentContainer, expand);
        toggleBadge.setOnClickListener(v -> onHeightToggleClick(toggleBadge, expandHint, contentContainer, v));
    }

    private static void onHeightToggleClick(View toggleBadge, View expandHint, View contentContainer, View v) {
        // Flips in the same way as onToggleClick: a selected badge means full height, so the tap
        // clips the content.
        toggleHeight(toggleBadge, expandHint, contentContainer, toggleBadge.isSelected());
    }

    /**
     * expand true clips, and false restores wrap_content. The clipped height is min(current
     * height, 50dp), or 50dp before the first layout when the height is 0. For example, 120dp
     * becomes 50dp and 30dp stays 30dp. Selected means full height.
     */
    private static void toggleHeight(View toggleBadge, View expandHint, View contentContainer, boolean expand) {
        ViewGroup.LayoutParams layoutParams = contentContainer.getLayoutParams();
        int maxHeight = DensityUtils.dp(50f);
        if (!expand) {
            // expand
            expandHint.setVisibility(View.GONE);
            if (layoutParams != null) {
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                contentContainer.setLayoutParams(layoutParams);
            }
        } else {
            expandHint.setVisibility(View.VISIBLE);
            // collapse
            if (layoutParams != null) {
                layoutParams.height = contentContainer.getHeight() > 0 ? Math.min(contentContainer.getHeight(), maxHeight) : maxHeight;
                contentContainer.setLayoutParams(layoutParams);
            }
        }

        toggleBadge.setSelected(!expand);
    }
}
