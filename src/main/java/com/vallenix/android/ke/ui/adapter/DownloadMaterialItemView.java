/*
 * Shows one course material row: the name, a formatted size and an icon that is a checkbox in
 * multi-select mode and an open-material image otherwise. bindItem stores the item and the mode
 * and redraws everything; setChecked writes the checked flag into the stored item and redraws only
 * the icon. The item object is shared, so the caller's MaterialItem sees the change made by
 * setChecked.
 */
package com.vallenix.android.ke.ui.adapter;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.common.ui.container.FbLinearLayout;

import unnamed.R;
import unnamed.StorageUtils2;

public class DownloadMaterialItemView extends FbLinearLayout {

    @BindView(R.id.material_icon)
    ImageView icon;
    @BindView(R.id.material_episode_name)
    TextView episodeNameView;
    @BindView(R.id.material_size)
    TextView sizeView;

    private MaterialItem item;
    private boolean multiSelect;

    public DownloadMaterialItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public DownloadMaterialItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DownloadMaterialItemView(Context context) {
        super(context);
    }

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        inflater.inflate(R.layout.adapter_material, this, true);
        ButterKnife.bind(this);
        // This placeholder gives setChecked an item to write to before the first bindItem.
        this.item = new MaterialItem();
    }

    public void bindItem(MaterialItem item, boolean multiSelect) {
        // A null item makes updateText return without redrawing, and setChecked needs a non-null
        // item.
        this.item = item;
        this.multiSelect = multiSelect;
        updateText();
    }

    public void setChecked(boolean isChecked) {
        // This changes the caller's MaterialItem directly, not a copy.
        item.checked = isChecked;
        updateIcon();
    }

    private void updateText() {
        if (item == null) {
            return;
        }
        updateIcon();
        episodeNameView.setText(item.getName());
        sizeView.setText(StorageUtils2.formatSize(item.getSize()));
    }

    private void updateIcon() {
        // Outside multi-select mode the open icon shows whatever the checked flag is.
        if (multiSelect) {
            icon.setImageResource(item.checked ? R.drawable.checkbox_checked : R.drawable.checkbox_normal);
        } else {
            icon.setImageResource(R.drawable.material_open_big);
        }
    }

    /**
     * The fields are package-private, so this view sets checked directly. setCheckedFlag changes
     * only the flag and redraws no view.
     */
    public static class MaterialItem {
        long materialId;
        String filePath;
        String name;
        String url;
        long size;
        boolean checked;

        public long getMaterialId() {
            return materialId;
        }

        public void setMaterialId(long materialId) {
            this.materialId = materialId;
        }

        public String getFilePath() {
            return filePath;
        }

        public void setFilePath(String filePath) {
            this.filePath = filePath;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public long getSize() {
            return size;
        }

        public void setSize(long size) {
            this.size = size;
        }

        public boolean isChecked() {
            return checked;
        }

        public void setCheckedFlag(boolean checked) {
            this.checked = checked;
        }
    }
}
