/*
 * Shows a card's menu items as pages of four tiles in a ViewPager. updateCard copies the item
 * list, user report and status flag from a Card and asks the pager to redraw. getCount rounds the
 * item count up to whole pages, and createPage fills the four fixed slots of each page, hiding the
 * slots past the end of the list. Tile clicks go to the listener together with the adapter's
 * current card. Each page and each tile carries a tag so that other code can find them with
 * findViewWithTag.
 */
package unnamed;

import androidx.viewpager.widget.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.vallenix.android.business.vip.data.UserMemberState;
import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.ui.TiHomeMenuView;
import com.vallenix.android.smallClass.data.SimpleUserReport;

import java.util.List;

class MenuPagerAdapter extends PagerAdapter {
    private final MenuCardListener listener;
    /**
     * These are cached from the card by updateCard and read by createPage when a page is built.
     */
    private List<MenuListApi.MenuItem> menuItems;
    private SimpleUserReport userReport;
    private Card card;
    private int mkdsStatus;

    MenuPagerAdapter(Card card, MenuCardListener listener) {
        this.listener = listener;
        // The constructor runs updateCard, so card and card.menuInfo must be non-null here, and so
        // must menuInfo.cover, because getCount calls size() on it.
        updateCard(card);
    }

    void updateCard(Card card) {
        this.card = card;
        // This keeps a reference to the card's own list, so changes made to that list later show
        // up the next time pages are built.
        this.menuItems = card.menuInfo.cover;
        this.userReport = card.userReport;
        this.mkdsStatus = card.mkdsStatus;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // This divides by four and rounds up. For example, 0 items give 0 pages, 4 give 1 and 5
        // give (5+3)/4 = 2.
        return (menuItems.size() + 3) / 4;
    }

    @NonNull
    @Override
    public Object instantiateItem(@NonNull ViewGroup container, int position) {
        LayoutInflater inflater = LayoutInflater.from(container.getContext());
        View pageView = createPage(inflater, container, position);
        // The page view itself is returned as the key for this position, which is why
        // isViewFromObject below only compares identity.
        container.addView(pageView);
        return pageView;
    }

    @Override
    public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
        if (object instanceof View) {
            container.removeView((View) object);
        }
    }

    @Override
    public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
        return view == object;
    }

    /**
     * Slot i of a page shows item pagePos*4+i, so this array, the loop bound in createPage and the
     * divisor in getCount must all stay at four.
     */
    private static final int[] ITEM_VIEW_IDS = new int[]{
            R.id.item_menu_1,
            R.id.item_menu_2,
            R.id.item_menu_3,
            R.id.item_menu_4};

    private View createPage(LayoutInflater inflater, ViewGroup container, int pagePos) {
        final View view = inflater.inflate(R.layout.fragment_tiku_home_menu_part, container, false);
        for (int i = 0; i < 4; i++) {
            final View itemView = view.findViewById(ITEM_VIEW_IDS[i]);
            // For example, page 1 slot 2 shows item 6.
            int itemPos = pagePos * 4 + i;
            // With 5 items, page 1 shows item 4 in slot 0 and hides slots 1 to 3. INVISIBLE keeps
            // their space so the filled tiles stay in place, and the listener is removed so a
            // hidden slot does not respond to taps.
            if (itemPos >= menuItems.size()) {
                itemView.setVisibility(View.INVISIBLE);
                itemView.setOnClickListener(null);
                continue;
            }

            itemView.setVisibility(View.VISIBLE);
            final MenuListApi.MenuItem menu = menuItems.get(itemPos);
            final ImageView icon = itemView.findViewById(R.id.ti_item_icon);
            // Types without an entry in the icon map get the generic icon. The "u_report" branch
            // below may replace it.
            icon.setImageResource(TiHomeMenuView.menuIcons.containsKey(menu.type) ? TiHomeMenuView.menuIcons.get(menu.type) : R.drawable.home_menu_cat_other);
            TextView name = itemView.findViewById(R.id.ti_item_name);
            name.setText(menu.name);
            itemView.setOnClickListener(v -> onMenuItemClick(menu, v));

            final TextView report = itemView.findViewById(R.id.ti_data_report);
            // A report tile shows the forecast score rounded down with the dashboard icon, so 72.9
            // becomes "72". Without a report or a score, it shows the large report icon and no
            // text.
            if (TextUtils.equals("u_report", menu.type)) {
                if (userReport != null && userReport.hasForecastScore()) {
                    report.setText(String.valueOf((int) Math.floor(userReport.getForecastScore())));
                    icon.setImageResource(R.drawable.home_menu_cat_dash_board_report);
                } else {
                    icon.setImageResource(R.drawable.home_menu_cat_report_big);
                    report.setText(null);
                }
            } else {
                report.setText(null);
            }
            if (TextUtils.equals("jam", menu.type)) {
                // Only a status of 1 shows the new badge on the "jam" tile. Any other value hides
                // it.
                if (this.mkdsStatus == 1) {
                    itemView.findViewById(R.id.ti_report_new).setVisibility(View.VISIBLE);
                } else {
                    itemView.findViewById(R.id.ti_report_new).setVisibility(View.GONE);
                }
            }

            if (TextUtils.equals("danti_count", menu.type)) {
                EssayGuideManager.getInstance(view.getContext()).showMenuGuide(itemView, null);
            }

            // The tag must be set before bindVipEntry, because setVipBadgeVisible checks it.
            // TikuHomeCardView also looks up the "jam" tile through it.
            itemView.setTag(menu.type);
            if (TextUtils.equals(menu.type, "vip")) {
                bindVipEntry(card, itemView);
            } else {
                itemView.findViewById(R.id.ti_unread).setVisibility(View.GONE);
            }
        }
        // TikuHomeCardView finds the page that is showing through this tag, built from the page
        // index.
        view.setTag("menuItemView" + pagePos);
        return view;
    }

    private void onMenuItemClick(MenuListApi.MenuItem menu, View v) {
        // This passes the adapter's card at click time, which updateCard may have replaced after
        // the page was built.
        listener.onMenuItemClicked(menu, card);
    }

    private void bindVipEntry(Card data, View itemView) {
        UserMemberState memberStatus = MemberManager.getInstance().getUserMemberState(data.getCurrentCoursePrefix());
        // The badge shows only when a member state exists, it has not been drawn yet and a draw is
        // allowed.
        setVipBadgeVisible(itemView, memberStatus != null && !memberStatus.isHasDraw() && memberStatus.isCanDraw());
    }

    private boolean setVipBadgeVisible(View itemView, boolean visible) {
        // This only acts on tiles tagged "vip".
        if (!TextUtils.equals("vip", String.valueOf(itemView.getTag()))) {
            return false;
        }
        if (visible) {
            itemView.findViewById(R.id.ti_unread).setVisibility(View.VISIBLE);
        } else {
            itemView.findViewById(R.id.ti_unread).setVisibility(View.GONE);
        }
        return false;
    }

    // Rebuild every page when the data set changes
    @Override
    public int getItemPosition(Object object) {
        // Without this, pages that already exist would keep their old tiles, because tiles are
        // only filled in instantiateItem.
        return POSITION_NONE;
    }
}
