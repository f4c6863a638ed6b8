/*
 * Rebuilds a PlaceReport from a parcel by reading field headers until the data position reaches
 * the end offset, routing each one by its id.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

public final class a0_2 implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new PlaceReport[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = p1.b_2.i0(parcel);
        String str = null;
        String str2 = null;
        // Fields absent from the parcel keep these defaults: 0 for the int and null for the three
        // strings.
        int intValue = 0;
        String str3 = null;
        while (parcel.dataPosition() < end) {
            int header = p1.b_2.X(parcel);
            int fieldId = p1.b_2.O(header);
            if (fieldId == 1) {
                intValue = p1.b_2.Z(parcel, header);
            } else if (fieldId == 2) {
                str = p1.b_2.G(parcel, header);
            } else if (fieldId == 3) {
                str2 = p1.b_2.G(parcel, header);
            } else if (fieldId != 4) {
                p1.b_2.h0(parcel, header);
            } else {
                str3 = p1.b_2.G(parcel, header);
            }
        }
        p1.b_2.N(parcel, end);
        // Arguments follow id order: the id-1 int, then the strings for ids 2, 3 and 4.
        return new PlaceReport(intValue, str, str2, str3);
    }
}
