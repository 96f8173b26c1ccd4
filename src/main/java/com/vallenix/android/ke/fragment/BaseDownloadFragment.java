/*
 * Base screen for a list of downloaded items, with an edit mode for picking and deleting them and
 * a footer showing used and available storage. Subclasses supply the data and the actions through
 * the abstract methods, and this class routes list clicks and edit-bar clicks to them. On each
 * resume it first reloads the data via refreshData, then updateContainers redraws visibility, the
 * button labels and the space text. The course set prefix arrives in the arguments bundle built by
 * buildArguments.
 */
package com.vallenix.android.ke.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;

import com.vallenix.android.common.ui.loadmore.ListViewWithLoadMore;

import unnamed.AppResources4;
import unnamed.StorageUtils2;
import unnamed.UiHelper;

public abstract class BaseDownloadFragment extends BaseFragment {
    @BindView
    protected ViewGroup mainContainer;
    @BindView
    protected ViewGroup downloadContainer;
    @BindView
    protected ListViewWithLoadMore listView;
    @BindView
    protected ViewGroup editBar;
    @BindView
    protected ViewGroup spaceContainer;
    @BindView
    protected TextView spaceView;
    @BindView
    protected TextView editSelectView; // 全选
    @BindView
    protected TextView editDeleteView; // 删除

    protected int selectedCount;
    protected boolean editMode;
    protected String courseSetPrefix;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments is used directly, so arguments must be set before the fragment is created.
        // A bundle without the key gives an empty prefix.
        courseSetPrefix = getArguments().getString("courseSetPrefix", "");
    }

    @Override
    public void onResume() {
        super.onResume();

        // The data is refreshed first, so the counts and visibility computed next reflect the
        // current items.
        refreshData();
        updateContainers();
    }

    @Override
    public void initViews() {
        super.initViews();

        listView.setOnItemClickListener((parent, view, position, id) -> onItemClick(position));
        editSelectView.setOnClickListener(view -> toggleSelectAll());
        editDeleteView.setOnClickListener(view -> deleteSelected());
    }

    public static Bundle buildArguments(String courseSetPrefix) {
        Bundle bundle = new Bundle();
        bundle.putString("courseSetPrefix", courseSetPrefix);
        return bundle;
    }

    protected void updateContainers() {
        // getSelectedCount serves here as the number of items shown. At zero, the list container
        // and the edit bar are hidden and the empty view with getEmptyText is shown instead.
        if (getSelectedCount() == 0) {
            // empty
            downloadContainer.setVisibility(View.GONE);
            editBar.setVisibility(View.GONE);
            UiHelper.showEmptyView(mainContainer, (CharSequence) getEmptyText());
        } else {
            downloadContainer.setVisibility(View.VISIBLE);
        }

        spaceContainer.setVisibility(editMode ? View.GONE : View.VISIBLE);
        editBar.setVisibility(editMode ? View.VISIBLE : View.GONE);

        updateEditButtons();

        updateSpaceView();
    }

    protected void updateEditButtons() {
        // selectedCount holds the number of items picked in edit mode and is kept up to date by
        // subclasses. With 3 picked, the label comes from delete_num with 3; with none picked, the
        // plain delete label is used.
        if (selectedCount == 0) {
            editDeleteView.setText(getString(AppResources4.string.delete));
        } else {
            editDeleteView.setText(getString(AppResources4.string.delete_num, selectedCount));
        }

        // When every item is picked, for example 5 of 5, the button offers to clear the selection;
        // for 2 of 5 it offers to pick all. With 0 items and 0 picked it also shows select_none.
        if (selectedCount == getSelectedCount()) {
            // can deselect all
            editSelectView.setText(AppResources4.string.select_none);
        } else {
            // can select all
            editSelectView.setText(AppResources4.string.select_all);
        }
    }

    public boolean isEditMode() {
        return editMode;
    }

    abstract protected void refreshData();

    abstract public int getSelectedCount();

    abstract protected long getUsedSpace();

    abstract protected String getSpaceFormat();

    abstract protected String getEmptyText();

    abstract protected void onItemClick(int position);

    abstract protected void toggleSelectAll();

    abstract protected void deleteSelected();

    protected void updateSpaceView() {
        // The format from getSpaceFormat must take two string arguments in this order: the
        // formatted space these downloads use, then the available size from StorageUtils2.
        spaceView.setText(String.format(getSpaceFormat(),
                StorageUtils2.formatSize(getUsedSpace()),
                StorageUtils2.formatSize(StorageUtils2.getAvailableSize())));
    }

    @Override
    public View inflateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(AppResources4.layout.fragment_download, container, false);
    }
}
