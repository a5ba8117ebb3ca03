/*
 * Stand-in for Lakala's print item (not served by any registry): one text to print.
 */
package com.lkl.cloudpos.aidl.printer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Holds one text; the parcel writes and reads back only that string through CREATOR.
 */
public class PrintItemObj implements Parcelable {
    private final String text;

    public PrintItemObj(String text) {
        this.text = text;
    }

    public String getText() {
        return text;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(text);
    }

    public static final Creator<PrintItemObj> CREATOR = new Creator<PrintItemObj>() {
        @Override
        public PrintItemObj createFromParcel(Parcel in) {
            return new PrintItemObj(in.readString());
        }

        @Override
        public PrintItemObj[] newArray(int size) {
            return new PrintItemObj[size];
        }
    };
}
