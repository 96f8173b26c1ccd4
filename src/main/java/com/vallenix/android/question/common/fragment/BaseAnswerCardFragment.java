/*
 * Shows an answer sheet: a title row, then numbered question cells laid out in a grid and grouped
 * under chapter headings. A subclass supplies the RecyclerView and the adapter.
 * setupAnswerCardGrid asks GridSpacing how many cells fit across the screen, creates the adapter
 * for that column count, makes title and chapter rows span the full width, and adds a decoration
 * that places each cell by its column inside its chapter. ItemList flattens the source list and
 * restarts the column count at each chapter. The adapter puts the title at position 0, ahead of
 * those items.
 */
package com.vallenix.android.question.common.fragment;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.business.question.data.Chapter;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.common.fragment.FbFragment;
import com.vallenix.android.question.common.view.OptionButton;

import java.util.ArrayList;
import java.util.List;

import unnamed.Callback;
import unnamed.DensityUtils;
import unnamed.FragmentUtils;
import unnamed.ScreenSize;
import unnamed.StringRes2;

public abstract class BaseAnswerCardFragment extends FbFragment {
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The back listener is registered once the activity exists and removed in onDestroy, so a
        // back press slides the sheet out only while the fragment is alive.
        super.onActivityCreated(savedInstanceState);
        backPressListener = () -> exitWithAnimation();
        contextDelegate.addBackPressedCallback(backPressListener);
    }


    private boolean exitWithAnimation() {
        FragmentUtils.removeWithAnimation(this, StringRes2.anim.pop_out_up_down);
        return true;
    }

    protected FbActivity.BackPressedListener backPressListener;
    protected RecyclerView.ItemDecoration itemDecoration;

    @Override
    public void onDestroy() {
        super.onDestroy();
        contextDelegate.removeBackPressedCallback(backPressListener);
    }

    protected abstract AnswerCardAdapter createAdapter(int spanCount);

    protected abstract RecyclerView getRecyclerView();

    protected void setupAnswerCardGrid() {
        RecyclerView recyclerView = getRecyclerView();
        final int innerMargin = DensityUtils.dpToPx(15.0F);
        final GridSpacing spacing = new GridSpacing(
                ScreenSize.getScreenWidth() - recyclerView.getPaddingLeft() - recyclerView.getPaddingRight(),
                getResources().getDimensionPixelOffset(StringRes2.dimen.answer_card_item_width),
                DensityUtils.dpToPx(20.0F),
                innerMargin,
                innerMargin);
        // spanCount is 0 when the usable width is not positive or not even one cell fits. In that
        // case no adapter or layout manager is installed.
        if (spacing.spanCount == 0) return;
        AnswerCardAdapter adapter = createAdapter(spacing.spanCount);
        recyclerView.setAdapter(adapter);
        GridLayoutManager mgr = new GridLayoutManager(getContext(), spacing.spanCount);
        mgr.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int type = adapter.getItemViewType(position);
                // Title and chapter rows take every column, so each starts a new grid row.
                // Question cells take one column each.
                if (AnswerCardAdapter.TYPE_TITLE == type || AnswerCardAdapter.TYPE_CHAPTER == type) {
                    return mgr.getSpanCount();
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(mgr);
        // The previous decoration is removed first, so calling this method again does not stack a
        // second set of offsets.
        if (itemDecoration != null) {
            recyclerView.removeItemDecoration(itemDecoration);
        }
        itemDecoration = new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(@NonNull Rect outRect, @NonNull View view,
                                       @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.getItemOffsets(outRect, view, parent, state);
                int position = parent.getChildAdapterPosition(view);
                int type = adapter.getItemViewType(position);
                if (AnswerCardAdapter.TYPE_TITLE == type) {
                    // title 项，顶部无间距
                    outRect.top = 0;
                } else if (AnswerCardAdapter.TYPE_CHAPTER == type) {
                    // chapter 项目
                    if (position - 1 == 0) {
                        outRect.top = DensityUtils.dpToPx(20.0F);
                    } else {
                        outRect.top = DensityUtils.dpToPx(40.0F);
                    }
                    outRect.left = DensityUtils.dpToPx(15.0F);

                } else {
                    // item 项目
                    outRect.top = DensityUtils.dpToPx(20.0F);
                    // Only the final adapter position gets bottom space, so the grid does not end
                    // flush with the list edge.
                    if (position == adapter.getItemCount() - 1) {
                        // last item
                        outRect.bottom = DensityUtils.dpToPx(20.0F);
                    }
                    // The left offset depends on the cell's column inside its chapter, not on its
                    // adapter position, because chapter rows shift where each grid row begins.
                    spacing.applyOffset(outRect, adapter.getIndexInChapter(position));
                }
            }

            @Override
            public void onDraw(@NonNull Canvas c, @NonNull RecyclerView parent, @NonNull RecyclerView.State state) {
                super.onDraw(c, parent, state);
            }

            @Override
            public void onDrawOver(@NonNull Canvas c, @NonNull RecyclerView parent,
                                   @NonNull RecyclerView.State state) {
                super.onDrawOver(c, parent, state);
            }
        };
        recyclerView.addItemDecoration(itemDecoration);
    }

    /**
     * Works out how many fixed-width cells fit in a row, and the left offset of each column. The
     * offsets spread the cells with equal gaps inside the grid's equal-width column slots.
     */
    public static class GridSpacing {

        public int[] offsets;
        public int spanCount;

        public GridSpacing(int totalWidth, int cellWidth, int minGap, int paddingLeft,
                           int paddingRight) {
            calculateLayout(totalWidth, cellWidth, minGap, paddingLeft, paddingRight);
        }

        public void applyOffset(Rect outRect, int indexInChapter) {
            // offsets stays null when calculateLayout returned early for a width that is not
            // positive or a zero span count.
            if (offsets == null) return;
            // indexInChapter stays below spanCount because ItemList stores each column as position
            // % spanCount.
            outRect.left = offsets[indexInChapter];
        }

        private void calculateLayout(int totalWidth, int cellWidth, int minGap,
                                     int paddingLeft, int paddingRight) {
            int usedWidth = totalWidth - paddingLeft - paddingRight;
            if (usedWidth <= 0) {
                return;
            }
            // n cells need n-1 gaps, so n fits when n*(cell+gap) <= used+gap. The integer division
            // already rounds down, so Math.floor changes nothing. Example: used 990, cell 135, gap
            // 60 gives (990+60)/195 = 5 columns.
            spanCount = (int) Math.floor((usedWidth + minGap) / (minGap + cellWidth));
            if (spanCount == 0) {
                return;
            }
            int eachGap = 0;
            if (spanCount > 1) {
                // The width left after the cells is split evenly between the spanCount-1 gaps.
                // Continuing the example, (990-5*135)/4 = 78. A single column has no gap.
                eachGap = (usedWidth - (spanCount * cellWidth)) / (spanCount - 1);
            }
            int eachUnitSize = totalWidth / spanCount;
            offsets = new int[spanCount];
            offsets[0] = paddingLeft; // first item
            for (int i = 1; i < spanCount; i++) {
                // Each column slot starts at i*eachUnitSize, so the offset moves the cell from
                // there to paddingLeft+i*(cell+gap). With total width 1080, padding 45, cell 135
                // and gap 78, the slot is 216 wide: column 1 gets 45+213-216 = 42 and column 4
                // gets 45+852-864 = 33.
                offsets[i] = paddingLeft + (i * (cellWidth + eachGap)) - (i * eachUnitSize);
            }
        }

    }

    /**
     * position holds the column inside the chapter for normal items. Chapter items keep 0.
     */
    public static class Item {
        public int type;
        public Object data;
        public int position;

        public Item(int type, Object data) {
            this.type = type;
            this.data = data;
        }

        public Item(int type, Object data, int position) {
            this.type = type;
            this.data = data;
            this.position = position;
        }
    }

    public static class ItemList<T> {
        List<Item> items = new ArrayList<>();

        public Item getItem(int index) {
            return items.get(index);
        }

        /**
         * Counts the non-chapter items from the start through index, inclusive, giving a 1-based
         * question number that ignores headings. For example, with [chapter, q, q, chapter, q],
         * index 4 gives 3.
         */
        public int getNumberAt(int index) {
            int count = 0;
            for (int i = 0; i <= index; i++) {
                Item item = items.get(i);
                if (item.type != AnswerCardAdapter.TYPE_CHAPTER) {
                    count++;
                }
            }
            return count;
        }

        public ItemList(List<Object> list, int spanCount) {
            buildItems(list, spanCount);
        }

        public int getCount() {
            return items.size();
        }

        /**
         * The column counter restarts at each Chapter. With spanCount 5, seven questions in one
         * chapter get columns 0 to 4, then 0 and 1.
         */
        private void buildItems(List<Object> list, int spanCount) {
            int position = 0;
            for (int i = 0; i < list.size(); i++) {
                Object obj = list.get(i);
                if (obj instanceof Chapter) {
                    // chapter item
                    items.add(new Item(AnswerCardAdapter.TYPE_CHAPTER, obj));
                    position = 0;
                } else {
                    // normal item
                    items.add(new Item(AnswerCardAdapter.TYPE_NORMAL, list.get(i), position % spanCount));
                    position++;
                }
            }
        }


    }

    public static class ChapterViewHolder extends RecyclerView.ViewHolder {
        public ChapterViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(StringRes2.layout.question_answer_card_chapter_view,
                    parent, false));
        }

        public void bind(Chapter chapter) {
            TextView view = (TextView) itemView;
            view.setText(chapter.getName());
        }
    }

    public static class TitleViewHolder extends RecyclerView.ViewHolder {
        public TitleViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext()).inflate(
                    StringRes2.layout.question_answer_card_sheet_title_view, parent, false));
        }

        public void bind(String text) {
            ((TextView) itemView.findViewById(StringRes2.id.answer_card_sheet_title)).setText(text);
        }
    }

    public static class OptionViewHolder extends RecyclerView.ViewHolder {
        OptionButton.SingleOptionButton optionButton;
        ImageView unsureIcon;


        public OptionViewHolder(ViewGroup parent) {
            super(LayoutInflater.from(parent.getContext())
                    .inflate(StringRes2.layout.question_answer_card_item_view, parent, false));
            optionButton = itemView.findViewById(StringRes2.id.answer_card_item_option);
            unsureIcon = itemView.findViewById(StringRes2.id.answer_card_item_unsure);
        }

        /**
         * An answered question shows its number in the selected style. An unanswered one shows it
         * in the unselected solution state. The click listener is replaced on every bind, so a
         * recycled holder reports only its current number.
         */
        public void bind(int number, boolean answered, boolean unSure, Callback<Integer> callback) {
            if (answered) {
                optionButton.setContent(number + "", true);
            } else {
                optionButton.showSolution(number + "", OptionButton.SolutionState.SOLUTION_STATE_UNSELECTED);
            }
            unsureIcon.setVisibility(unSure ? View.VISIBLE : View.GONE);
            itemView.setOnClickListener(view -> notifyClick(callback, number, view));
        }

        private static void notifyClick(Callback callback, int number, View view) {
            // Converts the 1-based label shown on the button back to a 0-based question index for
            // the callback.
            callback.accept(number - 1);
        }

        public OptionButton.SingleOptionButton getOptionButton() {
            return optionButton;
        }

        /**
         * Replaces the click listener set by bind, so it must be called after bind to take effect.
         */
        public void setClickListener(View.OnClickListener onClickListener) {
            itemView.setOnClickListener(onClickListener);
        }
    }

    /**
     * Adapter positions are one ahead of ItemList indexes, because position 0 is always the title
     * row.
     */
    public abstract static class AnswerCardAdapter<T> extends RecyclerView.Adapter {
        public static final int TYPE_CHAPTER = 1;
        public static final int TYPE_NORMAL = 2;
        public static final int TYPE_TITLE = 3;
        protected ItemList items;
        protected String title;
        protected Callback<Integer> callback;

        public AnswerCardAdapter(List<Object> list, String sheetTitle, int spanCount,
                                 Callback<Integer> clickCallback) {
            this.title = sheetTitle;
            this.callback = clickCallback;
            this.items = new ItemList<T>(list, spanCount);
        }

        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int type) {
            switch (type) {
                case TYPE_CHAPTER: {
                    return new ChapterViewHolder(parent);
                }
                case TYPE_NORMAL: {
                    return new OptionViewHolder(parent);
                }
                case TYPE_TITLE: {
                    return new TitleViewHolder(parent);
                }
                // An unknown view type gets an empty placeholder view instead of failing.
                default: {
                    return new RecyclerView.ViewHolder(new View(parent.getContext())) {
                    };
                }

            }
        }


        @Override
        public int getItemCount() {
            // The extra row is the title at position 0.
            return items.getCount() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            if (position == 0) {
                return TYPE_TITLE;
            }
            // 真实的位置
            Item item = items.getItem(position - 1);
            return item.type;
        }

        /**
         * Returns the column inside the chapter for a full adapter position. The title row and
         * chapter rows return 0.
         */
        public int getIndexInChapter(int indexInList) {
            // indexInList 是整个列表中的位置，包含了chapter项目
            if (indexInList < 1) {
                return 0;
            }
            return items.getItem(indexInList - 1).position;
        }
    }
}
