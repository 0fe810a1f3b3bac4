/*
 * Holds the settings of a call-to-action button with a caption, a link string and an optional next
 * point id. All three are mapped from JSON through Moshi @Json names and passed between components
 * as a Parcelable. The parcel writer uses a fixed field order, and the protected constructor reads
 * the fields back in that same order.
 */
package com.talsano.surveys.entities.survey.questions.cta;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

/**
 * A button that opens a link; the survey goes on to the next point (null: the next in order).
 */
public class ButtonLinkCtaSettings implements CtaSettings {

    @Json(name = "button_text")
    private String buttonText;

    @Json(name = "link")
    public String link;

    @Json(name = "next_survey_point_id")
    private Long nextSurveyPointId;

    @Override
    public String getButtonText() {
        return buttonText;
    }

    @Override
    public Long getNextSurveyPointId() {
        return nextSurveyPointId;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.buttonText);
        dest.writeString(this.link);
        // writeValue tags the Long, so a null id comes back as null after the parcel round trip
        // instead of becoming 0.
        dest.writeValue(this.nextSurveyPointId);
    }

    public ButtonLinkCtaSettings() {
    }

    protected ButtonLinkCtaSettings(Parcel in) {
        // Reads must follow the write order: caption, link, then id.
        this.buttonText = in.readString();
        this.link = in.readString();
        this.nextSurveyPointId = (Long) in.readValue(Long.class.getClassLoader());
    }

    public static final Parcelable.Creator<ButtonLinkCtaSettings> CREATOR = new Parcelable.Creator<ButtonLinkCtaSettings>() {
        @Override
        public ButtonLinkCtaSettings createFromParcel(Parcel source) {
            return new ButtonLinkCtaSettings(source);
        }

        @Override
        public ButtonLinkCtaSettings[] newArray(int size) {
            return new ButtonLinkCtaSettings[size];
        }
    };
}
