package com.syterel.compactcassetteplayes.Views.CircleButton;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.util.AttributeSet;
import android.widget.Button;

import com.syterel.compactcassetteplayes.interfaces.Disposable;

/**
 * A round button: its background is a TransitionDrawable between its idle and its active look.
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
     * Moves to the active look over duration ms.
     */
    public void startTransition(int duration) {
        if (getTransition() != null)
            getTransition().startTransition(duration);
    }

    /**
     * Back to the idle look.
     */
    public void resetTransition() {
        if (getTransition() != null)
            getTransition().resetTransition();
    }

    @Override
    public void dispose() {
        setOnClickListener(null);
        setBackground(null);
    }
}
