/*
 * Provides a dropdown picker. Tapping the current-choice text or its container shows or hides a
 * list of strings, and tapping a row makes it the choice and closes the list. The nested adapter
 * reads the outer currSelected to color rows, and its row click writes currSelected and the outer
 * views, so the adapter and the spinner share state. setData fills the list and sizes it to at
 * most five rows. PopupStatusListener hears of each show and hide 100 ms after the toggle.
 */
package com.vallenix.android.ke.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources4;
import unnamed.StringUtils2;
import unnamed.UiHelper;

public class NationSpinner extends LinearLayout {

    /**
     * Number of rows shown before the list scrolls; setData sizes the list to at most this many
     * rows.
     */
    private final int maxVisibleItems = 5;
    @BindView
    LinearLayout container;
    @BindView
    TextView currSelectedText;
    @BindView
    ImageView rightIcon;
    @BindView
    InnerListView listView;
    @BindView
    ViewGroup listContainer;
    @BindView
    ViewGroup spinnerContainer;

    private SpinnerAdapter2 adapter;
    /**
     * The same list instance is handed to the adapter, so setData refills it in place.
     */
    private List<String> items = new ArrayList<>();
    /**
     * Null until a row is tapped or setSelected finds a match.
     */
    private String currSelected;
    private PopupStatusListener statusListener = null;

    /**
     * The hint shows in the choice text while that text is empty, so before any choice is made.
     */
    public void setHint(String hint) {
        currSelectedText.setHint(hint);
    }

    public interface PopupStatusListener {
        void onPopupShown();

        void onPopupHidden();
    }

    /**
     * An inner class, so row clicks can write the spinner's currSelected and its views.
     */
    class SpinnerAdapter2 extends RecyclerView.Adapter {
        private List<String> items;

        private SpinnerAdapter2() {}

        public void setItems(List<String> items) {
            this.items = items;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindHolder((ItemHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public ItemHolder createHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(AppResources4.layout.view_spinner_list_item_normal_xianxia, parent, false);
            return new ItemHolder(view);
        }

        public void bindHolder(ItemHolder holder, int position) {
            TextView textView = holder.textView;
            String item = items.get(position);
            textView.setText(item);
            // Only rows equal to currSelected turn blue. Equal strings in the list are highlighted
            // together, and all rows stay grey while nothing is chosen.
            if (currSelected == null
                    || !item.equals(currSelected)) {
                textView.setTextColor(getResources().getColor(AppResources4.color.text_black_light));
            } else {
                textView.setTextColor(getResources().getColor(AppResources4.color.text_blue));
            }
        }

        public class ItemHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
            public TextView textView;
            public View divider;

            public ItemHolder(View itemView) {
                super(itemView);
                textView = (TextView) itemView.findViewById(AppResources4.id.textview);
                divider = itemView.findViewById(AppResources4.id.divider);
                textView.setClickable(true);
                textView.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // The tapped row becomes the choice. notifyDataSetChanged then rebinds every row,
                // so the old choice turns grey and the new one blue.
                currSelected = items.get(getAdapterPosition());
                currSelectedText.setText(currSelected);
                currSelectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
                spinnerContainer.setBackgroundResource(AppResources4.color.white_default);
                rightIcon.setImageResource(AppResources4.drawable.spinner_arrow_gray);
                listContainer.setVisibility(GONE);
                notifyDataSetChanged();
            }
        }
    }

    public NationSpinner(Context context) {
        super(context);
        init();
    }

    public NationSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NationSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public void setData(List<String> items) {
        // Null is ignored and keeps the previous items; an empty list clears them.
        if (items == null) {
            return;
        }
        this.items.clear();
        this.items.addAll(items);

        if (this.items.size() > maxVisibleItems) {
            listView.setVerticalScrollBarEnabled(true);
        } else {
            listView.setVerticalScrollBarEnabled(false);
        }
        adapter.setItems(this.items);
        // Each row counts as 45 dp, with one dp taken off the total. Three items give 134 dp, and
        // eight items are capped at five rows for 224 dp.
        int height = (this.items.size() < maxVisibleItems ? this.items.size() : maxVisibleItems) * 45 - 1;
        listView.getLayoutParams().height = UiHelper.dpToPx(height);
        adapter.notifyDataSetChanged();
    }

    /**
     * Number of items from the last setData call.
     */
    public int getItemCount() {
        return adapter.getItemCount();
    }

    public String getCurrSelected() {
        return currSelected;
    }

    /**
     * Only a word equal to one of the items is taken; any other word leaves the choice unchanged.
     * Rows are not rebound here, so their colors update on the next bind.
     */
    public void setSelected(String word) {
        for (String item : items) {
            if (item.equals(word)) {
                currSelected = word;
                currSelectedText.setText(currSelected);
                currSelectedText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            }
        }
    }


    /**
     * Called by every constructor. The layout must be inflated before ButterKnife.bind looks up
     * the views, and before initList uses listView.
     */
    public void init() {
        LayoutInflater.from(getContext()).inflate(AppResources4.layout.view_spinner_nation, this, true);
        ButterKnife.bind(this);
        initList();
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup();
            }
        });
        currSelectedText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                togglePopup();
            }
        });
    }

    private void initList() {
        listView.setLayoutManager(new LinearLayoutManager(getContext()));
        listView.setHasFixedSize(true);
        adapter = new SpinnerAdapter2();
        listView.setAdapter(adapter);
    }

    /**
     * The listener hears of the change 100 ms after the visibility switch; with no listener set,
     * nothing is called.
     */
    private void togglePopup() {
        boolean isVisible = listContainer.getVisibility() == View.VISIBLE;
        if (isVisible) {
            listContainer.setVisibility(GONE);
            rightIcon.setImageResource(AppResources4.drawable.spinner_arrow_gray);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        statusListener.onPopupHidden();
                    }
                }
            }, 100);
        } else {
            listContainer.setVisibility(VISIBLE);
            rightIcon.setImageResource(AppResources4.drawable.spinner_arrow_gray);
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (statusListener != null) {
                        statusListener.onPopupShown();
                    }
                }
            }, 100);
        }
    }

    @Override
    public boolean isSelected() {
        return !StringUtils2.isEmpty(currSelected);
    }

    public void setPopupWindowStatusListener(PopupStatusListener listener) {
        this.statusListener = listener;
    }
}
