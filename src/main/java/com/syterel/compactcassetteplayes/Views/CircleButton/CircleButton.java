package com.syterel.compactcassetteplayes.Views.CircleButton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.syterel.compactcassetteplayes.interfaces.Disposable;

/**
 * A round button. Where its background is a TransitionDrawable, resetTransition puts it back to its
 * first look.
 */
public class CircleButton extends Button implements Disposable {
    public CircleButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    private TransitionDrawable getTransition() {
        Drawable background = getBackground();
        return background instanceof TransitionDrawable ? (TransitionDrawable) background : null;
    }

    /**
     * Back to the first look.
     */
    public void resetTransition() {
        // Backgrounds of any other kind are left alone.
        if (getTransition() != null)
            getTransition().resetTransition();
    }

    @Override
    public void dispose() {
        // Drops the listener and background; resetTransition does nothing afterwards.
        setOnClickListener(null);
        setBackground(null);
    }
}
