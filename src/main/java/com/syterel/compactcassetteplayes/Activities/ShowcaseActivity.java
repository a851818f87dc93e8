/*
 * Hosts a three-page pager and relays the playback service's local broadcasts to the player pages
 * and to shared listeners. onCreate sets the theme before super.onCreate and the layout, registers
 * the activity with ActivityRegistry, builds the pager and registers the receiver for five
 * actions; onDestroy removes the receiver and clears the registry. The receiver looks up the open
 * player pages through getPlayerPages on each broadcast, so pages not added to the activity get
 * nothing. The page a user's swipe settles on is saved in PlaybackPrefs, and showCurrentPage reads
 * it back.
 */
package com.syterel.compactcassetteplayes.Activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.view.ViewPager;

import com.syterel.compactcassetteplayes.App;
import com.syterel.compactcassetteplayes.MediaPlayer.Entities.SongInfo;
import com.syterel.compactcassetteplayes.MediaPlayer.enums.PlaybackState;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.PlaybackPrefs;
import com.syterel.compactcassetteplayes.enums.SkipDirection;
import com.syterel.compactcassetteplayes.fragments.FragmentPlayerBase;
import com.syterel.compactcassetteplayes.fragments.FullScreenPlayerFragment;
import com.syterel.compactcassetteplayes.fragments.PlaybackFragment;
import com.syterel.compactcassetteplayes.fragments.SettingsFragment2;
import com.syterel.compactcassetteplayes.playback.ActivityRegistry;
import com.syterel.compactcassetteplayes.playback.EventBus;
import com.syterel.compactcassetteplayes.playback.MeterListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The launcher activity: a pager of the settings (0), the full-screen player (1) and the compact
 * player (2). It receives the service's broadcasts and hands them on to the pages.
 */
public class ShowcaseActivity extends FragmentActivity {
    private ViewPager pager;
    /**
     * Set when a drag starts and cleared when the pager goes idle, so only pages reached by a
     * user's swipe are saved; setCurrentItem calls such as showPage never pass through the
     * dragging state.
     */
    private boolean userDragging;

    private final BroadcastReceiver serviceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (action.equals("com.syterel.compactcassetteplayes.broadcasting.SERVICE_STATE")) {
                PlaybackState state = (PlaybackState) intent.getSerializableExtra("com.syterel.compactcassetteplayes.KEY_SERVICE_STATE");
                for (FragmentPlayerBase page : getPlayerPages())
                    page.onPlayerStateChanged(state);
                // Meters run only while Playing; every other state, Paused and Rewinding included,
                // turns them off.
                for (MeterListener meter : EventBus.meters()) {
                    if (state == PlaybackState.Playing) meter.enable();
                    else meter.disable();
                }
            } else if (action.equals("com.syterel.compactcassetteplayes.broadcasting.TRACK_INFO"))
                EventBus.songInfoDispatcher.dispatchSongInfo((SongInfo) intent.getSerializableExtra("com.syterel.compactcassetteplayes.KEY_TRACK_INFO"));
            else if (action.equals("com.syterel.compactcassetteplayes.broadcasting.TRACK_POSITION"))
                EventBus.positionDispatcher.dispatchPosition(intent.getIntExtra("com.syterel.compactcassetteplayes.KEY_TRACK_POSITION", 0));
            else if (action.equals("com.syterel.compactcassetteplayes.broadcasting.SERVICE_SESSION_ID"))
                App.getInstance().getVisualizer().setAudioSessionId(intent.getIntExtra("com.syterel.compactcassetteplayes.KEY_SERVICE_SESSION_ID", -1));
            else if (action.equals("com.syterel.compactcassetteplayes.broadcasting.TRACK_COMPLETED")) {
                // On a finished track only the full-screen player page acts, moving its cassette
                // forward; the compact player page ignores it.
                for (FragmentPlayerBase page : getPlayerPages())
                    if (page instanceof FullScreenPlayerFragment)
                        ((FullScreenPlayerFragment) page).skipCassette(SkipDirection.Forward);
            }
        }
    };

    /**
     * Any theme other than Dark, Carbon or Beige falls to the gray style.
     */
    private static int themeStyle() {
        switch (AppSettings.getTheme()) {
            case Dark:
                return R.style.AppTheme_Dark;
            case Carbon:
                return R.style.AppTheme_Carbon;
            case Beige:
                return R.style.AppTheme_Beige;
            default:
                return R.style.AppTheme_Gray;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before super.onCreate and setContentView, or the layout is
        // inflated with the manifest's theme.
        setTheme(themeStyle());
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_showcase);
        ActivityRegistry.setShowcaseActivity(this);

        pager = (ViewPager) findViewById(R.id.showcase_pager);
        // FragmentPagerAdapter calls getItem only when it holds no fragment for a position, so
        // pages restored after a recreation are reused rather than built again.
        pager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                switch (position) {
                    case 0:
                        return new SettingsFragment2();
                    case 1:
                        return new FullScreenPlayerFragment();
                    // Any position past 1 gives the compact player; with getCount at 3 that is
                    // only position 2.
                    default:
                        return new PlaybackFragment();
                }
            }

            @Override
            public int getCount() {
                return 3;
            }
        });
        // Only on a fresh start is the full-screen player shown first, without animation; after a
        // recreation the pager restores its own page.
        if (savedInstanceState == null)
            pager.setCurrentItem(1, false);
        // The page a user's swipe settles on is the one showCurrentPage returns to.
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                // Example: a swipe from page 1 to 2 goes dragging, settling, idle; at idle page 2
                // is saved.
                if (state == ViewPager.SCROLL_STATE_DRAGGING)
                    userDragging = true;
                else if (state == ViewPager.SCROLL_STATE_IDLE && userDragging) {
                    userDragging = false;
                    PlaybackPrefs.setShowcasePage(pager.getCurrentItem());
                }
            }
        });

        IntentFilter filter = new IntentFilter();
        filter.addAction("com.syterel.compactcassetteplayes.broadcasting.SERVICE_STATE");
        filter.addAction("com.syterel.compactcassetteplayes.broadcasting.TRACK_INFO");
        filter.addAction("com.syterel.compactcassetteplayes.broadcasting.TRACK_POSITION");
        filter.addAction("com.syterel.compactcassetteplayes.broadcasting.SERVICE_SESSION_ID");
        filter.addAction("com.syterel.compactcassetteplayes.broadcasting.TRACK_COMPLETED");
        // The registration lasts until onDestroy, and only broadcasts sent through
        // LocalBroadcastManager in this process arrive.
        LocalBroadcastManager.getInstance(this).registerReceiver(serviceReceiver, filter);
    }

    @Override
    protected void onDestroy() {
        // The receiver is removed before the registry is cleared and the activity torn down, so no
        // later broadcast reaches pages of a destroyed activity.
        LocalBroadcastManager.getInstance(this).unregisterReceiver(serviceReceiver);
        ActivityRegistry.clearReferences();
        super.onDestroy();
    }

    public void showPage(int page) {
        // Scrolls smoothly, unlike the first page set in onCreate; since no drag happens, the page
        // is not saved as the user's choice.
        pager.setCurrentItem(page);
    }

    /**
     * Shows the page the user last settled on.
     */
    public void showCurrentPage() {
        showPage(PlaybackPrefs.getShowcasePage());
    }

    /**
     * The player pages that are open now.
     */
    public List<FragmentPlayerBase> getPlayerPages() {
        // A new list on each call; fragments that are detached or being removed are left out by
        // the isAdded check.
        List<FragmentPlayerBase> pages = new ArrayList<>();
        List<Fragment> fragments = getSupportFragmentManager().getFragments();
        if (fragments != null)
            for (Fragment fragment : fragments)
                if (fragment instanceof FragmentPlayerBase && fragment.isAdded())
                    pages.add((FragmentPlayerBase) fragment);
        return pages;
    }
}
