/*
 * Shows a keypoint's extension keypoints in a list below a text header that carries the keypoint's
 * name. onCreate parses the keypoint from the intent's JSON extra and stops when none was
 * produced, seeds the list data from getKeypointExtensions, adds the header, then starts a loader.
 * The loader calls the subclass's fetchKeypointExtensions, stores the result in the shared
 * keypoints field, and onAfterLoad displays that field, with an empty view when CollectionUtils2
 * reports it empty. Subclasses supply both keypoint sources.
 */
package com.vallenix.android.uni.activity.sikao;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.common.fragment.dialog.FbDialogFragment;
import com.vallenix.android.dialog.ProgressDialogFragment;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.network.exception.JsonException;
import com.vallenix.android.network.exception.RequestAbortedException;
import com.vallenix.android.uni.activity.base.BaseCourseActivity;
import com.vallenix.android.uni.data.Keypoint;
import com.vallenix.android.uni.data.list.QKeypoint;
import com.vallenix.android.uni.ui.adapter.KeypointExtensionDetailItemView;
import com.live.puzzle.R;

import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.ContextDelegate;
import unnamed.DataLoaderCallback;
import unnamed.GsonHelper;
import unnamed.HeaderFooterAdapter;
import unnamed.LogUtils;
import unnamed.UiHelper;

public abstract class KeypointExtensionActivity extends BaseCourseActivity {
    @ViewId(R.id.container_root)
    private ViewGroup rootContainer;
    @ViewId(R.id.list_view)
    private ListView listView;
    private TextView headerView;
    /**
     * Parsed from the intent; onCreate needs it to be non-null before the header reads its name.
     */
    private QKeypoint keypoint;
    /**
     * Seeded by getKeypointExtensions, then replaced by the loader's result and read back for
     * display.
     */
    private List<Keypoint> keypoints;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        loadKeypoint();
        // A parse error has already called finish inside loadKeypoint; this check stops setup
        // whenever no keypoint was produced, so addHeaderView never reads a null keypoint.
        if (keypoint == null) {
            finish();
            return;
        }
        // Set before the loader starts; the loader's getData returns this field.
        keypoints = getKeypointExtensions();
        addHeaderView();
        loadKeypointExtensions(savedInstanceState);
    }

    protected void loadKeypoint() {
        try {
            String data = getIntent().getStringExtra("keypoint");
            keypoint = GsonHelper.fromJson2(data, QKeypoint.class);

        } catch (JsonException e) {
            LogUtils.error(this, e);
            finish();
        }
    }

    private void addHeaderView() {
        headerView = new TextView(this);
        headerView.setTextColor(getResources().getColor(2131100551));
        headerView.setTextSize(15);
        headerView.setText(keypoint.getName());
        headerView.setBackgroundResource(R.color.fb_white);
        // The header gets 10dp horizontal and 15dp vertical padding, converted to pixels.
        int margin = UiHelper.dpToPx(10);
        int padding = UiHelper.dpToPx(15);
        headerView.setPadding(margin, padding, margin, padding);

        // The header is added before any adapter is set on the list.
        listView.addHeaderView(headerView);
        listView.setDivider(new ColorDrawable(getResources().getColor(R.color.divider)));
    }

    private void loadKeypointExtensions(Bundle savedInstanceState) {
        // Loader id 28; loadData delegates to fetchKeypointExtensions, onDataLoaded stores the
        // result in keypoints, and onAfterLoad displays that field.
        mContextDelegate.getLoaderManager().initLoader(28, savedInstanceState,
                new DataLoaderCallback() {
                    protected List<Keypoint> requestKeypoints() throws Exception {
                        return fetchKeypointExtensions();
                    }

                    protected void setKeypoints(List<Keypoint> keypoints) {
                        KeypointExtensionActivity.this.keypoints = keypoints;
                    }

                    protected List<Keypoint> getCachedKeypoints() {
                        return KeypointExtensionActivity.this.keypoints;
                    }

                    @Override
                    public void onAfterLoad() {
                        showKeypointExtensions(KeypointExtensionActivity.this.keypoints);
                    }

                    @Override
                    public Class<? extends FbDialogFragment> getDialogClass() {
                        return LoadingKeypointExtensionDialog.class;
                    }

                    @Override
                    public ContextDelegate getDelegate() {
                        return mContextDelegate;
                    }

                    @Override
                    public Object getData() {
                        return getCachedKeypoints();
                    }

                    @Override
                    public void onDataLoaded(Object data) {
                        setKeypoints((List) data);
                    }

                    @Override
                    public Object loadData() throws Exception {
                        return requestKeypoints();
                    }
                });
    }

    protected void showKeypointExtensions(List<Keypoint> keypoints) {
        // A new adapter is set in both branches; only the empty view differs.
        if (CollectionUtils2.isEmpty(keypoints)) {
            UiHelper.showEmptyView(rootContainer, "没有考点扩展");
        } else {
            UiHelper.hideEmptyView(rootContainer);
        }

        KeypointAdapter adapter = new KeypointAdapter(this);
        adapter.setItems(keypoints);
        listView.setAdapter(adapter);
    }

    /**
     * Subclass network source, called from the loader's load step.
     */
    protected abstract List<Keypoint> fetchKeypointExtensions() throws ApiException, RequestAbortedException;

    /**
     * Subclass source read in onCreate before the loader runs.
     */
    protected abstract List<Keypoint> getKeypointExtensions();

    public static class LoadingKeypointExtensionDialog extends ProgressDialogFragment {
    }

    class KeypointAdapter extends HeaderFooterAdapter<Keypoint> {
        public KeypointAdapter(Context context) {
            super(context);
        }

        @Override
        public View createItemView(LayoutInflater inflater, View convertView, ViewGroup parent) {
            // Each row is a fresh KeypointExtensionDetailItemView; convertView is not reused.
            return new KeypointExtensionDetailItemView(context);
        }

        /**
         * Each row is bound with the current course id and its keypoint.
         */
        @Override
        public void bindItemView(int pos, View itemView) {
            ((KeypointExtensionDetailItemView) itemView).bindKeypoint(getCourseId(), getItem(pos));
        }

        @Override
        public int getItemLayoutId() {
            return 2131296327;
        }
    }
}
