/*
 * Compares by asking each added comparator in insertion order and returning the first nonzero
 * result. When no comparators are added, or all of them tie, the result is 0.
 */
package com.lannotor.pillpopper.android.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

public class CompositeComparator<ComparableClass> implements Comparator<ComparableClass> {

    private List<Comparator<ComparableClass>> comparators = new ArrayList<>();

    public CompositeComparator()
    {
    }


    @Override
    public int compare(ComparableClass object1, ComparableClass object2) {
        for (Comparator<ComparableClass> comparator : comparators)
        {
            int result = comparator.compare(object1, object2);
            if (result != 0)
                return result;
        }

        return 0;
    }

    /**
     * Returns this, so comparators can be chained in priority order.
     */
    public CompositeComparator<ComparableClass>  addComparator(Comparator<ComparableClass> comparator) {
        comparators.add(comparator);
        return this;
    }
}
