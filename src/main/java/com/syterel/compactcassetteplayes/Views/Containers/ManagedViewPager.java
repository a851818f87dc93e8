/*
 * A ViewPager with only the layout constructor, so it can be declared in XML; it adds no behaviour
 * of its own.
 */
package com.syterel.compactcassetteplayes.Views.Containers;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The settings' pager.
 */
public class ManagedViewPager extends ViewPager {
    public ManagedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
