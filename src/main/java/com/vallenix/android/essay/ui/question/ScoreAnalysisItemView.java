/*
 * Lists a score-analysis tree as a flat RecyclerView in which each AnalysisNode carries its depth,
 * title, optional content, score and ratio. ScoreAnalysisAdapter binds each node to a row, indents
 * the dot icon by level and passes clicks to its listener only when the node has content.
 * TreeLineDecoration draws a vertical connector down to the last visible row of level 1 or less.
 * It needs the same node list the adapter holds, given through setNodes.
 */
package com.vallenix.android.essay.ui.question;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.vallenix.android.essay.feature.exercise.ui.EssayScoreAnalysisContentView;

import java.util.ArrayList;
import java.util.List;

import unnamed.AppResources3;
import unnamed.AppRuntime;
import unnamed.DimenUtils;
import unnamed.StringUtils2;

public class ScoreAnalysisItemView extends RecyclerView {
    public ScoreAnalysisItemView(Context context) {
        super(context);
    }

    public ScoreAnalysisItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ScoreAnalysisItemView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public void onMeasure(int widthSpec, int heightSpec) {
        // AT_MOST with Integer.MAX_VALUE >> 2, the largest size that fits in a MeasureSpec, lets
        // the list take its full content height instead of the height its parent offers.
        int newHeightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthSpec, newHeightSpec);
    }

    /**
     * Immutable node; level 0 marks a root row, which the adapter shows without an icon.
     */
    public static class AnalysisNode {
        private int level;
        private String title;
        private String content;
        private double score;
        private double ratio;

        public AnalysisNode(int level, String title, String content, double score, double ratio) {
            this.level = level;
            this.title = title;
            this.content = content;
            this.score = score;
            this.ratio = ratio;
        }

        public int getLevel() {
            return level;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public double getScore() {
            return score;
        }

        public double getRatio() {
            return ratio;
        }
    }

    public static class TreeLineDecoration extends RecyclerView.ItemDecoration {
        private List<AnalysisNode> nodes;

        public void setNodes(List<AnalysisNode> nodes) {
            this.nodes = nodes;
        }

        @Override
        public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDraw(c, parent, state);

            drawConnector(c, parent);
        }

        private void drawConnector(Canvas canvas, RecyclerView parent) {
            // Nothing is drawn without nodes or with fewer than two rows on screen.
            if (nodes == null || nodes.size() == 0 || parent.getChildCount() <= 1) {
                return;
            }

            // Nodes are indexed by child position, so this finds the last on-screen child whose
            // node has level 0 or 1. For levels 0,1,2,1,2 with all five rows shown, merged ends as
            // 3. If only the first child qualifies, merged stays 0 and no line is drawn.
            int merged = 0;
            for (int i = 0; i < parent.getChildCount(); i++) {
                if (nodes.get(i).getLevel() <= 1) {
                    merged = i;
                }
            }

            if (merged == 0) {
                return;
            }

            Paint paint = new Paint();
            paint.setColor(Color.parseColor("#EAEDF3"));
            paint.setStyle(Paint.Style.STROKE);
            paint.setStrokeWidth(DimenUtils.dpToPx(0.5f));

            Path path = new Path();
            View firstChild = parent.getChildAt(0);
            View mergedView = parent.getChildAt(merged);

            ImageView itemIconView = mergedView.findViewById(AppResources3.id.icon_view);
            // The line runs at half the icon width from the first row's left edge. It goes from
            // 7dp below the first row down to the vertical middle of the merged row, and the icon
            // width is taken from the merged row's icon.
            float startX = (float) firstChild.getLeft() + itemIconView.getWidth() / 2;
            float startY = (float) firstChild.getBottom() + DimenUtils.dpToPx(7.0f);

            float endY = (float) mergedView.getTop() + mergedView.getHeight() / 2;
            path.moveTo(startX, startY);
            path.lineTo(startX, endY);

            canvas.drawPath(path, paint);
        }
    }

    public static class ScoreAnalysisAdapter extends RecyclerView.Adapter<ScoreAnalysisAdapter.ItemViewHolder> {
        private int maxLevel;
        private List<AnalysisNode> items;
        private List<Drawable> drawables;
        private OnAnalysisTreeItemClickListener listener;

        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public ImageView iconView;
            public EssayScoreAnalysisContentView contentView;

            public ItemViewHolder(View view) {
                super(view);
                iconView = view.findViewById(AppResources3.id.icon_view);
                contentView = view.findViewById(AppResources3.id.score_analysis_content_view);
            }
        }

        /**
         * Resources come from the current activity, so one must be showing when the adapter is
         * built; drawables holds only the gray dot, which every row uses.
         */
        public ScoreAnalysisAdapter() {
            super();
            this.items = new ArrayList<>();
            this.drawables = new ArrayList<>();

            Context context = AppRuntime.getInstance().getCurrentActivity();
            Drawable grayDot = context.getResources().getDrawable(AppResources3.drawable.essay_score_analysis_gray_dot);
            drawables.add(grayDot);
        }

        /**
         * Copies the nodes into the adapter's own list but does not notify, so the caller must
         * call a notify method; maxLevel is kept for the leaf check in onBindViewHolder.
         */
        public void setItems(List<AnalysisNode> nodes, int maxLevel) {
            this.items.clear();
            this.items.addAll(nodes);
            this.maxLevel = maxLevel;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(AppResources3.layout.essay_score_analysis_item_view, parent, false);
            return new ItemViewHolder(itemView);
        }

        @Override
        public void onBindViewHolder(ItemViewHolder viewHolder, final int position) {
            ImageView iconView = viewHolder.iconView;
            EssayScoreAnalysisContentView contentView = viewHolder.contentView;

            AnalysisNode node = items.get(position);
            int level = node.getLevel();
            String title = node.getTitle();
            String content = node.getContent();
            double score = node.getScore();
            double ratio = node.getRatio();

            iconView.setImageDrawable(drawables.get(0));
            if (level == 0) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
            }

            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) iconView.getLayoutParams();

            // Levels 0 and 1 sit flush left; deeper levels indent by 10dp plus 8dp for each level
            // above 1, so level 3 gets two steps, about 36dp.
            if (level <= 1) {
                layoutParams.leftMargin = 0;
            } else {
                layoutParams.leftMargin = (DimenUtils.dpToPx(10.0f) + DimenUtils.dpToPx(8.0f)) * (level - 1);
            }

            // isLeaf is true only when maxLevel equals 25, and then hasLine stays false. Otherwise
            // a row gets a line when it is a root, the last item, or followed by an item no deeper
            // than itself. For levels 0,1,2,2,1 that is rows 0, 2, 3 and 4, but not row 1.
            boolean isLeaf = maxLevel == 25;
            boolean hasLine = false;
            if (!isLeaf) {
                hasLine = level <= 0 || items.size() <= position + 1 || items.get(position + 1).getLevel() <= level;
            }
            boolean hasContent = !StringUtils2.isEmpty(content);
            // 给有content的节点添加点击监听
            if (hasContent) {
                // The listener is set or cleared on each bind because rows are recycled, so a row
                // without content must not keep an old listener; the position captured is the one
                // bound now.
                contentView.findViewById(AppResources3.id.content_container).setOnClickListener(v -> {
                    onItemClick(position, v);
                });
            } else {
                contentView.findViewById(AppResources3.id.content_container).setOnClickListener(null);
            }
            contentView.setData(title, score, ratio, level == 0, hasLine, hasContent, isLeaf);
        }

        private void onItemClick(final int position, final View view) {
            // Only the content is passed on, not the title or scores; nothing happens when no
            // listener is set.
            if (listener != null) {
                AnalysisNode node = items.get(position);
                String content = node.getContent();
                listener.onAnalysisTreeItemClick(content);
            }
        }

        @Override
        public int getItemCount() {
            return items != null ? items.size() : 0;
        }

        public void setListener(OnAnalysisTreeItemClickListener listener) {
            this.listener = listener;
        }

        public interface OnAnalysisTreeItemClickListener {
            void onAnalysisTreeItemClick(String content);
        }
    }
}
