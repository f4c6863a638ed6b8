/*
 * Fixes a CardView's look in code at construction: 5 px elevation, 8 px corner radius, 10 px
 * content padding on every side, no compat padding, no corner-overlap prevention, and the
 * card_background colour.
 */
package com.lannotor.pillpopper.android.view;

import android.content.Context;

import androidx.cardview.widget.CardView;

import com.lannotor.pillpopper.R;

public class StyledCardView extends CardView {

    public StyledCardView(Context context) {
        super(context);
        initStyle();
    }

    public void initStyle() {
        super.setCardElevation(5f);
        super.setRadius(8f);
        super.setContentPadding(10,10,10,10);
        super.setUseCompatPadding(false);
        super.setCardBackgroundColor(getResources().getColor(R.color.card_background));
        super.setPreventCornerOverlap(false);
    }
}
