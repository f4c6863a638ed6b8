/*
 * Rebuilds an a_2 from a parcel: each header's id picks one of six fields, and the loop stops once
 * the data position reaches the end offset.
 */
package com.google.android.gms.location.places;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;

public final class c0_2 implements Parcelable.Creator {
    @Override // android.os.Parcelable.Creator
    public final Object[] newArray(int size) {
        return new a_2[size];
    }

    @Override // android.os.Parcelable.Creator
    public final Object createFromParcel(Parcel parcel) {
        int end = p1.b_2.i0(parcel);
        String str = null;
        LatLng latLng = null;
        String str2 = null;
        ArrayList<Integer> arrayList = null;
        String str3 = null;
        Uri uri = null;
        while (parcel.dataPosition() < end) {
            int header = p1.b_2.X(parcel);
            // Ids 1, 3 and 5 are strings, 2 and 6 are objects built through the LatLng and Uri
            // creators, and 4 is an integer list; every field absent from the parcel stays null.
            switch (p1.b_2.O(header)) {
                case 1:
                    str = p1.b_2.G(parcel, header);
                    break;
                case 2:
                    latLng = p1.b_2.C(parcel, header, LatLng.CREATOR);
                    break;
                case 3:
                    str2 = p1.b_2.G(parcel, header);
                    break;
                case 4:
                    arrayList = p1.b_2.v(parcel, header);
                    break;
                case 5:
                    str3 = p1.b_2.G(parcel, header);
                    break;
                case 6:
                    uri = p1.b_2.C(parcel, header, Uri.CREATOR);
                    break;
                // Unknown ids are handed to h0 and set no field.
                default:
                    p1.b_2.h0(parcel, header);
                    break;
            }
        }
        p1.b_2.N(parcel, end);
        // Arguments follow id order 1 to 6, so a new field id needs a matching constructor
        // parameter in its slot.
        return new a_2(str, latLng, str2, arrayList, str3, uri);
    }
}
