/*
 * Settings screen that hosts a ViewPager of settings pages with a sliding tab strip. onCreateView
 * inflates the layout, registers this fragment in ActivityRegistry so the player can switch pages
 * through selectPage, builds the pager, restores the last page, and on the Carbon theme tiles a
 * footer image behind the tabs. onPause stores the current page, and onDestroyView clears
 * backgrounds, releases the tab strip and removes the registration.
 */
package com.syterel.compactcassetteplayes.fragments;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Bitmap.Config;
import android.graphics.BitmapFactory;
import android.graphics.BitmapFactory.Options;
import android.graphics.Shader.TileMode;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;

import com.syterel.compactcassetteplayes.AppLog;
import com.syterel.compactcassetteplayes.R;
import com.syterel.compactcassetteplayes.Views.Containers.ManagedViewPager;
import com.syterel.compactcassetteplayes.Views.SlidingTabStrip.SlidingTabLayout;
import com.syterel.compactcassetteplayes.catalog.AppSettings;
import com.syterel.compactcassetteplayes.catalog.PlaybackPrefs;
import com.syterel.compactcassetteplayes.enums.Theme;
import com.syterel.compactcassetteplayes.interfaces.SettingsPageListener;
import com.syterel.compactcassetteplayes.playback.ActivityRegistry;
import com.syterel.compactcassetteplayes.utils.BitmapLoader;

public class SettingsFragment2 extends Fragment implements OnClickListener, SettingsPageListener {
    View rootView;
    Activity activity;
    private ManagedViewPager pager;
    private PagerAdapter pagerAdapter;
    SlidingTabLayout tabLayout;

    private void initListeners() {
        try {
            ActivityRegistry.setSettingsFragment(this);
            // The root view consumes every touch, so touches on it are not passed on to its
            // parent.
            this.rootView.setOnTouchListener(new ConsumeTouchListener(this));
        } catch (Exception e) {
            AppLog.log("FragmentSettings", e);
        }

    }

    private void applyCarbonFooter() {
        if(AppSettings.getTheme() == Theme.Carbon) {
            BitmapLoader.clearBackground(this.tabLayout);
            Options options = new Options();
            options.inPreferredConfig = Config.RGB_565;
            Bitmap tile = BitmapFactory.decodeResource(this.getResources(), R.drawable.xc_footer_tile, options);
            BitmapDrawable drawable = new BitmapDrawable(this.getResources(), tile);
            // REPEAT on both axes tiles the small image across the whole tab strip.
            drawable.setTileModeXY(TileMode.REPEAT, TileMode.REPEAT);
            BitmapLoader.setBackground(this.tabLayout, drawable);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.rootView = inflater.inflate(R.layout.fragment_settings, container, false);

        // Separate try blocks mean a failure while registering listeners is logged and the pager
        // is still built.
        try {
            this.activity = this.getActivity();
            this.initListeners();
        } catch (Exception e) {
            AppLog.log("FragmentSettings", e);
        }

        try {
            BitmapLoader.applyTheme(this.activity, this.rootView);
            this.pager = (ManagedViewPager)this.rootView.findViewById(R.id.settings_pager);
            this.pagerAdapter = new SettingsPagerAdapter(this, this.getChildFragmentManager());
            this.pager.setAdapter(this.pagerAdapter);
            // Restores the page saved by onPause().
            this.pager.setCurrentItem(PlaybackPrefs.getSettingsPage());
            this.tabLayout = (SlidingTabLayout)this.rootView.findViewById(R.id.settings_sliding_tabs);
            // The tab strip is bound after the pager has its adapter and restored page.
            this.tabLayout.setViewPager(this.pager);
            this.applyCarbonFooter();
        } catch (Exception e) {
            AppLog.log("FragmentSettings", e);
        }

        return this.rootView;
    }

    public void hideSettings() {
        // setUserVisibleHint is overridden with an empty body below, so this call changes nothing.
        this.setUserVisibleHint(false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        this.hideSettings();
    }

    public void selectPage(int page) {
        try {
            // Only pages 0 to 3 are accepted; anything else throws into the catch and is just
            // logged, so selectPage(4) leaves the pager where it was. Asking for the page already
            // shown does nothing.
            if(page < 0 || page >= 4) {
                throw new IndexOutOfBoundsException();
            }

            if(page != this.pager.getCurrentItem()) {
                this.pager.setCurrentItem(page);
            }
        } catch (Exception e) {
            AppLog.log("FragmentSettings", e);
        }

    }

    /**
     * Empty and without a super call, so the Fragment base never records the hint.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
    }

    @Override
    public void onClick(View view) {
    }

    @Override
    public void onPause() {
        super.onPause();

        try {
            // Saved here so onCreateView can restore the same page next time.
            PlaybackPrefs.setSettingsPage(this.pager.getCurrentItem());
        } catch (Exception e) {
            AppLog.log("FragmentSettings", e);
        }

    }

    @Override
    public void onDestroyView() {
        try {
            BitmapLoader.clearBackground(this.rootView);

            if(this.tabLayout != null) {
                BitmapLoader.clearBackground(this.tabLayout);
                this.tabLayout.release();
            }

            // Unregistering lets the player's null checks skip selectPage once this view is gone.
            ActivityRegistry.setSettingsFragment(null);
        } catch (Exception e) {
            AppLog.log("FragmentSettings", e);
        }

        super.onDestroyView();
    }
}
