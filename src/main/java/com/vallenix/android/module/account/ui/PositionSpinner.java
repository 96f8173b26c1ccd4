/*
 * A drop-down picker for JamEnrollPositionMeta entries, where the bound container, text field and
 * arrow icon open a PopupWindow holding a RecyclerView of position names. setData copies the
 * positions, gives their names to the adapter and sizes the list. Tapping a row writes the name
 * into the text field, closes the popup and maps the name back to a position for the
 * ItemSelectedListener. SpinnerPopupWindow recolours the container and arrow on show and dismiss,
 * and the PopupStatusListener hears about both, tagged with the caller-set level. setData has to
 * run before setSelectedPosition, which searches the copied list.
 */
package com.vallenix.android.module.account.ui;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallenix.android.module.account.data.JamEnrollPositionMeta;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import unnamed.AccountR;
import unnamed.StringUtils2;
import unnamed.UiHelper;

/**
 * 职位选择下拉框
 */
public class PositionSpinner extends LinearLayout {

    @BindView
    LinearLayout container;
    @BindView
    EditText editText;
    @BindView
    ImageView rightIcon;

    private final int maxVisibleItems = 6;
    /**
     * Row height in dp. setData uses it to size the list, and showPopup adds offsetDp to it to
     * compute the y it reports.
     */
    private int itemHeightDp = 45;
    private int offsetDp = 10;

    /**
     * Caller-assigned tag, passed back unchanged in onItemSelected and onShow, so one listener can
     * tell several spinners apart.
     */
    private int level;
    RecyclerView recyclerView;
    /**
     * Owned copy of the last list given to setData. The adapter holds only the names, and row
     * clicks are mapped back to entries through this list.
     */
    private List<JamEnrollPositionMeta> positions = new ArrayList<>();
    private SpinnerAdapter2 adapter;
    private SpinnerPopupWindow popupWindow;
    /**
     * Stays null until setSelectedPosition finds an id or a row click resolves a name. isSelected
     * reports whether it is set.
     */
    private JamEnrollPositionMeta selectedPosition;

    private ItemSelectedListener itemSelectedListener = null;
    private PopupStatusListener popupStatusListener = null;

    public PositionSpinner(Context context) {
        super(context);
        initView();
    }

    public PositionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView();
    }

    public PositionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView();
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public void setHint(String hint) {
        editText.setHint(hint);
    }

    /**
     * Linear search by id over the list from setData, where the first match wins. With no match,
     * both the selection and the text stay as they were. A match whose name is empty updates the
     * selection but leaves the text alone.
     */
    public void setSelectedPosition(long positionId) {
        String name = "";
        for (Iterator iterator = positions.iterator(); iterator.hasNext(); ) {
            JamEnrollPositionMeta position = (JamEnrollPositionMeta) iterator.next();
            if (position.getPositionId() == positionId) {
                selectedPosition = position;
                name = position.getPositionName();
                break;
            }
        }

        if (!StringUtils2.isEmpty(name)) {
            editText.setText(name);
        }
    }

    public void clearText() {
        editText.getText().clear();
    }

    public JamEnrollPositionMeta getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * A null list is ignored and the current data is kept. Any other list, including an empty one,
     * replaces the copy.
     */
    public void setData(List<JamEnrollPositionMeta> list) {
        if (list == null){
            return;
        }
        positions.clear();
        positions.addAll(list);
        // Names are collected in the same order as positions, so adapter row i shows position i.
        List<String> names = new ArrayList<>();
        Iterator it = positions.iterator();

        JamEnrollPositionMeta position;
        while (it.hasNext()) {
            position = (JamEnrollPositionMeta) it.next();
            names.add(position.getPositionName());
        }

        adapter.setItems(names);
        // The list shows at most six rows of 45dp, less one dp. For example, 10 positions give 6 ×
        // 45 − 1 = 269dp and 2 positions give 89dp.
        int visibleItemCount = positions.size() < 6 ? positions.size() : 6;
        int heightDp = itemHeightDp * visibleItemCount;
        heightDp--;
        int height = UiHelper.dpToPx(heightDp);
        ViewGroup.LayoutParams params = recyclerView.getLayoutParams();
        params.height = height;
        adapter.notifyDataSetChanged();
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * The layout is inflated into this view before binding, because the binding looks up
     * container, editText and rightIcon inside it. The popup is built next so that showPopup has a
     * window to open.
     */
    public void initView() {
        LayoutInflater.from(getContext()).inflate(AccountR.layout.view_position_spinner, this, true);
        ButterKnife.bind(this);
        setupPopup();
        // Both the container and the text field open the popup, so tapping either one shows the
        // list.
        container.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PositionSpinner.this.showPopup();
            }
        });
        editText.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                PositionSpinner.this.showPopup();
            }
        });
    }

    /**
     * Built once per spinner and reused for every show. setData later fills and sizes the adapter
     * and recyclerView created here.
     */
    private void setupPopup() {
        View popView = LayoutInflater.from(this.getContext()).inflate(AccountR.layout.dialog_spinner_popup, null);
        recyclerView = (RecyclerView) popView.findViewById(AccountR.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this.getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new SpinnerAdapter2();
        recyclerView.setAdapter(adapter);
        popupWindow = new SpinnerPopupWindow(popView, LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT, true);
        // A transparent background together with outside touch lets a tap outside the popup close
        // it, and that close goes through SpinnerPopupWindow.dismiss.
        popupWindow.setBackgroundDrawable(new ColorDrawable(0));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private void showPopup() {
        if (popupWindow == null) {
            return;
        }

        // Anchors the list under the container, lifted by 3dp.
        popupWindow.showAsDropDown(this.container, 0, -UiHelper.dpToPx(3));
        if (popupStatusListener != null) {
            // The report waits 100 ms so the popup has had time to lay out before recyclerView's
            // height is read.
            this.postDelayed(new Runnable() {
                public void run() {
                    int popHeight = recyclerView.getHeight();
                    int[] location = new int[2];
                    container.getLocationOnScreen(location);
                    // y is the container's top on screen plus 55dp (45 + 10). For example, with
                    // the top at 400px and 2px per dp, y = 400 + 110 = 510.
                    int y = location[1] + UiHelper.dpToPx(itemHeightDp + offsetDp);
                    popupStatusListener.onShow(level, popHeight, y);
                }
            }, 100L);
        }

    }

    /**
     * Returns the first position whose name equals the given one, or null when none does. With
     * duplicate names, the earlier entry wins.
     */
    private JamEnrollPositionMeta findPositionByName(String name) {
        Iterator iterator = positions.iterator();

        JamEnrollPositionMeta position;
        do {
            if (!iterator.hasNext()) {
                return null;
            }
            position = (JamEnrollPositionMeta) iterator.next();
        } while (!position.getPositionName().equals(name));

        return position;
    }

    public boolean isSelected() {
        return selectedPosition != null;
    }

    public void setItemSelectedListener(ItemSelectedListener itemSelectedListener) {
        this.itemSelectedListener = itemSelectedListener;
    }

    public void setPopupWindowStatusListener(PopupStatusListener popupWindowStatusListener) {
        this.popupStatusListener = popupWindowStatusListener;
    }

    /**
     * Told about each show, with the list height and a screen y, and about each dismiss. Both
     * calls happen only while a listener is set.
     */
    public interface PopupStatusListener {
        void onShow(int level, int popupHeight, int y);

        void onDismiss();
    }

    public interface ItemSelectedListener {
        void onItemSelected(int level, JamEnrollPositionMeta position);
    }

    /**
     * Adapter over plain name strings. items stays null until setData, and getItemCount reports 0
     * in that case.
     */
    class SpinnerAdapter2 extends RecyclerView.Adapter {
        private List<String> items;

        private SpinnerAdapter2() {
        }

        public void setItems(List<String> items) {
            this.items = items;
        }

        public PositionSpinner.SpinnerAdapter2.ItemViewHolder createItemViewHolder(ViewGroup parent,
            int viewType) {
            View view = LayoutInflater.from(parent.getContext())
                .inflate(AccountR.layout.view_spinner_list_item_normal, parent, false);
            PositionSpinner.SpinnerAdapter2.ItemViewHolder itemViewHolder = new PositionSpinner.SpinnerAdapter2.ItemViewHolder(
                view);
            return itemViewHolder;
        }

        public void bindItem(PositionSpinner.SpinnerAdapter2.ItemViewHolder viewHolder,
            int position) {
            TextView textView = viewHolder.textView;
            View divider = viewHolder.divider;
            textView.setText(this.items.get(position));
            // The last row hides its divider so the list ends without a trailing line.
            if (position == this.items.size() - 1) {
                divider.setVisibility(View.GONE);
            } else {
                divider.setVisibility(View.VISIBLE);
            }

        }

        public int getItemCount() {
            return this.items != null ? this.items.size() : 0;
        }

        public class ItemViewHolder extends RecyclerView.ViewHolder implements OnClickListener {

            public TextView textView;
            public View divider;

            public ItemViewHolder(View itemView) {
                super(itemView);
                this.textView = (TextView) itemView.findViewById(AccountR.id.textview);
                this.divider = itemView.findViewById(AccountR.id.divider);
                this.textView.setClickable(true);
                this.textView.setOnClickListener(this);
            }

            /**
             * getAdapterPosition gives the tapped row's current index in items, which is also its
             * index in positions.
             */
            public void onClick(View v) {
                String nameItem = SpinnerAdapter2.this.items
                    .get(this.getAdapterPosition());
                PositionSpinner.this.editText.setText(nameItem);
                PositionSpinner.this.popupWindow.dismiss();

                // If the tapped name resolves to the position that is already selected, the
                // listener is not told again.
                if (PositionSpinner.this.itemSelectedListener != null) {
                    if (PositionSpinner.this.selectedPosition == PositionSpinner.this
                        .findPositionByName(nameItem)) {
                        return;
                    }
                    PositionSpinner.this.selectedPosition = PositionSpinner.this
                        .findPositionByName(nameItem);
                    PositionSpinner.this.itemSelectedListener
                        .onItemSelected(PositionSpinner.this.level, PositionSpinner.this.selectedPosition);
                }
            }
        }

        public SpinnerAdapter2.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return this.createItemViewHolder(parent, viewType);
        }

        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            this.bindItem((SpinnerAdapter2.ItemViewHolder) holder, position);
        }
    }

    /**
     * Overrides show and dismiss so the field's colours follow the popup: blue container and arrow
     * while it is open, gray once it is closed.
     */
    class SpinnerPopupWindow extends PopupWindow {
        public SpinnerPopupWindow(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        public void showAsDropDown(View anchor, int xoff, int yoff) {
            super.showAsDropDown(anchor, xoff, yoff);
            PositionSpinner.this.container
                .setBackgroundResource(AccountR.drawable.shape_spinner_bg_blue);
            PositionSpinner.this.rightIcon.setImageResource(AccountR.drawable.spinner_arrow_blue);
        }

        public void dismiss() {
            super.dismiss();
            PositionSpinner.this.container
                .setBackgroundResource(AccountR.drawable.shape_spinner_bg_gray);
            PositionSpinner.this.rightIcon.setImageResource(AccountR.drawable.spinner_arrow_gray);
            // onDismiss fires for each dismiss call, whether it comes from a row tap or an outside
            // tap.
            if (popupStatusListener != null) {
                popupStatusListener.onDismiss();
            }
        }
    }

}
