/*
 * Shows a list of member benefits as a three-column grid that displays the first six items until
 * it is expanded, with a toggle row below that switches between the collapsed and expanded states.
 * setBenefits stores the list, builds a fresh BenefitsAdapter carrying the current expanded flag
 * and then refreshes the toggle row. toggle() flips the state through expand() or collapse() and
 * then tells the optional BenefitsCardListener. The adapter always reports the full list size and
 * hides the items past the limit itself. The shared fields benefits, benefitsAdapter and expanded
 * must agree before updateToggleView reads them.
 */
package com.vallenix.android.module.vip.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallenix.android.common.ui.container.FbLinearLayout;
import com.vallenix.android.module.vip.data.MemberBenefit;

import java.util.List;

import unnamed.CollectionUtils;
import unnamed.DimenUtils;
import unnamed.ImageLoader;
import unnamed.R;

/**
 * 权益卡片
 */

public class MemberBenefitsCardView extends FbLinearLayout {

    public MemberBenefitsCardView(Context context) {
        super(context);
    }

    public MemberBenefitsCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MemberBenefitsCardView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @BindView
    RecyclerView recyclerView;
    @BindView
    ViewGroup toggleContainer;
    @BindView
    TextView toggleTextView;
    @BindView
    ImageView triangleView;
    private BenefitsAdapter benefitsAdapter;

    private List<MemberBenefit> benefits;

    private boolean expanded = false;

    @Override
    public void init(Context context, LayoutInflater inflater, AttributeSet attrs) {
        super.init(context, inflater, attrs);
        // The layout must be inflated into this view before ButterKnife.bind runs, because binding
        // looks the child views up by id and needs them to exist.
        inflater.inflate(R.layout.vip_benefits_card_view, this);
        ButterKnife.bind(this);
    }

    /**
     * A second call replaces the list and builds a new adapter, which keeps the current expanded
     * state.
     */
    public void setBenefits(List<MemberBenefit> benefits) {
        this.benefits = benefits;
        setupRecyclerView();
        updateToggleView();
    }

    private void setupRecyclerView() {
        // A null or empty list clears benefitsAdapter and the grid;
        // updateToggleView then hides the toggle.
        if (CollectionUtils.isEmpty(benefits)) {
            benefitsAdapter = null;
            recyclerView.setAdapter(null);
            return;
        }
        // Three columns means the six-item collapsed limit fills exactly two rows.
        GridLayoutManager manager = new GridLayoutManager(getContext(), 3);
        recyclerView.setLayoutManager(manager);
        // Stops the grid from taking part in nested scrolling with a scrolling parent.
        recyclerView.setNestedScrollingEnabled(false);
        benefitsAdapter = new BenefitsAdapter();
        // The new adapter takes the current expanded flag, so replacing the list keeps the card
        // open or closed as it was.
        benefitsAdapter.setShowAll(expanded);
        benefitsAdapter.setBenefits(benefits);
        recyclerView.setAdapter(benefitsAdapter);
        benefitsAdapter.notifyDataSetChanged();
    }

    @OnClick
    public void toggle() {
        if (expanded) {
            collapse();
            if (listener != null) {
                listener.onCollapse();
            }
        } else {
            expand();
            if (listener != null) {
                listener.onExpand();
            }
        }
    }

    /**
     * The caller must first have called setBenefits with a non-empty list, because this uses
     * benefitsAdapter directly and that is null otherwise.
     */
    public void expand() {
        benefitsAdapter.setShowAll(true);
        benefitsAdapter.notifyDataSetChanged();
        expanded = true;
        updateToggleView();
    }

    public void collapse() {
        benefitsAdapter.setShowAll(false);
        benefitsAdapter.notifyDataSetChanged();
        expanded = false;
        updateToggleView();
    }

    private void updateToggleView() {
        // No adapter is set up for an empty list, so there is nothing to toggle
        if (benefitsAdapter == null) {
            toggleContainer.setVisibility(GONE);
            return;
        }
        // The toggle row appears only when the list is longer than the visible limit. For example,
        // 8 benefits against a limit of 6 shows it, while exactly 6 hides it.
        toggleContainer.setVisibility(benefits.size() > benefitsAdapter.getVisibleCount() ? VISIBLE : GONE);
        if (expanded) {
            toggleTextView.setText("收起权益");
            triangleView.setImageDrawable(getResources().getDrawable(R.drawable.shape_regular_triangle));
        } else {
            // The collapsed label counts the whole list, so 8 benefits gives "全部8个权益" even though
            // only 6 are shown.
            toggleTextView.setText(String.format("全部%d个权益", benefits.size()));
            triangleView.setImageDrawable(getResources().getDrawable(R.drawable.shape_inverted_triangle));
        }
    }

    private BenefitsCardListener listener;

    public void setListener(BenefitsCardListener listener) {
        this.listener = listener;
    }

    /**
     * Every method has an empty default body, so a listener needs to override only the events it
     * cares about.
     */
    public interface BenefitsCardListener {
        default void onExpand() {

        }

        default void onBenefitClick(int position, MemberBenefit benefit) {

        }

        default void onCollapse() {

        }
    }

    public class BenefitsAdapter extends RecyclerView.Adapter<BenefitsAdapter.BenefitViewHolder> {

        /**
         * Six items fill two rows of the three-column grid.
         */
        private int maxVisibleCount = 6;

        private boolean showAll = false;

        public int getVisibleCount() {
            return maxVisibleCount;
        }

        public void setShowAll(boolean showAll) {
            this.showAll = showAll;
        }

        public class BenefitViewHolder extends RecyclerView.ViewHolder {
            ViewGroup mainContainer;
            ImageView iconView;
            TextView titleView;
            TextView subtitleView;

            public BenefitViewHolder(View itemView) {
                super(itemView);
                mainContainer = itemView.findViewById(R.id.main_container);
                iconView = itemView.findViewById(R.id.benefit_icon_view);
                titleView = itemView.findViewById(R.id.benefit_title_view);
                subtitleView = itemView.findViewById(R.id.benefit_subtitle_view);
            }

        }

        private List<MemberBenefit> benefits;

        public void setBenefits(List<MemberBenefit> benefits) {
            this.benefits = benefits;
        }

        @NonNull
        @Override
        public BenefitViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                                          .inflate(R.layout.vip_member_benefit_item_view, parent, false);
            return new BenefitViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(@NonNull BenefitViewHolder holder, int position) {
            final MemberBenefit memberBenefit = benefits.get(position);
            ImageLoader.with(getContext()).load(memberBenefit.getBannerImage()).into(holder.iconView);
            holder.titleView.setText(memberBenefit.getTitle());
            holder.subtitleView.setText(memberBenefit.getSubTitle());
            // The click passes on the position this holder was bound at, together with that item.
            holder.mainContainer.setOnClickListener(v -> {
                onItemClick(position, memberBenefit, v);
            });
            // Items past the limit are still bound, because getItemCount counts them. They are
            // made GONE with 0x0 params so they take no space in the grid. Visible items get fresh
            // params with a 25dp top margin, which is needed because a recycled holder may still
            // carry the 0x0 params from a hidden item.
            if (showAll || position < maxVisibleCount) {
                holder.mainContainer.setVisibility(View.VISIBLE);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                params.topMargin = DimenUtils.dp2px(25.0f);
                params.gravity = Gravity.CENTER;
                holder.mainContainer.setLayoutParams(params);
            } else {
                holder.mainContainer.setVisibility(View.GONE);
                holder.mainContainer.setLayoutParams(new LinearLayout.LayoutParams(0, 0));
            }
        }

        private void onItemClick(int position, MemberBenefit memberBenefit, View v) {
            // The outer view's listener is read at click time, so a listener set after binding is
            // still used.
            if (MemberBenefitsCardView.this.listener != null) {
                MemberBenefitsCardView.this.listener.onBenefitClick(position, memberBenefit);
            }
        }

        @Override
        public int getItemCount() {
            // Returns the full size whatever showAll is, because collapsing is done by hiding
            // views in onBindViewHolder.
            return benefits.size();
        }
    }

}
