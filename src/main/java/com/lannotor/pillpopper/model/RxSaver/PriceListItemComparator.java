package com.lannotor.pillpopper.model.RxSaver;

import java.util.Comparator;

public class PriceListItemComparator implements Comparator<PriceListItem> {
    private final boolean trueLow;

    public PriceListItemComparator(boolean trueLow) {
        this.trueLow = trueLow;
    }
    // Orders items only by their preferred flag; trueLow decides which flag value sorts first.
    @Override
    public int compare(PriceListItem priceListItem1, PriceListItem priceListItem2) {
        // Both preferred values must be non-null. Example: with trueLow true, true ^ true is
        // false, so -1 is returned and the preferred item sorts first.
        if (priceListItem1.getPreferred().booleanValue() == priceListItem2.getPreferred().booleanValue())
            return 0;
        else if(priceListItem1.getPreferred() ^ trueLow)
        return 1;
        else
        return -1;
    }
}
