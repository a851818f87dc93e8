/*
 * Drives the full-screen player page through a real launch of ShowcaseActivity over a three-song
 * test library. It checks the page's labels, progress and cassette animation against the playback
 * service, its auto-hiding and pinned controls, cassette skipping under the replace modes, and the
 * moves to the settings and compact pages. setUp fills the library and launches the app, and
 * launch keeps the page in player. Service work happens only when TestLibrary.settle delivers
 * started intents, and timed work only when advance moves the main looper's clock, so each
 * assertion follows one of these calls.
 */
package com.syterel.compactcassetteplayes.fragments;

import static com.syterel.compactcassetteplayes.MediaPlayer.PlaybackServiceTest.play;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ToggleButton;

import com.syterel.compactcassetteplayes.Activities.ShowcaseActivity;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.Views.Menu.MenuView;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.TapeCatalog;
import com.syterel.compactcassetteplayes.enums.ReplaceMode;
import com.syterel.compactcassetteplayes.enums.SkipDirection;
import com.syterel.compactcassetteplayes.playback.ActivityRegistry;
import com.syterel.compactcassetteplayes.playback.PlayerCommands;
import com.syterel.compactcassetteplayes.support.TestLibrary;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The full-screen player page: it follows the service, hides its controls, changes cassettes and
 * opens other pages.
 */
@RunWith(RobolectricTestRunner.class)
public class FullScreenPlayerTest {
    private ActivityController<ShowcaseActivity> controller;
    private FullScreenPlayerFragment player;

    @Before
    public void setUp() {
        // Three songs of 60000 ms each, so a song ends after advance(60000) and tape progress is
        // position / 60000.
        TestLibrary.setUp(3, 60000);
        launch();
    }

    @After
    public void tearDown() {
        TestLibrary.tearDown();
    }

    private void launch() {
        controller = TestLibrary.launch();
        // Keeps the last FullScreenPlayerFragment among the activity's player pages; on a relaunch
        // this replaces the page of the destroyed activity, so later assertions read the new one.
        for (FragmentPlayerBase page : controller.get().getPlayerPages())
            if (page instanceof FullScreenPlayerFragment) player = (FullScreenPlayerFragment) page;
        // Delivers any service start the launch made and runs the pending main-looper work before
        // a test reads the page.
        TestLibrary.settle();
    }

    private static void advance(long millis) {
        // idleFor moves the paused main looper's clock forward and runs every task due in that
        // span, which is how the tests reach the 4 s hide and song ends without waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    private static void send(String action) {
        // An action name gets the package prefix, so "REWIND" becomes
        // "com.syterel.compactcassetteplayes.REWIND"; settle then hands the started intent to the
        // service and runs what follows on the main looper.
        PlayerCommands.sendAction("com.syterel.compactcassetteplayes." + action);
        TestLibrary.settle();
    }

    private int showcasePage() {
        return ((ViewPager) controller.get().findViewById(R.id.showcase_pager)).getCurrentItem();
    }

    private boolean controlsShown() {
        // The play button's visibility stands for the whole set of controls.
        return player.playButton.getVisibility() == View.VISIBLE;
    }

    @Test
    public void playerPageFollowsThePlayingSong() {
        play(1);
        assertEquals("Song 2", player.titleLabel.getText().toString());
        assertEquals("Artist 2", player.artistLabel.getText().toString());
        assertEquals("Album 2", player.albumLabel.getText().toString());
        assertEquals(60000, player.progress.getMax());
        assertTrue(player.cassetteView.isSpinning());

        advance(3000);
        send("GET_POSITION");
        // After 3000 ms of a 60000 ms song, GET_POSITION brings the bar to 3000 and the tape to
        // 3000 / 60000 = 0.05, within 0.001.
        assertEquals(3000, player.progress.getProgress());
        assertEquals(0.05f, player.cassetteView.getTapeProgress(), 0.001f);

        // The play button pauses; a rewind winds the tape back.
        player.playButton.performClick();
        TestLibrary.settle();
        assertFalse(player.cassetteView.isSpinning());
        // With the rewind sound off, the checks are only that the cassette spins again and that
        // 200 ms of rewind takes the tape below 0.05.
        AppSettings.setRewindSoundEnabled(false);
        send("REWIND");
        assertTrue(player.cassetteView.isSpinning());
        advance(200);
        assertTrue(player.cassetteView.getTapeProgress() < 0.05f);
    }

    /**
     * The resource of the look the button's background shows.
     */
    private static int look(View button) {
        // getCurrent picks the state drawable the background shows now, and its shadow reports the
        // resource it came from, so looks are compared by resource id.
        return shadowOf(button.getBackground().getCurrent()).getCreatedFromResId();
    }

    @Test
    public void thePlayButtonKeepsThePlayingLookWhenTheControlsShowAgain() {
        play(0);
        // 4100 ms is past the 4 s hide, so the controls are gone before the cassette tap brings
        // them back.
        advance(4100);
        assertFalse(controlsShown());
        player.cassetteView.performClick();
        assertTrue(controlsShown());
        assertEquals(R.drawable.btn_running, look(player.playButton));

        player.playButton.performClick();
        TestLibrary.settle();
        assertEquals(R.drawable.btn_idle, look(player.playButton));
    }

    @Test
    public void controlsHideAfterFourSecondsUnlessPinnedAndCassetteTapToggles() {
        // 3900 ms is just under 4 s, so the controls still show.
        advance(3900);
        assertTrue(controlsShown());
        // A touch on a panel starts the 4 s again.
        long now = SystemClock.uptimeMillis();
        // A touch at the panel's bottom-right pixel, inside its bounds; 3900 ms after it the
        // controls still show, and 200 ms more (4100 ms since the touch) hides them.
        player.highPanel.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN,
                player.highPanel.getWidth() - 1, player.highPanel.getHeight() - 1, 0));
        advance(3900);
        assertTrue(controlsShown());
        advance(200);
        assertFalse(controlsShown());

        player.cassetteView.performClick();
        assertTrue(controlsShown());
        player.cassetteView.performClick();
        assertFalse(controlsShown());

        player.cassetteView.performClick();
        player.rootView.findViewById(R.id.tgl_pin).performClick();
        // The pin is stored in AppSettings, which is what the relaunch below reads back into the
        // toggle.
        assertTrue(AppSettings.isPinned());
        // 10000 ms is well past the 4 s hide.
        advance(10000);
        player.cassetteView.performClick();
        assertTrue(controlsShown());
        // Destroys the activity and launches a new one; AppSettings carries over, the old
        // fragment's fields do not.
        controller.pause().stop().destroy();
        launch();
        // The next start shows the pin as set.
        assertTrue(((ToggleButton) player.rootView.findViewById(R.id.tgl_pin)).isChecked());
    }

    @Test
    public void selectCassetteButtonAndLongPressOpenSettingsPage2() {
        player.selectCassetteButton.performClick();
        TestLibrary.settle();
        // The button moves the showcase pager to page 0, the settings page, and the settings pager
        // to its page 2.
        assertEquals(0, showcasePage());
        ViewPager settingsPager = (ViewPager) ActivityRegistry.getSettingsFragment().getView().findViewById(R.id.settings_pager);
        assertEquals(2, settingsPager.getCurrentItem());

        // Both pagers are moved away first, so the long press has to move each of them again for
        // the two assertions to mean anything.
        settingsPager.setCurrentItem(0);
        controller.get().showPage(1);
        TestLibrary.settle();
        player.cassetteView.performLongClick();
        TestLibrary.settle();
        assertEquals(0, showcasePage());
        assertEquals(2, settingsPager.getCurrentItem());
    }

    @Test
    public void skipCassetteWrapsAndKeepsTheCassetteUnderNeverReplace() {
        TapeCatalog catalog = TapeCatalog.getInstance();
        assertEquals(catalog.get(0), player.cassetteView.getCassetteInfo());
        player.skipCassette(SkipDirection.Backward);
        // Before the replace mode is changed, a backward skip keeps catalog entry 0.
        assertEquals(catalog.get(0), player.cassetteView.getCassetteInfo());

        AppSettings.setReplaceMode(ReplaceMode.EverySong);
        player.skipCassette(SkipDirection.Backward);
        // Under EverySong, backward from index 0 wraps to size - 1, and forward from there wraps
        // back to 0.
        assertEquals(catalog.get(catalog.size() - 1), player.cassetteView.getCassetteInfo());
        player.skipCassette(SkipDirection.Forward);
        assertEquals(catalog.get(0), player.cassetteView.getCassetteInfo());
    }

    @Test
    public void aSongsEndShowsTheNextCassetteOnlyUnderEverySongAndTheNextStartKeepsIt() {
        TapeCatalog catalog = TapeCatalog.getInstance();
        play(0);
        advance(60000);
        // The whole 60000 ms song has played, yet the cassette stays at entry 0 under the starting
        // mode.
        assertEquals(catalog.get(0), player.cassetteView.getCassetteInfo());

        // Chosen on the settings' Look page, while the next song plays.
        controller.get().showPage(0);
        TestLibrary.settle();
        SettingsFragment2 settings = ActivityRegistry.getSettingsFragment();
        settings.selectPage(3);
        TestLibrary.settle();
        ArrayList<View> found = new ArrayList<>();
        // The EverySong option is found by its visible text on settings page 3 and clicked as a
        // user would; the next 60000 ms ends a song, which now brings catalog entry 1.
        settings.getView().findViewsWithText(found, "EverySong", View.FIND_VIEWS_WITH_TEXT);
        found.get(0).performClick();
        advance(60000);
        assertEquals(catalog.get(1), player.cassetteView.getCassetteInfo());

        controller.pause().stop().destroy();
        launch();
        // The relaunch still shows entry 1, so the cassette change was stored, not only drawn.
        assertEquals(catalog.get(1), player.cassetteView.getCassetteInfo());
    }

    @Test
    public void menuItemsShowTheCurrentPageAndTheCompactPlayer() {
        MenuView menu = (MenuView) player.rootView.findViewById(R.id.menu);
        // The menu button toggles the menu between VISIBLE and GONE.
        player.rootView.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.VISIBLE, menu.getVisibility());
        player.rootView.findViewById(R.id.btn_menu).performClick();
        assertEquals(View.GONE, menu.getVisibility());
        player.rootView.findViewById(R.id.btn_menu).performClick();
        // Item at position 1, id 2, moves the showcase to page 2 and closes the menu.
        menu.performItemClick(null, 1, 2);
        TestLibrary.settle();
        assertEquals(2, showcasePage());
        assertEquals(View.GONE, menu.getVisibility());

        player.rootView.findViewById(R.id.btn_menu).performClick();
        // Item at position 0, id 1, moves the showcase to page 1.
        menu.performItemClick(null, 0, 1);
        TestLibrary.settle();
        assertEquals(1, showcasePage());
    }
}
