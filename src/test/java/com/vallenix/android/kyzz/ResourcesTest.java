/*
 * Checks the app's packaged resources in four tests. Numeric ids written in the code must name the
 * resources fixed for them. No string in the app's own values may read as its own name, and no
 * text-like attribute in the app's own layouts may hold a plain English word. Two views of the
 * about page, found by numeric id, must start a dial and an in-app web page. The scans read
 * src/main/res to decide which entries are the app's own, then look them up in the packaged
 * resources through reflection on R, and each collects every offender before a single assertion.
 */
package com.vallenix.android.kyzz;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.ComponentName;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;

import com.vallenix.android.uni.activity.addon.WebBrowseActivity;
import com.vallenix.android.uni.activity.profile.AboutActivity;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.xmlpull.v1.XmlPullParser;

import unnamed.TikuUrls;

/** The build's resource step: numeric ids written in the code resolve to the resources pinned for them; the strings and layouts hold texts. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void numericIdsInTheCodeResolveToTheirPinnedResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        // A library's own R constant must map back to an entry named app_name. The fixed number in
        // the code must be a layout and equal the app's R constant for it.
        assertEquals("app_name", res.getResourceEntryName(com.tencent.bugly.nativecrashreport.R.string.app_name));
        assertEquals("layout", res.getResourceTypeName(2131493739));
        assertEquals(unnamed.R.layout.feedback_activity_036b, 2131493739);
    }

    /** Every string of the app's own values (not the libraries'), as the app reads it. */
    @Test
    public void noStringOfTheAppReadsAsItsOwnName() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> placeholders = new ArrayList<>();
        // Only files in the app's own values directory are scanned, which leaves out library
        // strings; the regex captures each string's name.
        for (File file : new File("src/main/res/values").listFiles()) {
            Matcher m = Pattern.compile("<string name=\"(\\w+)\"").matcher(new String(Files.readAllBytes(file.toPath()), "UTF-8"));
            while (m.find()) {
                String name = m.group(1);
                // The field of that name in R.string gives the id; a name absent from R makes
                // getField throw and the test fail. The value is trimmed before the checks.
                String value = res.getString(R.string.class.getField(name).getInt(null)).trim();
                // Flags a value that is blank or that equals its name, ignoring case and reading
                // underscores as spaces: a string named tip_login that holds Tip login is flagged.
                if (value.isEmpty() || value.equalsIgnoreCase(name) || value.equalsIgnoreCase(name.replace('_', ' '))) {
                    placeholders.add(name);
                }
            }
        }
        assertTrue("strings that read as their names: " + placeholders, placeholders.isEmpty());
    }

    @Test
    public void theAboutPagesServicePhoneDialsANumberAndItsAgreementOpensAPageOfTheAppsHost() throws Exception {
        Screens.signIn();
        // As the settings' about cell opens it (ActivityLauncher2.launchActivity).
        Activity about = Screens.start(new Intent(RuntimeEnvironment.getApplication(), AboutActivity.class));

        // a device's dialer takes the dial
        ComponentName dialer = new ComponentName("dialer", "dialer.Dial");
        // Registers a dialer activity with a DIAL filter for tel data and the default category, so
        // the dial intent has an activity to resolve to.
        shadowOf(about.getPackageManager()).addActivityIfNotPresent(dialer);
        IntentFilter dial = new IntentFilter(Intent.ACTION_DIAL);
        dial.addCategory(Intent.CATEGORY_DEFAULT);
        dial.addDataScheme("tel");
        shadowOf(about.getPackageManager()).addIntentFilterForActivity(dialer, dial);
        // The view is found by an id fixed in the code; its click must start ACTION_DIAL.
        about.findViewById(2131299249).performClick();
        Intent dialed = shadowOf(about).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, dialed.getAction());
        // The number after tel: must be 3 to 4 digits, then one or two groups of 3 to 4 digits,
        // each optionally after a hyphen: both 123-4567 and 1234567890 match. The data string
        // serves as the failure message.
        assertTrue(dialed.getDataString(), dialed.getData().getSchemeSpecificPart().matches("\\d{3,4}(-?\\d{3,4}){1,2}"));

        about.findViewById(2131297767).performClick();
        Intent page = shadowOf(about).getNextStartedActivity();
        // The second view must open WebBrowseActivity with a url extra that TikuUrls accepts as
        // the app's own domain and a title made only of Han characters. Each value doubles as its
        // assertion's message.
        assertEquals(WebBrowseActivity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url"), TikuUrls.isOwnDomainUrl(page.getStringExtra("url")));
        assertTrue(page.getStringExtra("title"), page.getStringExtra("title").matches("\\p{IsHan}+"));
    }

    /** Each text, hint or title (the framework's or a custom view's) that each of the app's own layouts (src/main/res/layout) shows by itself, as packaged. */
    @Test
    public void noLayoutOfTheAppShowsAnEnglishPlaceholder() throws Exception {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        List<String> placeholders = new ArrayList<>();
        for (java.lang.reflect.Field field : R.layout.class.getFields()) {
            // Layout fields with no file under src/main/res/layout are not the app's own and are
            // skipped.
            if (!new File("src/main/res/layout/" + field.getName() + ".xml").exists()) continue;
            // The packaged layout is parsed instead of the source file, so the check sees what the
            // app ships.
            XmlResourceParser parser = res.getLayout(field.getInt(null));
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) continue;
                for (int i = 0; i < parser.getAttributeCount(); i++) {
                    String value = parser.getAttributeValue(i);
                    // Checks each attribute whose lower-cased name ends in text, hint or title and
                    // whose value starts with a letter or space, followed by letters, digits,
                    // spaces, underscores or question marks. Submit is flagged, a value starting
                    // with @ or ? never matches, and the listed acronyms are allowed.
                    if (parser.getAttributeName(i).toLowerCase().matches(".*(text|hint|title)")
                            && value.matches("[A-Za-z ][A-Za-z0-9 _?]*") && !value.matches("VS|PK|VIP|QQ|FAQ")) {
                        placeholders.add(field.getName() + ": " + value);
                    }
                }
            }
        }
        assertTrue("layout texts that read as English placeholders: " + placeholders, placeholders.isEmpty());
    }
}
