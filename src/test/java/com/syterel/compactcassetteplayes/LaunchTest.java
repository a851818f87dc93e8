/*
 * Launches the showcase activity through the test library's launcher setup under Robolectric and
 * checks what start-up leaves behind. The activity is the one registered in ActivityRegistry, and
 * the showcase pager opens on page 1. The cassette view is present and visible. The earliest
 * service start still queued carries the PLAYLIST_LOADED action.
 */
package com.syterel.compactcassetteplayes;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;

import android.support.v4.view.ViewPager;
import android.view.View;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.playback.ActivityRegistry;

import org.junit.Test;
import com.syterel.compactcassetteplayes.support.TestLibrary;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

/**
 * Starts the app as a launcher does and sees the full-screen player page.
 */
@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
    @Test
    public void launcherIntentOpensThePlayerPage() {
        ShowcaseActivity activity = TestLibrary.launch().get();

        assertSame(activity, ActivityRegistry.getShowcaseActivity());
        ViewPager pager = (ViewPager) activity.findViewById(R.id.showcase_pager);
        // Page 1, not the first page, is where the launch lands; the printed line calls it the
        // full-screen player.
        assertEquals(1, pager.getCurrentItem());
        View cassette = activity.findViewById(R.id.cassette);
        assertNotNull(cassette);
        assertEquals(View.VISIBLE, cassette.getVisibility());
        // The app told the service that the playlist is loaded.
        assertEquals("com.syterel.compactcassetteplayes.PLAYLIST_LOADED",
                Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService().getAction());
        // Writes the short class name and page to the test log; it asserts nothing.
        System.out.println("Started " + activity.getComponentName().getShortClassName() + ", page " + pager.getCurrentItem() + " (full-screen player)");
    }
}
