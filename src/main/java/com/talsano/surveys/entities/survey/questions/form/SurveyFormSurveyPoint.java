/*
 * A survey point holding a list of form fields and the form's settings, both mapped from JSON
 * through Moshi @Json names. Parceling writes the SurveyPoint base fields through super, then the
 * field list, then the settings. The Parcel constructor reads them back in exactly that order.
 */
package com.talsano.surveys.entities.survey.questions.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;
import com.talsano.surveys.entities.survey.questions.SurveyPoint;

import java.util.List;

/**
 * A contact form point. Fields are kept in the order the form shows them.
 */
public class SurveyFormSurveyPoint extends SurveyPoint {
    @Json(name = "fields")
    private List<SurveyFormField> allFields;

    @Json(name = "settings")
    public SurveyFormPointSettings settings;

    public List<SurveyFormField> getAllFields() {
        return allFields;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        // writeTypedList stores each field with SurveyFormField's own writer and no class names.
        // For that reason createTypedArrayList below must use SurveyFormField.CREATOR, and the
        // list order is kept.
        dest.writeTypedList(this.allFields);
        dest.writeParcelable(this.settings, flags);
    }

    public SurveyFormSurveyPoint() {
    }

    protected SurveyFormSurveyPoint(Parcel in) {
        super(in);
        this.allFields = in.createTypedArrayList(SurveyFormField.CREATOR);
        this.settings = in.readParcelable(SurveyFormPointSettings.class.getClassLoader());
    }

    public static final Parcelable.Creator<SurveyFormSurveyPoint> CREATOR = new Parcelable.Creator<SurveyFormSurveyPoint>() {
        @Override
        public SurveyFormSurveyPoint createFromParcel(Parcel source) {
            return new SurveyFormSurveyPoint(source);
        }

        @Override
        public SurveyFormSurveyPoint[] newArray(int size) {
            return new SurveyFormSurveyPoint[size];
        }
    };
}
