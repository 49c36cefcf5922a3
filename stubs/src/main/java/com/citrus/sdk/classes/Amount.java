package com.citrus.sdk.classes;

import android.os.Parcel;
import android.os.Parcelable;

/** Stand-in for a Citrus amount in rupees. */
public class Amount implements Parcelable {

    private final String value;

    public Amount(String value) {
        this.value = value;
    }

    public double getValueAsDouble() {
        return Double.parseDouble(value);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(value);
    }

    public static final Creator<Amount> CREATOR = new Creator<Amount>() {
        @Override
        public Amount createFromParcel(Parcel source) {
            return new Amount(source.readString());
        }

        @Override
        public Amount[] newArray(int size) {
            return new Amount[size];
        }
    };
}
