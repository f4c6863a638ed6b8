/*
 * Draws the premium_mask drawable as a foreground over this frame's children from construction on,
 * except in the layout editor preview; setView(false) removes the mask and setView(true) puts it
 * back.
 */
package com.lannotor.pillpopper.android.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.lannotor.pillpopper.R;

public class PremiumMaskView extends FrameLayout {
    public PremiumMaskView(Context context) {
        super(context);
        applyMask(context);
    }

    public PremiumMaskView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyMask(context);
    }

    public void setView(boolean isTrue) {
        if (isTrue) {
            setForeground(getResources().getDrawable(R.drawable.premium_mask));
        } else {
            setForeground(null);

        }
    }

    public void applyMask(Context context) {
        // The layout editor preview shows the children without the mask.
        if (!isInEditMode()) {
            setForeground(getResources().getDrawable(R.drawable.premium_mask));
        }
    }
}
