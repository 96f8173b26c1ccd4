/*
 * Shared base for the single-choice profile questions: it builds the list view, turns a tap into a
 * single selection and sends that choice to the server. Subclasses supply getOptionType, lay out
 * and fill the list, and copy itemClickListener onto each option. A tap then runs selectOption,
 * which marks only the tapped item, refreshes the list and calls saveOption. After a successful
 * save, successCallback is invoked so the hosting screen can move on.
 */
package com.vallenix.android.module.account.info;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;

import unnamed.DensityUtils;
import unnamed.ItemListAdapter;
import unnamed.PersonaFeatureApi;

public abstract class SingleOptionBaseFragment extends BaseFragment {

    @Override
    public View createContentView(LayoutInflater inflater, ViewGroup container,
                                  Bundle savedInstanceState) {
        // The adapter is created here so subclasses can register binders on it in
        // afterContentViewCreated.
        recyclerView = new RecyclerView(getContext());
        adapter = new ItemListAdapter();
        recyclerView.setAdapter(adapter);
        return recyclerView;
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();

        // The cast assumes the list's layout params support margins; 20dp is kept on both sides.
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams)recyclerView.getLayoutParams();
        lp.leftMargin = DensityUtils.dpToPx(20.0F);
        lp.rightMargin = DensityUtils.dpToPx(20.0F);
        // Subclasses copy this listener onto each loaded item; a tap on an item with no listener
        // does nothing.
        itemClickListener = (item)->selectOption(item);
    }

    /**
     * Clears every item in items first so only the tapped one ends up selected; returns null only
     * to fit the listener's Void result.
     */
    private Void selectOption(InfoItem item) {
        for(InfoItem option : items) {
            option.selected = false;
        }
        item.selected = true;
        adapter.notifyDataSetChanged();

        saveOption(item);
        return null;
    }

    protected void saveOption(InfoItem item) {
        // The loading dialog opened here is closed in onFinish.
        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        new PersonaFeatureApi(getOptionType(), item.id) {
            @Override
            public void onSuccess(Void result) {
                // Success goes through onOptionSaved, which runs the API's own onSuccess and then
                // notifies successCallback with null.
                onOptionSaved(result);
            }

            protected void onOptionSaved(Void result) {
                super.onSuccess(result);
                if(successCallback != null) {
                    successCallback.apply(null);
                }
            }

            @Override
            public void onFinish() {
                super.onFinish();
                contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);

            }
        }.call(getRequestHost());
    }

    protected abstract int getOptionType();
}
