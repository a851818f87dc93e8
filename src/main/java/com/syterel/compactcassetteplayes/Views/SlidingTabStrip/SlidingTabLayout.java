/*
 * Builds one equal-width tab per adapter page when setViewPager is called and keeps the bold tab
 * in step with the pager. A tap calls setCurrentItem, the pager then calls onPageSelected, and
 * markSelected bolds that tab; swipes reach markSelected the same way. The adapter is read once,
 * so pages added later get no tab; release detaches the listener and removes the tabs.
 */
package com.syterel.compactcassetteplayes.Views.SlidingTabStrip;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A row of tabs over a ViewPager, one per page title: a tap selects the page, and the selected
 * page's tab is shown bold.
 */
public class SlidingTabLayout extends LinearLayout {
    private ViewPager viewPager;
    private final ViewPager.SimpleOnPageChangeListener pageListener = new ViewPager.SimpleOnPageChangeListener() {
        @Override
        public void onPageSelected(int position) {
            markSelected(position);
        }
    };

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setViewPager(ViewPager pager) {
        // Releasing first stops an earlier pager from bolding tabs here and drops its tabs, so a
        // second setViewPager adds no duplicates.
        release();
        this.viewPager = pager;
        PagerAdapter adapter = pager.getAdapter();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Copied into a final for the click listener; the third tab, for example, selects page
            // 2.
            final int page = i;
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(16, 24, 16, 24);
            tab.setTextColor(0xFFFFFFFF);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewPager.setCurrentItem(page);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        pager.addOnPageChangeListener(pageListener);
        // Showing the first page fires no onPageSelected, so its tab is bolded here.
        markSelected(pager.getCurrentItem());
    }

    private void markSelected(int position) {
        for (int i = 0; i < getChildCount(); i++)
            ((TextView) getChildAt(i)).setTypeface(null, i == position ? Typeface.BOLD : Typeface.NORMAL);
    }

    public void release() {
        if (viewPager != null)
            viewPager.removeOnPageChangeListener(pageListener);
        viewPager = null;
        removeAllViews();
    }
}
