/*
 * Displays one episode as a selectable row in a download picker, backed by a DownloadItem that
 * records its status and whether it is selected. bindItem fills in the title, teacher, a time text
 * chosen by media type, and a size chosen from the episode's media sizes. It then decides whether
 * the checkbox is usable, from the item status and the media type. Every change to the checkbox's
 * checked state is copied into the bound item and reported to the optional status listener,
 * whether the change comes from the user or from setChecked. The item field must be set by
 * bindItem before any check change happens, because the checked-change handler dereferences it.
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

import java.util.HashMap;

import unnamed.AppResources4;
import unnamed.CollectionUtils2;
import unnamed.DateUtils2;
import unnamed.Statistics2;
import unnamed.StorageUtils2;

public class EpisodeDownloadItemView extends FbLinearLayout {
    /**
     * Receives the row view after a selection change, so the caller can read the row's item or
     * checked state.
     */
    public interface DownloadItemStatusListener {
        void onItemChanged(EpisodeDownloadItemView itemView);
    }

    @BindView
    CheckBox checkBox;
    @BindView
    TextView titleView;
    @BindView
    TextView teacherNameView;
    @BindView
    TextView timeView;
    @BindView
    TextView sizeView;
    @BindView
    View maskView;

    /**
     * Null until the first bindItem call; the checked-change handler and setChecked both write
     * into it.
     */
    private DownloadItem item;
    private DownloadItemStatusListener statusListener;

    /**
     * Attached only to rows whose media type is 0 or 1. It records a click event and flips the
     * checkbox only while the checkbox is visible, so hidden-checkbox rows never change selection.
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

    public EpisodeDownloadItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(AppResources4.layout.adapter_download_select_item, this, true);
        ButterKnife.bind(this);
        // This handler only records the event; CheckBox toggles itself on click and that toggle
        // reaches the checked-change handler below.
        checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Statistics2.getInstance().trackEvent(context, "episode_list_download_checkbox_click");
            }
        });
        // CheckBox fires this on every real change of state, including programmatic setChecked
        // calls, so item.selected always follows the checkbox.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                item.setSelected(isChecked);
                notifyStatusListener();
            }
        });
    }

    public void bindItem(DownloadItem item) {
        // The item is stored before the checkbox is touched further down, because
        // checkBox.setChecked can trigger the handler that writes into this.item.
        this.item = item;
        Episode episode = item.getEpisode();
        titleView.setText(episode.getTitle());

        // A missing teacher gives an empty name rather than a null dereference.
        String teacherName = (episode.getTeacher() != null) ?
                episode.getTeacher().getName() : "";
        teacherNameView.setText(teacherName);

        // Media type 0 shows the start-to-end date range, types 1 and 2 show a formatted duration,
        // and any other type clears the text.
        switch (episode.getMediaType()) {
            case 0:
                timeView.setText(DateUtils2.formatMonthDayTimeRange(episode.getStartTime(),
                        episode.getEndTime()));
                break;
            case 1:
            case 2:
                timeView.setText(String.format("时长%s", DateUtils2.formatClock(episode.getDuration())));
                break;
            default:
                timeView.setText("");
                break;
        }

        // Starts from the offline size, then takes the first key present in the media size map,
        // checked in the order 2, 1, 3, 0. For example, a map of {1: 500, 3: 900} gives 500.
        long size = item.getEpisode().getOfflineSizeBytes();
        HashMap<Integer, Long> mediaSizes = item.getEpisode().getMediaSizes();
        if (!CollectionUtils2.isEmpty(mediaSizes)) {
            if (mediaSizes.containsKey(2)) {
                size = mediaSizes.get(2);
            } else if (mediaSizes.containsKey(1)) {
                size = mediaSizes.get(1);
            } else if (mediaSizes.containsKey(3)) {
                size = mediaSizes.get(3);
            } else if (mediaSizes.containsKey(0)) {
                size = mediaSizes.get(0);
            }
        }
        // A size of zero leaves the text empty instead of showing a formatted zero.
        if (size == 0) {
            sizeView.setText("");
        } else {
            sizeView.setText(StorageUtils2.formatSize(size));
        }

        // Status 0 makes the row selectable. Any other status hides the checkbox, which still
        // keeps its space, forces it to unchecked, and replaces the size text with the string
        // resource for that status.
        if (item.getStatus() == 0) {
            checkBox.setVisibility(VISIBLE);
            // Restores the saved selection. If this changes the state, the checked-change handler
            // also notifies the listener.
            checkBox.setChecked(item.isSelected());
        } else {
            checkBox.setVisibility(INVISIBLE);
            setChecked(false, false); //checkbox不可见只是设置checkbox状态，不需要通知
            sizeView.setText(AppResources4.string.download_status_end);
        }
        // The tag carries the item, so code holding only the view can get back to its data.
        setTag(item);

        // Only media types 0 and 1 get the row click handler. Other types show the mask and hide
        // the checkbox, overriding the visibility set above, even for status 0.
        if (episode.getMediaType() == 0
                || episode.getMediaType() == 1) {
            maskView.setVisibility(GONE);
            setOnClickListener(clickListener);
        } else {
            maskView.setVisibility(VISIBLE);
            checkBox.setVisibility(INVISIBLE);
        }
    }

    public void setStatusListener(DownloadItemStatusListener statusListener) {
        this.statusListener = statusListener;
    }

    public void setChecked(boolean checked) {
        setChecked(checked, true);
    }

    /**
     * With notify false only the direct listener call is skipped. A real state change still
     * notifies through the checked-change handler.
     */
    public void setChecked(boolean checked, boolean notify) {
        checkBox.setChecked(checked);
        item.setSelected(checked);
        if (notify) notifyStatusListener();
    }

    /**
     * Reads the checkbox rather than the item; the two agree because every state change is copied
     * into the item.
     */
    public boolean isItemChecked() {
        return checkBox.isChecked();
    }

    private void notifyStatusListener() {
        if (statusListener != null) {
            statusListener.onItemChanged(this);
        }
    }

    /**
     * Per-row data for the picker. The status defaults to 0, which bindItem treats as selectable,
     * and the selected flag is kept in step with the row's checkbox.
     */
    public static class DownloadItem {
        private Episode episode;
        private int status = 0;
        private boolean selected = false;

        public DownloadItem(Episode episode) {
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
