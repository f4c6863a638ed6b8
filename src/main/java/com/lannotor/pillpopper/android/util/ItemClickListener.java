package com.lannotor.pillpopper.android.util;

import android.view.View;

/**
 * A tap on a list item that PremiumViewController wires to its layout.
 */
public interface ItemClickListener extends View.OnClickListener {
}
