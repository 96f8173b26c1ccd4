/*
 * Robolectric tests of `unnamed` helpers checked directly rather than through screens. Two tests
 * feed tokens into ParagraphFilter and compare what reaches a Recorder. Others check
 * HashMapCache's putIfAbsent and remove, the sale text for a UTC+8 morning, and which Cookie
 * header a request to another site carries from Glide and FileDownloader. The cookie checks route
 * a host and path on the started Backend and record each request's header.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import com.bumptech.glide.Glide;
import com.vallenix.android.kyzz.Backend;
import com.vallenix.android.kyzz.Screens;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import server.BackendServer;

/** Part unnamed-rest: the rules of the `unnamed` logic that no screen of another part reaches. */
@RunWith(RobolectricTestRunner.class)
public class UnnamedRestTest {

    /** Records what the filter passes on, by tag id: "<11" start, ">11" end, text as is. */
    private static final class Recorder implements TokenHandler {
        /**
         * Tokens in arrival order, compared as the list's toString.
         */
        final List<String> tokens = new ArrayList<>();

        public void startDocument() { }

        /**
         * Recording the end shows that the filter closed every open tag before passing the end on.
         */
        public void endDocument() { tokens.add("end"); }

        public void startTag(String tagName, int tagId, String attrValue) { tokens.add("<" + tagId); }

        public void endTag(String tagName, int tagId) { tokens.add(">" + tagId); }

        public void characters(char[] str, int start, int len) { tokens.add(new String(str, start, len)); }
    }

    private static ParagraphFilter filter(Recorder recorder) {
        ParagraphFilter filter = new ParagraphFilter();
        // setNext comes before startDocument, so the start is forwarded to the recorder.
        filter.setNext(recorder);
        filter.startDocument();
        return filter;
    }

    @Test
    public void paragraphFilterWrapsLooseTextAndInlineTagsInParagraphs() {
        Recorder out = new Recorder();
        ParagraphFilter filter = filter(out);
        filter.characters("ab".toCharArray(), 0, 2);
        filter.startTag("b", 1, null);
        filter.characters("c".toCharArray(), 0, 1);
        filter.endDocument();
        // The loose "ab" opens paragraph 11 first; the b tag left open is closed before the
        // paragraph when the document ends.
        assertEquals("[<11, ab, <1, c, >1, >11, end]", out.tokens.toString());
    }

    @Test
    public void paragraphFilterPutsAListAroundALooseItemAndIgnoresInactiveEnds() {
        Recorder out = new Recorder();
        ParagraphFilter filter = filter(out);
        filter.startTag("b", 1, null);
        filter.endTag("i", 2);
        filter.startTag("li", 10, null);
        filter.startTag("br", 12, null);
        filter.endDocument();
        // The end of i (2), which was never opened, is dropped; li (10) ends the paragraph and
        // gets a list (8) around it, with br (12) closed inside.
        assertEquals("[<11, <1, >1, >11, <8, <10, <12, >12, >10, >8, end]", out.tokens.toString());
    }

    @Test
    public void hashMapCacheKeepsTheFirstValueAndForgetsRemovedKeys() {
        HashMapCache<String, Integer> cache = new HashMapCache<>();
        assertNull(cache.putIfAbsent("a", 1));
        // putIfAbsent returns the value already held and leaves it unchanged.
        assertEquals(Integer.valueOf(1), cache.putIfAbsent("a", 2));
        cache.putIfAbsent("b", 3);
        assertEquals("a", cache.getEntry("b").getKey());
        assertNull(cache.getEntry("a"));
        assertEquals(Integer.valueOf(3), cache.remove("b"));
        assertFalse(cache.containsKey("b"));
        assertTrue(cache.containsKey("a"));
    }

    @Test
    public void aSaleOpeningLaterTheSameMorningAtUtc8IsToday() {
        // 01:00 on 2 March at UTC+8 (17:00 on 1 March UTC); the sale opens at 10:00 that day.
        long now = java.time.Instant.parse("2026-03-01T17:00:00Z").toEpochMilli();
        long open = java.time.Instant.parse("2026-03-02T02:00:00Z").toEpochMilli();
        // Ten o'clock here is 02:00 UTC plus 8 hours, and 17:00 UTC of the day before is 01:00
        // that same UTC+8 day, so the sale falls "today".
        String text = SaleTextHelper.buildSaleText(2, 0, 0, now, open, open + 86400000L, "").toString();
        assertEquals("开售时间今天10点", text);
    }

    /** The Cookie headers ("null" for none) that the stand-in sees for a file of another site (host and path as a route's). */
    private static List<String> cookiesSentTo(String hostAndPath) {
        // A thread-safe list, because the route's handler runs outside the test thread while the
        // test reads the list.
        List<String> sent = new CopyOnWriteArrayList<>();
        // The route pattern is a regular expression, hence the escaped dots.
        Backend.start().route("GET", hostAndPath, call -> {
            // String.valueOf turns a missing header (null) into "null".
            sent.add(String.valueOf(call.header("Cookie")));
            return BackendServer.Reply.bytes("application/octet-stream", new byte[]{1});
        });
        return sent;
    }

    @Test
    public void imageOfAnotherSiteNamingTheSiteInItsQueryGoesWithoutTheUsersCookies() {
        Screens.signIn();
        List<String> sent = cookiesSentTo("img\\.other\\.example/a\\.png");
        // submit() loads asynchronously, so the test waits on the recorded list.
        Glide.with(RuntimeEnvironment.getApplication()).load("http://img.other.example/a.png?from=examplecorp").submit();
        Backend.await("the image request", () -> !sent.isEmpty());
        assertTrue(sent.toString(), sent.stream().allMatch("null"::equals));
    }

    @Test
    public void fileOfAnotherSiteNamingTheSchoolHostInItsQueryGoesWithoutTheUsersCookies() throws Exception {
        Screens.signIn();
        List<String> sent = cookiesSentTo("files\\.other\\.example/a\\.pdf");
        File dest = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.pdf");
        new FileDownloader("http://files.other.example/a.pdf?from=" + TikuUrls.getSchoolHost(), dest.getPath()).download();
        // Checked right after download returns, so exactly one request with no Cookie header is
        // expected.
        assertEquals("[null]", sent.toString());
    }
}
