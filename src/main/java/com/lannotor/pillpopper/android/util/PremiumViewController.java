/*
 * Base for screens whose views react to the premium state. The constructor registers with
 * PremiumState. Each update is posted to a Handler bound to the constructing thread, and from
 * there onPremiumStateChanged runs. stopListening ends the registration. Views are dimmed or
 * restored through a View.setAlpha looked up by reflection. When that lookup fails, the class
 * falls back to visibility changes or to an ancestor PremiumMaskView that blocks touches.
 */
package com.lannotor.pillpopper.android.util;

import android.os.Handler;
import android.view.View;
import android.view.ViewParent;
import android.widget.FrameLayout;

import com.lannotor.pillpopper.android.BaseActivity;
import com.lannotor.pillpopper.android.view.PremiumMaskView;
import com.lannotor.pillpopper.model.PremiumState;
import com.lannotor.pillpopper.model.StateUpdateListener;

import java.lang.reflect.Method;

public abstract class PremiumViewController implements StateUpdateListener {

    private static float DIMMED_ALPHA = (float) 0.5;
    private static float FULL_ALPHA = (float) 1.0;

    private PremiumState premiumState;
    private Handler handler;
    private Method setAlphaMethod;

    public PremiumViewController(BaseActivity activity) {
        // A no-argument Handler binds to the current thread's Looper, so the constructor must run
        // on a thread that has one.
        handler = new Handler();
        premiumState = activity.getAppContext().getPremiumState();
        premiumState.registerStateUpdateListener(this);

        try {
            // If the lookup fails, setAlphaMethod stays null and every alpha call takes its
            // fallback path.
            setAlphaMethod = Class.forName("android.view.View").getMethod("setAlpha", float.class);
        } catch (Exception e) {
        }
    }

    /**
     * Checks at most five ancestors. A failed cast to PremiumMaskView moves one level up. A parent
     * that is not a View, or a null parent, ends the search with null.
     */
    private PremiumMaskView findMaskView(View theView) {
        ViewParent parent = theView.getParent();

        // Will walk up the view tree looking for the PremiumMaskView. If not found safely stop at the root.
        for (int i = 0; i < 5; i++) {
            try {
                try {
                    PremiumMaskView mask = (PremiumMaskView) parent;
                    return mask;
                }
                catch (ClassCastException e) {
                    parent = ((View) parent).getParent();
                    if (parent == null)
                        break;
                }
            }
            catch (ClassCastException e) {
                break;
            }
        }
        return null;
    }

    /**
     * Returns true whenever the method exists, even if the invoke itself throws. A false result
     * only means no setAlpha is available.
     */
    private boolean setAlphaReflectively(View theView, float theAlpha) {
        if (setAlphaMethod == null)
            return false;
        else {
            try {
                Object[] args = {
                        Float.valueOf(theAlpha)
                };
                setAlphaMethod.invoke(theView, args);
            } catch (Exception e) {
            }
            return true;
        }
    }

    public void fadeInView(View theView) {
        if (!setAlphaReflectively(theView, FULL_ALPHA))
            // no setAlpha method, use setVisibility instead.
            theView.setVisibility(View.VISIBLE);
    }

    public void fadeOutView(View theView) {
        if (!setAlphaReflectively(theView, DIMMED_ALPHA))
            // no setAlpha method, use setVisibility instead.
            theView.setVisibility(View.GONE);
    }

    /**
     * With setAlpha present, disabling sets alpha to 0.5 and the mask is cleared. Without it,
     * mask.setView(true) is used instead to block touches.
     */
    public void setPremiumEnabled(View layout, boolean enabled) {
        // If there isn't a setAlpha() then use a mask to block clicks.
        boolean usingTouchMask = !setAlphaReflectively(layout, enabled ? FULL_ALPHA : DIMMED_ALPHA);

        // walk up the tree looking for the premium mask view
        PremiumMaskView mask = findMaskView(layout);
        if (mask != null) {
            if (usingTouchMask)
                mask.setView(!enabled);
            else
                // There is a setAlpha() so do not use the mask
                mask.setView(false);
        }
    }

    public void setViewVisibility(View layout, int visibility) {

        layout.setVisibility(visibility);

        // The mask's visibility mirrors the layout's, so a hidden layout does not leave its mask
        // behind.
        FrameLayout mask = findMaskView(layout);
        if (mask != null)
            mask.setVisibility(visibility);
    }

    public void showView(View theView) {
        // Alpha is reset before showing, so a view dimmed earlier does not reappear dim.
        setAlphaReflectively(theView, FULL_ALPHA);
        theView.setVisibility(View.VISIBLE);
    }

    public void showViewOpaque(View theView) {
        setAlphaReflectively(theView, FULL_ALPHA);
        theView.setVisibility(View.VISIBLE);
    }

    public void setItemClickListener(View layout, ItemClickListener listener) {
        layout.setOnClickListener(listener);
    }

    public void setTapListener(View button, ActionButtonListener listener) {
        button.setOnClickListener(listener);
    }

    public void setSelectListener(View layout, FeatureClickListener listener) {
        layout.setOnClickListener(listener);
    }

    public void stopListening() {
        premiumState.unregsterStateUpdatedListener(this);
    }

    public void disablePremiumView(View layout) {
        setPremiumEnabled(layout, false);
    }

    public void enablePremiumView(View layout) {
        setPremiumEnabled(layout, true);
    }

    public void hideView(View layout) {
        setViewVisibility(layout, View.GONE);
    }

    public void makeVisible(View layout) {
        setViewVisibility(layout, View.VISIBLE);
    }

    protected abstract void onPremiumStateChanged();

    /**
     * Called by PremiumState. The callback is reposted to the handler's thread, where subclasses
     * can touch views.
     */
    @Override
    public void onStateUpdated() {
        handler.post(new Runnable() {
            public void run() {
                onPremiumStateChanged();
            }
        });
    }
}
