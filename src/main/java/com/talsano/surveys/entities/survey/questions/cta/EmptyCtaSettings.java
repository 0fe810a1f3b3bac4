/*
 * Call-to-action settings with no button text, which Moshi reads from JSON and Android passes
 * between components as a Parcelable. Only the two timeout display fields carry data. The next
 * survey point id is always -1.
 */
package com.talsano.surveys.entities.survey.questions.cta;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class EmptyCtaSettings implements CtaSettings {

    @Json(name = "timeout_display")
    public boolean timeoutDisplay;

    @Json(name = "timeout_display_count")
    public int timeoutDisplayCount;

    @Override
    public String getButtonText() {
        return "";
    }

    @Override
    public Long getNextSurveyPointId() {
        return -1L;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The boolean goes out as one byte, 1 or 0, before the int, and the Parcel constructor
        // must read them back in that same order.
        dest.writeByte(this.timeoutDisplay ? (byte) 1 : (byte) 0);
        dest.writeInt(this.timeoutDisplayCount);
    }

    public EmptyCtaSettings() {
    }

    protected EmptyCtaSettings(Parcel in) {
        // Any non-zero byte reads back as true.
        this.timeoutDisplay = in.readByte() != 0;
        this.timeoutDisplayCount = in.readInt();
    }

    /**
     * Parcelable requires this creator so Android can rebuild instances from a Parcel and allocate
     * typed arrays of them.
     */
    public static final Parcelable.Creator<EmptyCtaSettings> CREATOR = new Parcelable.Creator<EmptyCtaSettings>() {
        @Override
        public EmptyCtaSettings createFromParcel(Parcel source) {
            return new EmptyCtaSettings(source);
        }

        @Override
        public EmptyCtaSettings[] newArray(int size) {
            return new EmptyCtaSettings[size];
        }
    };
}
