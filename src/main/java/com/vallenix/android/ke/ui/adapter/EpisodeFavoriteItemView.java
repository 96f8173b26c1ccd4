/*
 * Displays one favorited episode as a selectable row, backed by a FavoriteItem that records its
 * status and selection. bindItem fills in the title, the teacher name and avatar, and the
 * start-to-end time. It then installs the row click handler and sets the checkbox from the item
 * status. Every real change to the checkbox state is copied into the bound item and passed to the
 * optional status listener. bindItem must run before any check change, because the checked-change
 * handler writes into the item field.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.business.ke.data.Episode;
import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.joooonho.SelectableRoundedImageView;

import unnamed.AppResources4;
import unnamed.DateUtils2;
import unnamed.ImageLoader;
import unnamed.ImageUrls2;
import unnamed.Statistics2;

public class EpisodeFavoriteItemView extends FbLinearLayout {
    /**
     * Called with the row view after a selection change is reported.
     */
    public interface FavoriteItemStatusListener {
        void onItemChanged(EpisodeFavoriteItemView itemView);
    }

    @BindView
    CheckBox checkBox;
    @BindView
    SelectableRoundedImageView avatarImageView;
    @BindView
    TextView titleView;
    @BindView
    TextView teacherNameView;
    @BindView
    TextView timeView;

    /**
     * Null until bindItem runs; the checked-change handler and setChecked depend on it.
     */
    private FavoriteItem item;
    private FavoriteItemStatusListener statusListener;

    /**
     * Records a click event, then flips the selection only while the checkbox is visible, so rows
     * with a non-zero status ignore clicks.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Statistics2.getInstance().trackEvent(getContext(), "episode_list_download_item_click");
            if (checkBox.getVisibility() == VISIBLE) {
                setChecked(!isItemChecked());
            }
        }
    };

    public EpisodeFavoriteItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources4.layout.adapter_favorite_select_item, this, true);
        ButterKnife.bind(this);
        // Only records the event; the CheckBox toggles itself and reports the change through the
        // handler below.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics2.getInstance().trackEvent(context, "episode_list_download_checkbox_click");
            }
        });
        // Runs for user taps and for programmatic setChecked alike, whenever the state actually
        // changes.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
                notifyStatusListener();
            }
        });
    }

    public void bindItem(FavoriteItem item) {
        // Stored first, because setting the checkbox below can reach the handler that writes into
        // this.item.
        this.item = item;
        Episode episode = item.getEpisode();
        titleView.setText(episode.getTitle());

        // The avatar is loaded only when the episode has a teacher. With no teacher, the name is
        // blank and the image view is cleared.
        String teacherName = "";
        if (episode.getTeacher() != null) {
            ImageLoader.load(avatarImageView, ImageUrls2.getImageUrl(episode.getTeacher().getAvatar()));
            teacherName = episode.getTeacher().getName();
        } else {
            avatarImageView.setImageDrawable(null);
        }
        teacherNameView.setText(teacherName);
        // Unlike the download row, the time here is always shown as a date range, whatever the
        // media type.
        timeView.setText(DateUtils2.formatMonthDayTimeRange(episode.getStartTime(), episode.getEndTime()));

        // Every favorite row gets the click handler; the visibility test inside it decides whether
        // the click does anything.
        setOnClickListener(clickListener);
        // Status 0 shows the checkbox with the saved selection. Any other status hides the
        // checkbox, which keeps its space, and forces it to unchecked.
        if (item.getStatus() == 0) {
            checkBox.setVisibility(VISIBLE);
            checkBox.setChecked(item.isSelected());
        } else {
            checkBox.setVisibility(INVISIBLE);
            // With notify false only the direct listener call is skipped; if the box was checked,
            // the handler still notifies.
            setChecked(false, false);
        }
        setTag(item);
    }

    public void setStatusListener(FavoriteItemStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * Writes the checkbox first and the item second, so the item ends up with the requested value
     * even after the handler has run.
     */
    public void setChecked(boolean checked, boolean notify) {
        checkBox.setChecked(checked);
        item.setSelected(checked);
        if (notify) notifyStatusListener();
    }

    public boolean isItemChecked() {
        return checkBox.isChecked();
    }

    private void notifyStatusListener() {
        if (statusListener != null) {
            statusListener.onItemChanged(this);
        }
    }

    /**
     * Per-row data for favorites. The status defaults to 0, which bindItem treats as selectable,
     * and the selected flag is kept in step with the checkbox.
     */
    public static class FavoriteItem {
        private Episode episode;
        private int status = 0;
        private boolean selected = false;

        public FavoriteItem(Episode episode) {
            this.episode = episode;
        }

        public Episode getEpisode() {
            return episode;
        }

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
