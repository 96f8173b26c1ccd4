/*
 * Binds a news-type step. Once unlocked, the content container shows the item's summary text and
 * thumbnail, and tapping the row passes the step to the listener.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallenix.android.training_camp.summary.CampReportStep;
import com.vallenix.android.training_camp.summary.CampSummary;

class NewsStepHolder extends LockableStepHolder {
    public NewsStepHolder(ViewGroup parent) {
        super(parent);
    }

    @Override
    protected void bind(CampSummary campSummary, CampReportStep step, Transformer<CampReportStep, Boolean> listener) {
        super.bind(campSummary, step, listener);
        bindNewsStep(step, listener, (ViewGroup) itemView.findViewById(R.id.content_container));
    }

    private static void bindNewsStep(CampReportStep step, Transformer<CampReportStep, Boolean> listener, ViewGroup container) {
        // Does nothing for other step types, and a locked step only hides the container.
        if (!TextUtils.equals("news", step.getType())) {
            return;
        }
        container.setVisibility(step.isUnLocked() ? View.VISIBLE : View.GONE);
        if (!step.isUnLocked()) {
            return;
        }
        bindNewsContent(step, listener, container);
    }

    private static void bindNewsContent(CampReportStep step, Transformer<CampReportStep, Boolean> listener, ViewGroup container) {
        // The container is not cleared before adding the view. The click listener is set on every
        // bind, capturing the current step and listener.
        TextView text = (TextView) container.findViewById(R.id.text);
        // The text view doubles as a marker that the item layout is present. When it is absent,
        // the layout for the item's type is inflated and appended.
        if (text == null) {
            View view = CampStepViews.inflateItem(step.getItem(), container);
            container.addView(view);
            text = (TextView) view.findViewById(R.id.text);
        }
        // Walks up from the text to the container's direct child so the whole row takes the click.
        // This assumes the text sits inside the container.
        View row = text;
        while (row.getParent() != container) {
            row = (View) row.getParent();
        }
        row.setOnClickListener(v -> onNewsClick(listener, step, v));
        // The item is cast to the feed type, which the news type check above assumes.
        CampReportStep.FeedStepItem item = (CampReportStep.FeedStepItem) step.getItem();
        text.setText(item.getSummary());

        // The thumbnail uses the same placeholder while loading and on error.
        ImageView image = (ImageView) container.findViewById(R.id.image);
        ImageLoader.load(container)
                .load(item.getThumbnail())
                .apply(new ImageOptions()
                        .placeholder(R.drawable.camp_news_placeholder)
                        .error(R.drawable.camp_news_placeholder))
                .into(image);
    }

    private static void onNewsClick(Transformer listener, CampReportStep step, View v) {
        Boolean result = (Boolean) listener.apply(step);
    }
}
