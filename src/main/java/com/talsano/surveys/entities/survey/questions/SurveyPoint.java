package com.talsano.surveys.entities.survey.questions;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * Base of every survey point. The id is both a public field and a getter, as callers use both.
 */
public abstract class SurveyPoint implements Parcelable {
    @Json(name = "id")
    public long id;

    @Json(name = "title")
    public String title;

    @Json(name = "introduction")
    public String introduction;

    public long getId() {
        return id;
    }

    @Override
    public int describeContents() {
        // No file descriptors are written.
        return 0;
    }

    /**
     * Subclasses write their own fields after these three, in the order their Parcel constructor
     * reads them.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor below.
        dest.writeLong(this.id);
        dest.writeString(this.title);
        dest.writeString(this.introduction);
    }

    protected SurveyPoint() {
    }

    /**
     * Reads the fields in the order writeToParcel writes them.
     */
    protected SurveyPoint(Parcel in) {
        this.id = in.readLong();
        this.title = in.readString();
        this.introduction = in.readString();
    }
}
