/*
 * Deprecated read-only entry type extending j_2 over itself, with a nullable string, a nullable
 * integer list and three text getters that each accept an optional CharacterStyle.
 */
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

import androidx.annotation.Nullable;

import java.util.List;

@Deprecated
public interface b_2 extends com.google.android.gms.common.data.j_2<b_2> {
    @Nullable
    String A1();

    CharSequence E1(@Nullable CharacterStyle characterStyle);

    CharSequence d0(@Nullable CharacterStyle characterStyle);

    @Nullable
    List<Integer> h();

    CharSequence x0(@Nullable CharacterStyle characterStyle);
}
