/*
 * Shows a tappable field that opens a dropdown list of positions beneath itself and reports which
 * one the user picks. Every constructor calls setupViews, which binds the views, builds the
 * adapter and the popup, and makes both the container and the text field open the popup. setData
 * copies the positions into a list that the adapter reads directly, and it sizes the list for at
 * most six rows. The popup's show and dismiss overrides swap the field between its opened and
 * closed backgrounds and arrow icons. Tapping a row writes its name into the field and closes the
 * popup; when a listener is set, it also records the selection and reports it along with the
 * level.
 */
package com.vallenix.android.uni.feature.mkds.view;

import android.content.Context;
import android.graphics.Color;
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

import com.vallenix.android.uni.feature.mkds.data.JamEnrollPositionMeta;
import com.live.puzzle.R;

import java.util.ArrayList;
import java.util.List;

import unnamed.StringUtils2;
import unnamed.UiHelper;

public class MkdsPositionSpinner extends LinearLayout {
    /**
     * Cap on the number of rows that setData sizes the popup list for.
     */
    private final int maxVisibleCount = 6;
    /**
     * Both values are in dp. setData uses itemHeight for the list height, and showPopup adds the
     * two together to offset popupTopY.
     */
    private int itemHeight = 45;
    private int itemMargin = 10;
    /**
     * The spinner only stores this value and hands it back unchanged in onItemSelected and onShow.
     */
    private int level;
    private DropdownPopup popupWindow;
    @BindView
    LinearLayout container;
    @BindView
    EditText editText;
    @BindView
    ImageView rightIcon;
    private RecyclerView recyclerView;
    private PositionAdapter adapter;
    /**
     * The adapter keeps a reference to this same list, so setData refills it in place instead of
     * replacing it.
     */
    private List<JamEnrollPositionMeta> positions = new ArrayList<>();
    /**
     * Stays null until a row is picked with a listener set, or until setSelectedPosition finds a
     * match; isSelected reports whether it is non-null.
     */
    private JamEnrollPositionMeta selectedPosition;

    class DropdownPopup extends PopupWindow {

        public DropdownPopup(View contentView, int width, int height, boolean focusable) {
            super(contentView, width, height, focusable);
        }

        @Override
        public void showAsDropDown(View anchor, int xoff, int yoff) {
            super.showAsDropDown(anchor, xoff, yoff);
            container.setBackgroundResource(R.drawable.position_dropdown_opened_bg);
            rightIcon.setImageResource(R.drawable.report_spinner_opened_indicator);
        }

        @Override
        public void dismiss() {
            super.dismiss();
            container.setBackgroundResource(R.drawable.position_dropdown_bg);
            rightIcon.setImageResource(R.drawable.report_spinner_indicator);
            // This runs on every call to dismiss, including the one made after a row tap, so
            // onDismiss also follows each item selection.
            if (popupStatusListener != null) {
                popupStatusListener.onDismiss();
            }
        }
    }

    public MkdsPositionSpinner(Context context) {
        super(context);
        setupViews();
    }

    public MkdsPositionSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public MkdsPositionSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setupViews();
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
     * Only the current data is searched, so setData must come first. With no matching id, both the
     * selection and the text stay as they were. A match whose name is empty updates the selection
     * but leaves the text unchanged.
     */
    public void setSelectedPosition(long positionId) {
        String text = "";
        for (JamEnrollPositionMeta position : positions) {
            if (position.getPositionId() == positionId) {
                selectedPosition = position;
                text = position.getPositionName();
                break;
            }
        }
        if (!StringUtils2.isEmpty(text)) {
            editText.setText(text);
        }
    }

    public void clearText() {
        editText.getText().clear();
    }

    public JamEnrollPositionMeta getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * A null list is ignored and the old data stays. For example, 10 positions give visible 6 and
     * a list 6*45-1 = 269 dp tall, while 3 positions give 134 dp.
     */
    public void setData(List<JamEnrollPositionMeta> positions) {
        if (positions == null) {
            return;
        }

        this.positions.clear();
        this.positions.addAll(positions);
        adapter.setPositions(this.positions);
        int visible = (this.positions.size() < maxVisibleCount) ? this.positions.size() : maxVisibleCount;
        int recyclerViewHeight = UiHelper.dpToPx(visible * itemHeight - 1);
        recyclerView.getLayoutParams().height = recyclerViewHeight;
        adapter.notifyDataSetChanged();
    }

    public int getItemCount() {
        return adapter.getItemCount();
    }

    /**
     * ButterKnife.bind must follow the inflate, because the click listeners and the popup
     * overrides use the bound container, editText and rightIcon.
     */
    public void setupViews() {
        LayoutInflater.from(getContext()).inflate(
                R.layout.mkds_position_spinner, this, true);
        ButterKnife.bind(this);

        setupPopup();
        container.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });

        editText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                showPopup();
            }
        });
    }

    private void setupPopup() {
        View v = LayoutInflater.from(getContext()).inflate(R.layout.mkds_report_spinner_popup_view, null);
        recyclerView = (RecyclerView) v.findViewById(R.id.spinner_popup_rv);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerView.setHasFixedSize(true);
        adapter = new PositionAdapter();
        recyclerView.setAdapter(adapter);
        popupWindow = new DropdownPopup(v, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, true);
        // The transparent background, outside touch and focus settings let a tap outside the popup
        // or a back press close it through the overridden dismiss.
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);
    }

    private void showPopup() {
        if (popupWindow == null) {
            return;
        }
        // The negative 3 dp y offset pulls the popup up so that it overlaps the bottom edge of the
        // container.
        popupWindow.showAsDropDown(container, 0, -UiHelper.dpToPx(3));
        if (popupStatusListener != null) {
            // The listener is checked at show time, so a listener set later gets no onShow for
            // this opening. The measurement waits 100 ms so the popup list has had time to be laid
            // out.
            postDelayed(new Runnable() {
                @Override
                public void run() {
                    int popupHeight = recyclerView.getHeight();
                    int[] location = new int[2];
                    container.getLocationOnScreen(location);
                    // For example, with the container at screen y 300 px and dpToPx doubling
                    // values, itemHeight+itemMargin = 55 dp gives 300+110 = 410.
                    int popupTopY = location[1] + UiHelper.dpToPx(itemHeight + itemMargin);
                    popupStatusListener.onShow(level, popupHeight, popupTopY);
                }
            }, 100);
        }
    }

    /**
     * The adapter holds no copy of its own; it reads the spinner's list directly, so changes made
     * by setData show only after notifyDataSetChanged.
     */
    class PositionAdapter extends RecyclerView.Adapter {
        private List<JamEnrollPositionMeta> positions;

        class PositionViewHolder extends RecyclerView.ViewHolder implements OnClickListener {
            public TextView title;
            public View divider;

            public PositionViewHolder(View itemView) {
                super(itemView);
                title = (TextView) itemView.findViewById(R.id.spinner_popup_item_textview);
                divider = itemView.findViewById(R.id.divider);
                title.setClickable(true);
                title.setOnClickListener(this);
            }

            @Override
            public void onClick(View v) {
                // Every tap sets the text and dismisses the popup, but the selection and the
                // callback change only when an item-selected listener is set.
                JamEnrollPositionMeta position = positions.get(getAdapterPosition());
                editText.setText(position.getPositionName());
                popupWindow.dismiss();
                if (itemSelectedListener != null) {
                    // findPositionById returns the instance held in the spinner's list, so this
                    // identity check matches the stored selection, and picking it again sends no
                    // callback.
                    if (selectedPosition == findPositionById(position.getPositionId())) {
                        return;
                    }
                    selectedPosition = findPositionById(position.getPositionId());
                    itemSelectedListener.onItemSelected(level, selectedPosition);
                }
            }
        }

        public void bindItemViewHolder(PositionViewHolder holder, int pos) {
            TextView title = holder.title;
            View divider = holder.divider;
            JamEnrollPositionMeta data = positions.get(pos);
            title.setText(data.getPositionName());
            // The last row hides its divider. For example, with 4 items rows 0 to 2 show one and
            // row 3 does not.
            if (pos == positions.size() - 1) {
                divider.setVisibility(GONE);
            } else {
                divider.setVisibility(VISIBLE);
            }
        }

        public PositionViewHolder createItemViewHolder(final ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(
                    R.layout.mkds_report_level_spinner_popup_item, parent, false);
            PositionViewHolder vh = new PositionViewHolder(v);
            return vh;
        }

        @Override
        public int getItemCount() {
            // Stays at zero until setData first calls setPositions.
            return positions != null ? positions.size() : 0;
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItemViewHolder((PositionViewHolder) holder, position);
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createItemViewHolder(parent, viewType);
        }

        public void setPositions(List<JamEnrollPositionMeta> positions) {
            this.positions = positions;
        }
    }

    private JamEnrollPositionMeta findPositionById(long id) {
        for (JamEnrollPositionMeta position : positions) {
            if (position.getPositionId() == id) {
                return position;
            }
        }
        return null;
    }

    /**
     * Overrides the view's selected state: the result depends only on whether a position has been
     * chosen, not on setSelected.
     */
    @Override
    public boolean isSelected() {
        return selectedPosition != null;
    }

    private ItemSelectedListener itemSelectedListener = null;
    private PopupStatusListener popupStatusListener = null;

    public interface ItemSelectedListener {
        void onItemSelected(int level, JamEnrollPositionMeta position);
    }

    public interface PopupStatusListener {
        void onShow(int level, int popupHeight, int popupTopY);

        void onDismiss();
    }

    public void setItemSelectedListener(ItemSelectedListener listener) {
        itemSelectedListener = listener;
    }

    public void setPopupWindowStatusListener(PopupStatusListener listener) {
        this.popupStatusListener = listener;
    }
}
