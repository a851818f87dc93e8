package com.syterel.compactcassetteplayes.utils;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.syterel.compactcassetteplayes.R;

/**
 * Loads, scales and frees the bitmaps and backgrounds of the views.
 */
public class BitmapLoader {
    /**
     * Decodes an image file at a size not much above width x height; null when there is none.
     */
    public static Bitmap loadScaledBitmap(String path, int width, int height) {
        if (path == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        // This pass only reads the size; no pixels are decoded.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        options.inSampleSize = 1;
        // Doubles the sample size while the next halving still covers width x height. Example:
        // 4000x3000 for 1000x700 gives 4, decoding 1000x750.
        while (options.outWidth / (options.inSampleSize * 2) >= width && options.outHeight / (options.inSampleSize * 2) >= height)
            options.inSampleSize *= 2;
        // Second pass decodes the pixels at the chosen sample size.
        options.inJustDecodeBounds = false;
        return BitmapFactory.decodeFile(path, options);
    }

    /**
     * Decodes a drawable resource scaled to exactly width x height.
     */
    public static Bitmap decodeScaled(Resources resources, int id, int width, int height) {
        Bitmap source = BitmapFactory.decodeResource(resources, id);
        // createScaledBitmap rejects sizes of 0 or less, so each side is at least 1.
        Bitmap scaled = Bitmap.createScaledBitmap(source, Math.max(1, width), Math.max(1, height), true);
        // createScaledBitmap may return the source itself; recycling it then would recycle the
        // result.
        if (scaled != source) source.recycle();
        return scaled;
    }

    public static void recycleBitmap(Bitmap bitmap) {
        // null and already recycled bitmaps are skipped, so a second call does nothing.
        if (bitmap != null && !bitmap.isRecycled())
            bitmap.recycle();
    }

    public static void clearBackground(View view) {
        if (view != null)
            view.setBackground(null);
    }

    public static void setBackground(View view, Drawable drawable) {
        if (view != null)
            view.setBackground(drawable);
    }

    /**
     * The resource id a theme attribute points at, or 0.
     */
    public static int resolveAttr(Resources.Theme theme, int attr) {
        TypedValue value = new TypedValue();
        // With resolveRefs true, references are followed to the final resource id.
        return theme.resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    /**
     * Drops the images and backgrounds of a view and all its children.
     */
    public static void releaseView(View view) {
        // Drops the image so its bitmap is no longer held by the view.
        if (view instanceof ImageView)
            ((ImageView) view).setImageDrawable(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++)
                releaseView(group.getChildAt(i));
        }
        // Children are released first, then this view's own background.
        clearBackground(view);
    }

    /**
     * Gives a view the background of the activity's theme.
     */
    public static void applyTheme(Activity activity, View view) {
        int id = resolveAttr(activity.getTheme(), R.attr.attrBackground);
        // A theme without the attribute leaves the view's background as it is.
        if (id != 0)
            setBackground(view, activity.getResources().getDrawable(id));
    }
}
