/*
 * Abstract base with two static copy helpers, a U1 that returns false unless overridden, and an
 * abstract T1 string set.
 */
package com.google.android.gms.location.places;

import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

@com.google.android.gms.common.internal.e0_2
public abstract class b0_2 extends p1.a_2 {
    /**
     * Null or empty gives the shared Collections.emptyList(), which throws on add; otherwise it
     * gives a new ArrayList copy that later changes to the argument do not reach.
     */
    static <E> List<E> V1(@Nullable Collection<E> collection) {
        if (collection == null || collection.isEmpty()) {
            return Collections.emptyList();
        }
        return new ArrayList<>(collection);
    }

    public boolean U1() {
        return false;
    }

    /**
     * Copies through a HashSet, so duplicates collapse and order is lost: [x, x, y] gives an
     * unmodifiable two-element set.
     */
    static <E> Set<E> W1(List<E> list) {
        if (list == null || list.isEmpty()) {
            return Collections.emptySet();
        }
        return Collections.unmodifiableSet(new HashSet<>(list));
    }

    public abstract Set<String> T1();
}
