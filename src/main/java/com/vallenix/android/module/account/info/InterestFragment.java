/*
 * Lets the user pick interests, grouped by category, and submit them. loadData flattens the
 * fetched groups into one grid list: a header, a divider, and then each group's head row followed
 * by its interests. Tapping an interest toggles its selection and re-evaluates the commit button.
 * Commit shows a loading dialog, sends the selected ids as a comma-joined string, and on success
 * requests the registration gift with the same ids. If the gift holds lectures, a dialog shows the
 * first one and successCallback runs on confirm; otherwise successCallback runs at once. The
 * loading dialog is dismissed when the interest request finishes.
 */
package com.vallenix.android.module.account.info;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.base.activity.BaseActivity;
import com.vallenix.android.business.ke.data.Lecture;
import com.vallenix.android.common.FbAppConfig;
import com.vallenix.android.common.data.BaseData;
import com.vallenix.android.module.account.info.api.AllInterestsGetApi;
import com.vallenix.android.module.account.register.RegisterGiftDialog;
import com.vallenix.android.module.account.register.RegisterGiftTakeApi;
import com.vallenix.android.network.exception.ApiException;
import com.vallenix.android.ui.RoundCornerButton;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

import unnamed.BaseDialog;
import unnamed.CollectionUtils;
import unnamed.DensityUtils;
import unnamed.GsonHolder;
import unnamed.ImageLoader;
import unnamed.ImageOptions;
import io.reactivex.schedulers.Schedulers;
import unnamed.ItemBinder;
import unnamed.ItemAdapter;
import io.reactivex.android.schedulers.AndroidSchedulers;
import unnamed.NetworkCalls;
import unnamed.PersonaInterestApi;
import unnamed.R;
import unnamed.ResultObserver;
import unnamed.Statistics2;

public class InterestFragment extends BaseFragment {

    private RoundCornerButton commitButton;

    /**
     * Builds the view and creates the adapter here, and afterContentViewCreated later registers
     * the binders on this same adapter instance.
     */
    public View createContentView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.info_interrest_fragment, container, false);

        recyclerView = view.findViewById(R.id.recycler_view);
        commitButton = view.findViewById(R.id.info_interest_commit);

        // The cast requires the recycler's layout params to support margins. The 20 dp margins are
        // written into the existing params object.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) recyclerView.getLayoutParams();
        layoutParams.leftMargin = DensityUtils.dpToPx(20.0f);
        layoutParams.rightMargin = DensityUtils.dpToPx(20.0f);

        adapter = new ItemAdapter();
        // Set again in afterContentViewCreated once the binders are registered.
        recyclerView.setAdapter(adapter);

        return view;
    }

    @Override
    public void afterContentViewCreated() {
        super.afterContentViewCreated();
        // Uses the span count resource named for majors, and getSpanSize returns this value for
        // every full-width row.
        int spanCount = getResources().getInteger(R.integer.account_info_major_span_count);
        GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);

        // Header, divider and group head rows take the full grid width
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // Header, divider and group head rows fill the whole row, and each interest fills
                // one cell.
                Object item = adapter.getItems().get(position);
                if (item instanceof HeaderView.Data) {
                    return spanCount;
                } else if (item instanceof DividerView.DividerData) {
                    return spanCount;
                } else if (item instanceof GroupHeadView.GroupHeadData) {
                    return spanCount;
                } else {
                    return 1;
                }
            }
        });
        recyclerView.setLayoutManager(layoutManager);

        adapter.register(HeaderView.Data.class, new HeaderView());
        adapter.register(DividerView.DividerData.class, new DividerView());
        adapter.register(GroupHeadView.GroupHeadData.class, new GroupHeadView());
        adapter.register(InfoItem.class, new InterestItemAdapter());
        recyclerView.setAdapter(adapter);

        // The commit button is wired only after the adapter setup above.
        commitButton.setOnClickListener(this::onCommitClicked);
    }

    private void onCommitClicked(View view) {
        // Shown before the ids are collected. onFinish of the interest request below dismisses it.
        contextDelegate.showDialog(BaseActivity.LoadingDataDialog.class);
        // Collects selected ids in display order. For example, items with ids 3, 7 and 9 where 7
        // and 9 are selected give [7, 9].
        List<Integer> ids = new ArrayList<>();
        for (InfoItem item : items) {
            if (item.selected) {
                ids.add(item.id);
            }
        }

        if (CollectionUtils.isEmpty(ids)) {
            return;
        }

        // The ids go out as one string, for example "7,9", together with the app name.
        new PersonaInterestApi(FbAppConfig.getInstance().getAppName(), TextUtils.join(",", ids)) {

            @Override
            public void onSuccess(Void data) {
                super.onSuccess(data);
                // After saving interests, claim the registration gift
                new RegisterGiftTakeApi(ids) {

                    @Override
                    public void onSuccess(List<RegisterGiftTakeApi.Result> data) {
                        List<Lecture> lectures = null;
                        // lectures stays null when no result has type 1. If several results have
                        // type 1, the last one wins.
                        for (RegisterGiftTakeApi.Result result : data) {
                            if (result.type == 1) {
                                // The TypeToken keeps the List<Lecture> element type so Gson can
                                // build Lecture objects from the JSON content.
                                lectures = GsonHolder.getGson().fromJson(result.content, new TypeToken<List<Lecture>>() {}.getType());
                            }
                        }

                        if (!CollectionUtils.isEmpty(lectures)) {
                            // Only the first lecture is shown. successCallback runs when the
                            // dialog is confirmed, not when it is shown.
                            new RegisterGiftDialog(getActivity(), getDialogManager(), new BaseDialog.Callback() {
                                @Override
                                public void onConfirm() {
                                    if (successCallback != null) {
                                        successCallback.apply(null);
                                    }
                                }
                            }, lectures.get(0)).show();
                        } else if (successCallback != null) {
                            successCallback.apply(null);
                        }
                    }

                    @Override
                    public void onFailed(ApiException e) {
                        // A failed gift request still calls successCallback, so the flow ends the
                        // same way as when no gift is found.
                        if (successCallback != null) {
                            successCallback.apply(null);
                        }
                    }
                }.call(getRequestHost());
            }

            @Override
            public void onFinish() {
                super.onFinish();
                // Runs when the interest request ends. The gift request started in onSuccess may
                // still be in flight at this point.
                contextDelegate.dismissDialog(BaseActivity.LoadingDataDialog.class);
            }
        }.call(getRequestHost());
    }

    @Override
    protected void loadData() {
        onLoadStart();
        NetworkCalls.requestAsync(InterestFragment::fetchInterests)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new ResultObserver<List<AllInterestsGetApi.InterestGroup>>() {
                    @Override
                    public void onNext(List<AllInterestsGetApi.InterestGroup> groups) {
                        // Cleared first so that a reload does not append duplicate interests.
                        items.clear();
                        List dataList = new ArrayList();
                        HeaderView.Data headerData = new HeaderView.Data(
                                "请选择你感兴趣的项目？", 4, 4);
                        dataList.add(headerData);
                        DividerView.DividerData dividerData =
                                new DividerView.DividerData(DensityUtils.dpToPx(15.0f));
                        dataList.add(dividerData);

                        // Counts groups, so that only the head of the first group (i == 0) hides
                        // its divider.
                        int i = 0;
                        for (AllInterestsGetApi.InterestGroup group : groups) {
                            // Every group except the first shows a divider above its head
                            GroupHeadView.GroupHeadData head =
                                    new GroupHeadView.GroupHeadData(group.name, group.url, i != 0);
                            dataList.add(head);

                            for (InfoItem interest : group.interests) {
                                // Clicking an interest toggles its selection
                                interest.clickListener = item -> {
                                    item.selected = !item.selected;
                                    updateCommitButton();
                                    adapter.notifyDataSetChanged();
                                    return null;
                                };
                                dataList.add(interest);
                                // items receives only interests, in the same order they are
                                // displayed.
                                items.add(interest);
                            }
                            ++i;
                        }

                        adapter.setItems(dataList);
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Throwable t) {
                        super.onError(t);
                        onLoadError();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        onLoadComplete();
                    }
                });
    }

    private static List<AllInterestsGetApi.InterestGroup> fetchInterests() throws Exception {
        return new AllInterestsGetApi(FbAppConfig.getInstance().getAppName()).syncCall(null);
    }

    /**
     * Rescans every item on each toggle instead of keeping a count. With no selection the button
     * is disabled and uses the disabled colors; otherwise it is enabled with yellow fill and white
     * text.
     */
    private void updateCommitButton() {
        List<Integer> ids = new ArrayList<>();
        for (InfoItem item : items) {
            if (item.selected) {
                ids.add(item.id);
            }
        }

        if (CollectionUtils.isEmpty(ids)) {
            commitButton.setEnabled(false);
            // setFillColor returns the button, which lets setTextColor be chained onto it.
            commitButton.setFillColor(getResources().getColor(R.color.info_interest_commit_bg_disable))
                    .setTextColor(getResources().getColor(R.color.info_interest_commit_text_disable));
        } else {
            commitButton.setEnabled(true);
            commitButton.setFillColor(getResources().getColor(R.color.fb_yellow))
                    .setTextColor(getResources().getColor(R.color.fb_white));
        }
    }

    static class GroupHeadView extends ItemBinder<GroupHeadView.GroupHeadData, GroupHeadView.GroupHeadViewHolder> {

        @NonNull
        @Override
        protected GroupHeadViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.info_interest_group_head_view, parent, false);
            return new GroupHeadViewHolder(view);
        }

        @Override
        protected void bindViewHolder(@NonNull GroupHeadViewHolder holder, @NonNull GroupHeadData data) {
            // The default circle icon is shown until the group image loads, or if the url is not
            // loaded.
            ImageOptions options = new ImageOptions().placeholder(R.drawable.icon_default_circle);
            ImageLoader.with(holder.itemView).load(data.url).apply(options).into(holder.iconView);
            holder.textView.setText(data.name);

            // showDivider is false only for the first group, as set in loadData.
            holder.dividerView.setVisibility(data.showDivider ? View.VISIBLE : View.GONE);
        }

        static class GroupHeadViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView textView;
            private View dividerView;

            public GroupHeadViewHolder(View itemView) {
                super(itemView);
                dividerView = itemView.findViewById(R.id.divider);
                iconView = itemView.findViewById(R.id.interest_type_icon);
                textView = itemView.findViewById(R.id.interest_type_text);
            }
        }

        static class GroupHeadData extends BaseData {

            public String name;
            public String url;
            public boolean showDivider;

            public GroupHeadData(String name, String url, boolean showDivider) {
                this.name = name;
                this.url = url;
                this.showDivider = showDivider;
            }
        }
    }

    static class InterestItemAdapter extends ItemBinder<InfoItem, InterestItemAdapter.InterestItemViewHolder> {
        @NonNull
        @Override
        protected InterestItemViewHolder createViewHolder(@NonNull LayoutInflater inflater, @NonNull ViewGroup parent) {
            View view = inflater.inflate(R.layout.info_interest_item_view, parent, false);
            return new InterestItemViewHolder(view);
        }

        @Override
        protected void bindViewHolder(@NonNull InterestItemViewHolder holder, @NonNull InfoItem data) {
            ImageOptions options = new ImageOptions().placeholder(R.drawable.icon_default_circle);
            ImageLoader.with(holder.itemView).load(data.url).apply(options).into(holder.iconView);
            holder.textView.setText(data.name);
            holder.selectedView.setVisibility(data.selected ? View.VISIBLE : View.GONE);

            // Rebound on each bind, because recycled holders must capture the current item.
            holder.itemView.setOnClickListener(v -> onItemClick(data, v));
        }

        private static void onItemClick(InfoItem item, View v) {
            // Logs the interest's name, then calls the toggle listener only when one has been set.
            Statistics2.logEventWithId(10030008L, "type", item.name);
            if (item.clickListener != null) {
                item.clickListener.apply(item);
            }
        }

        static class InterestItemViewHolder extends RecyclerView.ViewHolder {

            private ImageView iconView;
            private TextView textView;
            private ImageView selectedView;

            public InterestItemViewHolder(View itemView) {
                super(itemView);
                iconView = itemView.findViewById(R.id.info_item_icon);
                textView = itemView.findViewById(R.id.info_item_text);
                selectedView = itemView.findViewById(R.id.info_item_selected);
            }
        }
    }
}
