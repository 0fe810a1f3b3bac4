/*
 * A survey point whose extra data is one CtaSettings object from the JSON "settings" key, which
 * may be any concrete button kind. Parceling first writes the SurveyPoint base fields through
 * super, then the settings. The Parcel constructor reads them back in that order.
 */
package com.talsano.surveys.entities.survey.questions.cta;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;
import com.talsano.surveys.entities.survey.questions.SurveyPoint;

public class SurveyCtaSurveyPoint extends SurveyPoint {
    @Json(name = "settings")
    private CtaSettings ctaSettings;

    public CtaSettings getCtaSettings() {
        return ctaSettings;
    }

    /**
     * The next point follows from the kind of button: link and next buttons name it (null: the
     * next in order), close, empty and social kinds give -1.
     */
    public Long getNextSurveyPointIdDependentFromAnswerType() {
        // A point without a settings object yields null here instead of throwing a
        // NullPointerException.
        return ctaSettings == null ? null : ctaSettings.getNextSurveyPointId();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeParcelable also records the concrete class name, which lets readParcelable rebuild
        // the right button kind even though the field is typed by the interface.
        dest.writeParcelable(this.ctaSettings, flags);
    }

    public SurveyCtaSurveyPoint() {
    }

    protected SurveyCtaSurveyPoint(Parcel in) {
        super(in);
        this.ctaSettings = in.readParcelable(CtaSettings.class.getClassLoader());
    }

    public static final Parcelable.Creator<SurveyCtaSurveyPoint> CREATOR = new Parcelable.Creator<SurveyCtaSurveyPoint>() {
        @Override
        public SurveyCtaSurveyPoint createFromParcel(Parcel source) {
            return new SurveyCtaSurveyPoint(source);
        }

        @Override
        public SurveyCtaSurveyPoint[] newArray(int size) {
            return new SurveyCtaSurveyPoint[size];
        }
    };
}
