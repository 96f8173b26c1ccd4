/*
 * Lists the items of one key point in a pull-to-refresh recycler view and reacts to item clicks.
 * onActivityCreated injects the route arguments, builds the paging view model, and wires it to the
 * adapter and pager. It then watches the item type reported by the first response, which decides
 * the layout manager and whether pull-to-refresh is on. Clicks are routed through apply, and the
 * audio player is released on destroy.
 */
package com.vallenix.android.jiakao.keypointitems;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.router.annotation.PathVariable;

import in.srain.cube.views.ptr.PtrFrameLayout;

import java.util.Locale;

import unnamed.Consumer;
import unnamed.KeyPointAdapter;
import unnamed.KeyPointAudioPlayer;
import unnamed.PullRefreshPager;
import unnamed.R;
import unnamed.RecyclerLayoutConfigurer;
import unnamed.Router;

public class ItemsFragment extends FbFragment implements Consumer<KeyPointItem, Boolean> {

    @PathVariable private int tiCourseId;
    @PathVariable private int keypointId;

    @BindView RecyclerView recyclerView;
    @BindView PtrFrameLayout ptrFrameLayout;
    private PullRefreshPager<KeyPointItem, Integer, RecyclerView.ViewHolder> itemAdapter
            = new PullRefreshPager<>();
    private KeyPointAdapter pullRefreshHelper;
    private KeyPointAudioPlayer selectionManager = new KeyPointAudioPlayer();

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return itemAdapter.inflateView(inflater, container);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Must run before the view model is built, since tiCourseId and keypointId are read from
        // the injected arguments.
        Router.getInstance().inject(getArguments(), this);
        KeyPointItemsViewModel vm = new KeyPointItemsViewModel(tiCourseId, keypointId);
        pullRefreshHelper = new KeyPointAdapter(vm::loadNextPage, this, this.selectionManager);
        itemAdapter.bind(this, vm, pullRefreshHelper);
        vm.getItemTypeData().observe(this, this::updateList);
    }

    private void updateList(Integer itemType) {
        // Pull-to-refresh is enabled only for item type 1; any other type turns it off.
        ptrFrameLayout.setEnabled(itemType == 1);
        RecyclerLayoutConfigurer.applyLayoutManager(itemType, recyclerView, pullRefreshHelper);
    }

    @Override
    public void onDestroy() {
        this.selectionManager.release();
        super.onDestroy();
    }

    @Override
    public Boolean apply(KeyPointItem keyPointItem) {
        // Type 1 opens the path pattern JiakaoKeyPointDetailActivity is routed on, using this
        // item's id. Type 2 shows the description panel, but only when the host is
        // KeyPointItemsActivity. Any other type does nothing, and the click is reported handled in
        // every case.
        switch (keyPointItem.getItemType()) {
            case 1:
                Router.getInstance().open(this, String.format(Locale.CHINA,
                        "/%d/keypoints/%d/items/%d", tiCourseId, keypointId, keyPointItem.getId()));
                break;
            case 2:
                if (getActivity() instanceof KeyPointItemsActivity) {
                    ((KeyPointItemsActivity) getActivity()).showDescription(keyPointItem);
                }
                break;
            default: break;
        }
        return true;
    }
}
