/*
 * Supplies a ViewPager with the four settings pages. Each position gets the SettingsPageFragment
 * that newInstance builds for that index. The page count is the length of the title table, and
 * each title is resolved as a string through the owning SettingsFragment2.
 */
package com.syterel.compactcassetteplayes.fragments;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.syterel.compactcassetteplayes.R;

/**
 * The four settings pages: playback, notification, cassettes and look.
 */
public class SettingsPagerAdapter extends FragmentPagerAdapter {
    /**
     * Index i is both a page's title and the position handed to SettingsPageFragment.newInstance,
     * so this order fixes the page order and getCount.
     */
    private static final int[] TITLES = {R.string.settings_page_playback, R.string.settings_page_notification,
            R.string.settings_page_cassettes, R.string.settings_page_look};
    /**
     * Used only to turn title ids into strings; Fragment.getString needs it attached to an
     * activity when getPageTitle runs.
     */
    private final SettingsFragment2 fragment;

    public SettingsPagerAdapter(SettingsFragment2 fragment, FragmentManager fm) {
        super(fm);
        this.fragment = fragment;
    }

    @Override
    public Fragment getItem(int position) {
        // FragmentPagerAdapter calls this only when its FragmentManager holds no fragment for the
        // position yet.
        return SettingsPageFragment.newInstance(position);
    }

    @Override
    public int getCount() {
        return TITLES.length;
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // A position outside 0..3 throws ArrayIndexOutOfBoundsException.
        return this.fragment.getString(TITLES[position]);
    }
}
