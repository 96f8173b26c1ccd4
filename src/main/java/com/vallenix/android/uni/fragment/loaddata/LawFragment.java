/*
 * Shows the primary and secondary laws of a law accessory, loading from the local law table first
 * and requesting only the rest. parseArguments collects the ids of both groups, primary first,
 * into lawIds. loadLocalData reads the stored laws, records the remaining ids in diffIds and
 * returns null while any remain. renderExtra then merges the remote laws with localLaws in lawIds
 * order. renderData places the first primaryCount entries in the first layout and the rest in the
 * second.
 */
package com.vallenix.android.uni.fragment.loaddata;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallenix.android.business.question.data.Law;
import com.vallenix.android.business.question.data.accessory.LawAccessory;
import com.vallenix.android.common.annotation.ViewId;
import com.vallenix.android.uni.storage.sensitive.LawTable;
import com.vallenix.android.uni.ui.UniUbbView;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import unnamed.CollectionUtils2;
import unnamed.GsonHelper;
import unnamed.LawRequest;
import unnamed.LayoutDimens;
import unnamed.ListUtils;
import unnamed.LogUtils;
import unnamed.SyncCallable;

public class LawFragment extends BaseCourseLoadDataFragment<List<Law>> {
    @ViewId(R.id.firstLayout)
    private LinearLayout firstLayout;
    @ViewId(R.id.second_label)
    private TextView secondLabelView;
    @ViewId(R.id.secondLayout)
    private LinearLayout secondLayout;

    @ViewId(R.id.bg)
    private View containerBg;

    private LawAccessory accessory;
    /**
     * Ids of primary laws followed by secondary laws; this order fixes the order of the rendered
     * list.
     */
    private int[] lawIds;
    // local data
    private List<Law> localLaws;
    // remote diff ids
    private int[] diffIds;

    /**
     * Serializes the accessory to JSON under "accessory", the key that parseArguments reads back.
     */
    public static Bundle createArguments(LawAccessory accessory) {
        Bundle args = new Bundle();
        args.putString("accessory", GsonHelper.toJsonSafe((Object) accessory));
        return args;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        containerBg.setBackgroundResource(R.drawable.bg_dialog_white);
        secondLabelView.setTextColor(getResources().getColor(R.color.text_title));
    }

    @Override
    protected int parseArguments() {
        String accessoryJson = getArguments().getString("accessory");
        try {
            accessory = GsonHelper.fromJsonStrict(accessoryJson, LawAccessory.class);
            List<Integer> idList = new ArrayList<Integer>();
            if (accessory.getPrimary() != null) {
                for (Law law : accessory.getPrimary()) {
                    idList.add(law.getId());
                }
            }
            if (accessory.getSecond() != null) {
                for (Law law : accessory.getSecond()) {
                    idList.add(law.getId());
                }
            }
            // An accessory with no law ids is treated as a parse failure, which finishes the
            // activity.
            if (CollectionUtils2.isEmpty(idList)) {
                throw new Exception("law ids is empty");
            }
            lawIds = CollectionUtils2.toIntArray(idList);
        } catch (Exception e) {
            LogUtils.error(this, e);
            getFbActivity().finish();
            return failCode;
        }

        return okCode;
    }

    @Override
    protected void inflateContent(LayoutInflater inflater, ViewGroup contentView) {
        inflater.inflate(R.layout.view_law_dialog_content, contentView, true);
    }

    @Override
    protected SyncCallable<List<Law>> createRequest() {
        return new LawRequest(getCourseId(), diffIds);
    }

    @Override
    protected List<Law> loadLocalData() {
        // localLaws is kept in a field because renderExtra later merges it with the remote result.
        localLaws = getPageLogger().getDatabaseManager().getLawTable().getWithoutPermute(
                getCourseId(), lawIds
        );
        // diffIds is computed from the ids found locally and lawIds, and createRequest sends only
        // these ids.
        diffIds = ListUtils.excludeIds(ListUtils.collectIds(localLaws, new LawTable.LawIdExtractor()), lawIds);
        if (!CollectionUtils2.isEmpty(diffIds)) {
            return null;
        }
        // No ids remain, so an array sized to lawIds is filled in lawIds order and returned as the
        // data.
        Law[] laws = new Law[lawIds.length];
        ListUtils.fillObjectsById(localLaws, lawIds, laws, new LawTable.LawIdExtractor());
        return Arrays.asList(laws);
    }

    @Override
    protected void cacheData(List<Law> data) {
        // Stores only what the request returned; the base runs this before renderExtra mutates the
        // same list.
        getPageLogger().getDatabaseManager().getLawTable().set(
                getCourseId(), data
        );
    }

    @Override
    protected void renderExtra(List<Law> remoteLaws) {
        // add local law.
        remoteLaws.addAll(localLaws);
        // The merged list is rewritten in place into lawIds order, because renderData relies on
        // index positions to split primary from secondary.
        Law[] laws = new Law[lawIds.length];
        ListUtils.fillObjectsById(remoteLaws, lawIds, laws, new LawTable.LawIdExtractor());
        remoteLaws.clear();
        remoteLaws.addAll(Arrays.asList(laws));
    }

    @Override
    protected void renderData(List<Law> data) {
        LinearLayout.LayoutParams lp;
        int primaryCount = (accessory.getPrimary() == null ? 0 : accessory.getPrimary().length);
        int secondCount = (accessory.getSecond() == null ? 0 : accessory.getSecond().length);
        for (int i = 0; i < data.size(); i++) {
            UniUbbView uv = new UniUbbView(getActivity());
            uv.setTextColorId(R.color.text_content);
            uv.setUbbWithIndex(getCourseId(), data.get(i).getDesc());

            lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            // Every entry but the first of each group gets a small left margin. With 2 primary and
            // 1 secondary law, indices 0 and 2 get none and index 1 gets it.
            if (i != 0 && i != primaryCount) {
                lp.setMargins(LayoutDimens.marginSmall, 0, 0, 0);
            }
            if (i < primaryCount) {
                firstLayout.addView(uv, lp);
            } else {
                secondLayout.addView(uv, lp);
            }
        }
        // The secondary label is hidden when the accessory has no secondary laws.
        if (secondCount == 0) {
            secondLabelView.setVisibility(View.GONE);
        }
    }

    @Override
    protected int getDataType() {
        return 23;
    }
}
