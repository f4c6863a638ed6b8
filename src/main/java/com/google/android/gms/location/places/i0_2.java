/*
 * Rebuilds an l_2 from a parcel: id 1 is an integer list, 3 a boolean, 4 a list of p0_2 built
 * through its creator, and 6 a string list.
 */
package com.google.android.gms.location.places;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class i0_2 implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new l_2[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = p1.b_2.i0(parcel);
        boolean flag = false;
        ArrayList<Integer> arrayList = null;
        ArrayList arrayList2 = null;
        ArrayList<String> arrayList3 = null;
        while (parcel.dataPosition() < end) {
            int header = p1.b_2.X(parcel);
            int fieldId = p1.b_2.O(header);
            if (fieldId == 1) {
                arrayList = p1.b_2.v(parcel, header);
            } else if (fieldId == 3) {
                flag = p1.b_2.P(parcel, header);
            } else if (fieldId == 4) {
                arrayList2 = p1.b_2.L(parcel, header, p0_2.CREATOR);
            } else if (fieldId != 6) {
                p1.b_2.h0(parcel, header);
            } else {
                arrayList3 = p1.b_2.I(parcel, header);
            }
        }
        p1.b_2.N(parcel, end);
        // Constructor order differs from id order: integer list, boolean, string list (id 6), then
        // p0_2 list (id 4).
        return new l_2(arrayList, flag, arrayList3, arrayList2);
    }
}
