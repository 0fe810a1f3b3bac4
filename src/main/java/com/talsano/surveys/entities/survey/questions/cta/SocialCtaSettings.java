/*
 * Social-sharing call-to-action settings, bound from JSON by Moshi and carried between Android
 * components as a Parcelable. There are three enabled flags, each paired with a link string. Like
 * the empty settings, it returns an empty button text and a fixed next survey point id of -1. The
 * parcel writer and the protected constructor must use the same field order.
 */
package com.talsano.surveys.entities.survey.questions.cta;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class SocialCtaSettings implements CtaSettings {

    @Json(name = "facebook")
    public boolean facebookEnabled;

    @Json(name = "facebook_link")
    public String facebookLink;

    @Json(name = "twitter")
    public boolean twitterEnabled;

    @Json(name = "twitter_link")
    public String twitterLink;

    @Json(name = "google_plus")
    public boolean googlePlusEnabled;

    @Json(name = "google_plus_link")
    public String googlePlusLink;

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
        // Each flag is written as one byte, 1 or 0, followed by its link. Parcel.writeString
        // accepts null, so a link missing from the JSON comes back as null after the round trip.
        dest.writeByte(this.facebookEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.facebookLink);
        dest.writeByte(this.twitterEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.twitterLink);
        dest.writeByte(this.googlePlusEnabled ? (byte) 1 : (byte) 0);
        dest.writeString(this.googlePlusLink);
    }

    public SocialCtaSettings() {
    }

    protected SocialCtaSettings(Parcel in) {
        // Reads the flag and link pairs in exactly the order writeToParcel writes them. Reordering
        // either side would shift every later field.
        this.facebookEnabled = in.readByte() != 0;
        this.facebookLink = in.readString();
        this.twitterEnabled = in.readByte() != 0;
        this.twitterLink = in.readString();
        this.googlePlusEnabled = in.readByte() != 0;
        this.googlePlusLink = in.readString();
    }

    public static final Parcelable.Creator<SocialCtaSettings> CREATOR = new Parcelable.Creator<SocialCtaSettings>() {
        @Override
        public SocialCtaSettings createFromParcel(Parcel source) {
            return new SocialCtaSettings(source);
        }

        @Override
        public SocialCtaSettings[] newArray(int size) {
            return new SocialCtaSettings[size];
        }
    };
}
