/*
 * Wraps the first child's view in a card. The same card is reused across calls, and nothing is
 * returned when that child produces no view.
 */
package unnamed;

import android.content.Context;
import android.view.View;

import com.vallenix.android.question.common.view.common.CardView;

public class CardContainer extends RenderGroup {
    CardView card;
    Context context;

    public CardContainer(Context context, ViewItem content) {
        this.context = context;
        addRenders(content);
    }

    @Override
    public View createView() {
        // Only the first added render is used.
        View child = renders.get(0).createView();
        if (child == null) {
            return null;
        }

        if (card == null) {
            card = new CardView(context);
        }
        card.setContentView(child);
        return card;
    }
}
