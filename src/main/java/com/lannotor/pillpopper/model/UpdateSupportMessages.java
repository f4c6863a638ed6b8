/*
 * Wraps a message, a status and one SupportResult as read by Gson, and can travel in a Parcel with
 * the SupportResult nested inside. writeToParcel and the Parcel constructor keep the same order:
 * the message, then a presence byte and the status int, then the nested result.
 */
package com.lannotor.pillpopper.model;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class UpdateSupportMessages implements Parcelable {

    @Expose
    @SerializedName("message")
    private String message;
    @Expose
    @SerializedName("status")
    private Integer status;
    @Expose
    @SerializedName("result")
    private SupportResult result;

    protected UpdateSupportMessages(Parcel in) {
        message = in.readString();
        // A zero byte means status was null, and no int follows. A status of 200, for example, is
        // stored as byte 1 followed by int 200.
        if (in.readByte() == 0) {
            status = null;
        } else {
            status = in.readInt();
        }
        // Passing SupportResult's class loader lets readParcelable find that class's CREATOR. A
        // null result written by writeParcelable comes back here as null.
        result = in.readParcelable(SupportResult.class.getClassLoader());
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(message);
        if (status == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeInt(status);
        }
        // Writes the nested object through its own writeToParcel, so any change to SupportResult's
        // field order is handled there, not here.
        dest.writeParcelable(result, flags);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<UpdateSupportMessages> CREATOR = new Creator<UpdateSupportMessages>() {
        @Override
        public UpdateSupportMessages createFromParcel(Parcel in) {
            return new UpdateSupportMessages(in);
        }

        @Override
        public UpdateSupportMessages[] newArray(int size) {
            return new UpdateSupportMessages[size];
        }
    };

    public String getMessage() {
        return message;
    }

    public SupportResult getResult() {
        return result;
    }

    public Integer getStatus() {
        return status;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setResult(SupportResult result) {
        this.result = result;
    }

    public void setStatus(Integer status) {
        this.status = status;
    }
}
