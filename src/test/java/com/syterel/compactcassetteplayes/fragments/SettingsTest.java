/*
 * Exercises the settings fragment shown at page 0 of the showcase pager: its four tabs and
 * selectPage move the settings ViewPager, an index outside 0..3 leaves it in place, the chosen
 * page returns after a relaunch, and a cassette picked in the page 2 list is stored in AppSettings
 * and shown in the player's CassetteView. openSettings launches the activity, shows page 0 and
 * settles before fetching the fragment from ActivityRegistry and its pager, and setUp and each
 * relaunch go through it.
 */
package com.syterel.compactcassetteplayes.fragments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.Views.CassetteView;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.TapeCatalog;
import com.syterel.compactcassetteplayes.enums.Theme;
import com.syterel.compactcassetteplayes.playback.ActivityRegistry;
import com.syterel.compactcassetteplayes.support.TestLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.ArrayList;

/**
 * The settings page: its four pages chosen by tab or by selectPage, the page kept across starts,
 * and the settings it stores.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    private ActivityController<ShowcaseActivity> controller;
    private SettingsFragment2 settings;
    private ViewPager pages;

    @Before
    public void setUp() {
        // Two songs of 60000 ms each.
        TestLibrary.setUp(2, 60000);
        openSettings();
    }

    @After
    public void tearDown() {
        TestLibrary.tearDown();
    }

    private void openSettings() {
        controller = TestLibrary.launch();
        controller.get().showPage(0);
        // Runs the page change and any service start before the fragment and its pager are looked
        // up.
        TestLibrary.settle();
        settings = ActivityRegistry.getSettingsFragment();
        pages = (ViewPager) settings.getView().findViewById(R.id.settings_pager);
    }

    private View find(String text) {
        ArrayList<View> found = new ArrayList<>();
        settings.getView().findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT);
        // findViewsWithText matches text case-insensitively as a substring; the first match is
        // returned, and a text with no match throws on get(0).
        return found.get(0);
    }

    @Test
    public void tabsAndSelectPageShowEachPageAndASettingIsStored() {
        assertEquals(4, settings.tabLayout.getChildCount());
        // Tabs are clicked from 3 down to 0, so each click moves the pager to a page other than
        // the one it is on.
        for (int page = 3; page >= 0; page--) {
            settings.tabLayout.getChildAt(page).performClick();
            TestLibrary.settle();
            assertEquals(page, pages.getCurrentItem());
        }
        for (int page = 0; page < 4; page++) {
            settings.selectPage(page);
            TestLibrary.settle();
            assertEquals(page, pages.getCurrentItem());
        }
        // Going back to the look page set no theme of its own.
        assertEquals(Theme.Gray, AppSettings.getTheme());

        settings.selectPage(0);
        TestLibrary.settle();
        assertFalse(AppSettings.isShuffleEnabled());
        find("Shuffle").performClick();
        TestLibrary.settle();
        assertTrue(AppSettings.isShuffleEnabled());
    }

    @Test
    public void outOfRangePageLeavesThePage() {
        settings.selectPage(2);
        // 4 and -1 fall outside 0..3, so the pager stays on page 2, set just before.
        settings.selectPage(4);
        settings.selectPage(-1);
        TestLibrary.settle();
        assertEquals(2, pages.getCurrentItem());
    }

    @Test
    public void pageIsRestoredOnTheNextStart() {
        settings.selectPage(3);
        TestLibrary.settle();
        // The activity is destroyed and openSettings relaunches; page 3 coming back shows the
        // index is kept outside the fragment.
        controller.pause().stop().destroy();
        openSettings();
        assertEquals(3, pages.getCurrentItem());
    }

    @Test
    public void cassetteChosenOnPage2AppearsInThePlayer() {
        settings.selectPage(2);
        TestLibrary.settle();
        ListView list = null;
        // Finds the list on page 2 among the pager's children; list stays null if no child is a
        // ListView, and the next line would then throw.
        for (int i = 0; i < pages.getChildCount(); i++)
            if (pages.getChildAt(i) instanceof ListView) list = (ListView) pages.getChildAt(i);
        // Position 5, id 5: the stored cassette id and the cassette view's catalog entry both
        // follow it at once, with no settle.
        list.performItemClick(null, 5, 5);
        assertEquals(5, AppSettings.getCassetteId());
        assertEquals(TapeCatalog.getInstance().get(5), ((CassetteView) controller.get().findViewById(R.id.cassette)).getCassetteInfo());
    }
}
