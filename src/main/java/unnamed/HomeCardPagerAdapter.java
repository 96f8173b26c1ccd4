/*
 * Pager adapter that shows one HomeCardFragment per Card, passing the card as a Parcelable
 * argument keyed by the Card class name. Since the state pager builds and drops fragments as pages
 * scroll, instantiateItem and destroyItem keep a position-to-fragment map so getFragment returns
 * the live fragment of a page, or null when that page is not held. A page title is the card's own
 * title, followed by an icon span when the card has free VIP.
 */
package unnamed;

import androidx.fragment.app.FragmentStatePagerAdapter;
import androidx.fragment.app.FragmentManager;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.vallenix.android.module.home.tiku.HomeCardFragment;
import com.vallenix.android.module.home.tiku.cardloader.Card;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeCardPagerAdapter extends FragmentStatePagerAdapter {

    /**
     * Read directly by getItem, getCount and getPageTitle, which all expect it to be non-null.
     */
    private List<Card> cards;
    private Context context;
    private Map<Integer, Fragment> fragments = new HashMap<>();

    public HomeCardPagerAdapter(Context context, FragmentManager manager, List<Card> cards) {
        super(manager);
        this.context = context;
        this.cards = cards;
    }

    public void setCards(List<Card> cards) {
        // Only swaps the list; the pager is not told to refresh here.
        this.cards = cards;
    }

    public Card getCard(int position) {
        // An empty list or a position at or past the end returns null instead of throwing.
        if (CollectionUtils.isEmpty(cards) || cards.size() <=position) {
            return null;
        } else {
            return cards.get(position);
        }
    }

    @Override
    public Fragment getItem(int index) {
        Bundle args = new Bundle();
        args.putParcelable(Card.class.getName(), cards.get(index));
        Fragment fragment = new HomeCardFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        // The superclass returns the restored or newly built fragment; recording it keeps
        // getFragment in step with what is on screen.
        Object result = super.instantiateItem(container, position);
        if (result instanceof Fragment) {
            fragments.put(position, (Fragment) result);
        }
        return result;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof Fragment) {
            // Dropped from the map before the superclass destroys the fragment, so getFragment
            // stops returning it.
            fragments.remove(position);
        }
        super.destroyItem(container, position, object);
    }

    @Nullable
    @Override
    public CharSequence getPageTitle(int position) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        stringBuilder.append(cards.get(position).genCardTitle());
        if (cards.get(position).hasFreeVip()) {
            // Two spaces: the icon span later covers only the last one, leaving one visible space
            // between title and icon.
            stringBuilder.append("  ");
            Drawable drawable = context.getResources().getDrawable(2131233402);
            // Shrinks the icon by 1.2 and lifts it 5 dp: a 60 by 36 px icon gets bounds from (0,
            // -5dp) to (50, 30 - 5dp).
            drawable.setBounds(0, -DimenUtils.dpToPx(5.0f), (int) (drawable.getIntrinsicWidth() / 1.2f), (int) (drawable.getIntrinsicHeight() / 1.2f) - DimenUtils.dpToPx(5.0f));
            VerticalCenterImageSpan span = new VerticalCenterImageSpan(drawable);
            // The span replaces only the final character, the second space.
            stringBuilder.setSpan(span, stringBuilder.length() - 1, stringBuilder.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        }
        return stringBuilder;
    }

    public Fragment getFragment(int index) {
        return fragments.get(index);
    }
}
