/*
 * Rebuilds an AutocompleteFilter from a parcel, mapping id 1 to a boolean, 2 to an integer list, 3
 * to a string and 1000 to an int.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class d0_2 implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new AutocompleteFilter[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = p1.b_2.i0(parcel);
        boolean flag = false;
        ArrayList<Integer> arrayList = null;
        String str = null;
        // Defaults for absent fields: false, null, null and 0.
        int intValue = 0;
        while (parcel.dataPosition() < end) {
            int header = p1.b_2.X(parcel);
            int fieldId = p1.b_2.O(header);
            if (fieldId == 1) {
                flag = p1.b_2.P(parcel, header);
            } else if (fieldId == 2) {
                arrayList = p1.b_2.v(parcel, header);
            } else if (fieldId == 3) {
                str = p1.b_2.G(parcel, header);
            } else if (fieldId != 1000) {
                p1.b_2.h0(parcel, header);
            } else {
                intValue = p1.b_2.Z(parcel, header);
            }
        }
        p1.b_2.N(parcel, end);
        // The id-1000 int is passed first, ahead of the fields with ids 1 to 3.
        return new AutocompleteFilter(intValue, flag, arrayList, str);
    }
}
