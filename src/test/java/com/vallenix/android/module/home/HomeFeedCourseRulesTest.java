/*
 * Checks the home feed's plain rules under Robolectric without driving a whole screen. It covers
 * how a card builds its title from its course set and quiz, how MenuListApi decodes a menu config,
 * how ShareUtils sets the QR flag and returns share info, and how HomeMenuHandler routes an essay
 * menu item depending on the card. The card helper gives every test a Card wrapping a
 * FavoriteQuiz. The routing test signs in before it opens its host screen.
 */
package com.vallenix.android.module.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import com.vallenix.android.business.common.model.CourseSet;
import com.vallenix.android.business.common.model.Quiz;
import com.vallenix.android.business.tiku.common.model.FavoriteQuiz;
import com.vallenix.android.common.activity.FbActivity;
import com.vallenix.android.kyzz.Screens;
import com.vallenix.android.module.home.api.MenuListApi;
import com.vallenix.android.module.home.tiku.cardloader.Card;
import com.vallenix.android.module.home.tiku.keypoint.essay.EssayPdpgKeyPointActivity;
import com.vallenix.android.module.share.ShareInfo;
import com.vallenix.android.module.share.utils.ShareUtils;

import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import unnamed.HomeMenuHandler;

/** Part home-feed-course: the rules of its own logic (card titles, menu config, share links, menu routes). */
@RunWith(RobolectricTestRunner.class)
public class HomeFeedCourseRulesTest {

    /**
     * Builds a Card whose favoriteQuiz wraps a CourseSet with the given prefix and name and the
     * optional quiz, leaving the last two FavoriteQuiz arguments null.
     */
    private static Card card(String prefix, String name, Quiz quiz) {
        CourseSet set = new CourseSet();
        set.setPrefix(prefix);
        set.setName(name);
        Card card = new Card();
        card.favoriteQuiz = new FavoriteQuiz(set, quiz, null, null);
        return card;
    }

    @Test
    public void cardTitleNamesTheExamAndItsQuiz() {
        // A card with no favoriteQuiz falls back to "目标考试", a set without a quiz gives the set
        // name alone, and a quiz is joined to the set name with a hyphen: "教师资格" and "中学" give
        // "教师资格-中学".
        assertEquals("目标考试", new Card().genCardTitle());
        assertEquals("教师资格", card("jszg", "教师资格", null).genCardTitle());
        Quiz quiz = new Gson().fromJson("{\"id\":8,\"name\":\"中学\"}", Quiz.class);
        assertEquals("教师资格-中学", card("jszg", "教师资格", quiz).genCardTitle());
    }

    @Test
    public void menuConfigReadsRenamedFieldsAndKeepsMissingListsEmpty() throws Exception {
        // The JSON keys icon, coverColor and unableSearch land in bigIcon, menuColor and the
        // searchable flag, and unableSearch 1 makes searchable() false.
        MenuListApi.MenuInfo info = (MenuListApi.MenuInfo) new MenuListApi("xingce", 1, 0)
                .decodeResponse("{\"icon\":\"big.png\",\"coverColor\":7,\"unableSearch\":1,"
                        + "\"tops\":[{\"name\":\"真题\",\"type\":\"paper\"}]}");
        assertEquals("big.png", info.bigIcon);
        assertEquals(7, info.menuColor);
        assertFalse(info.searchable());
        assertEquals("paper", info.tops.get(0).type);
        // A users list absent from the JSON decodes as an empty list rather than null, and an
        // empty object decodes as searchable.
        assertTrue(info.users.isEmpty());
        assertTrue(((MenuListApi.MenuInfo) new MenuListApi("xingce", 1, 0).decodeResponse("{}")).searchable());
    }

    @Test
    public void shareLinksSetTheirQrFlagAndNeedNoTokenWithoutANativeUrl() throws Exception {
        // An existing showqr value is replaced in place rather than appended a second time, and an
        // empty URL stays empty.
        assertEquals("https://example.com/p?id=3&showqr=true",
                ShareUtils.appendShowQr("https://example.com/p?id=3&showqr=false", true));
        assertEquals("", ShareUtils.appendShowQr("", true));
        ShareInfo info = new ShareInfo();
        // A fresh ShareInfo carries no native URL, so share hands back the very instance it was
        // given.
        assertSame(info, ShareUtils.share("xingce", info, new ShareUtils.RequestBody(1)));
    }

    @Test
    public void essayMenuItemsOpenTheirKeyPointScreensOnlyOnTheEssayCard() {
        // The opened essay key-point screen serves only as the activity that the handler starts
        // from.
        Screens.signIn();
        FbActivity host = (FbActivity) Screens.open("/essay/single/keypoint");
        MenuListApi.MenuItem item = new MenuListApi.MenuItem();
        item.type = MenuListApi.MenuItem.TYPE_PDPG;
        HomeMenuHandler handler = new HomeMenuHandler();

        // The same PDPG item is refused on a "xingce" card and starts nothing, but on a "shenlun"
        // card it starts EssayPdpgKeyPointActivity.
        assertFalse(handler.handleShenlunMenu(host, item, card("xingce", "行测", null)));
        assertNull(shadowOf(host).getNextStartedActivity());

        handler.handleShenlunMenu(host, item, card("shenlun", "申论", null));
        assertEquals(EssayPdpgKeyPointActivity.class.getName(),
                shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
