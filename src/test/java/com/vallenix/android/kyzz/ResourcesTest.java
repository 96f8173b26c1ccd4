package com.vallenix.android.kyzz;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The build's resource step: numeric ids written in the code resolve to the resources pinned for them. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

    @Test
    public void numericIdsInTheCodeResolveToTheirPinnedResources() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertEquals("app_name", res.getResourceEntryName(com.tencent.bugly.nativecrashreport.R.string.app_name));
        assertEquals("layout", res.getResourceTypeName(2131493739));
        assertEquals(unnamed.R.layout.feedback_activity_036b, 2131493739);
    }
}
