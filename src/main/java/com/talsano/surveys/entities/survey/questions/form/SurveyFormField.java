/*
 * Holds one field of a contact form: its type string, its label and whether it must be filled in.
 * All three are mapped from JSON through Moshi @Json names and passed between components as a
 * Parcelable.
 */
package com.talsano.surveys.entities.survey.questions.form;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class SurveyFormField implements Parcelable {
    /**
     * For example "first_name", "last_name", "email", "phone", "company", "website",
     * "security_info" or "confirmation".
     */
    @Json(name = "type")
    private String fieldType;

    @Json(name = "label")
    public String label;

    @Json(name = "required")
    public boolean required;

    public String getFieldType() {
        return fieldType;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.fieldType);
        dest.writeString(this.label);
        // The flag travels as one byte, 1 for true and 0 for false, and the constructor reads any
        // nonzero byte back as true.
        dest.writeByte(this.required ? (byte) 1 : (byte) 0);
    }

    public SurveyFormField() {
    }

    protected SurveyFormField(Parcel in) {
        // Reads follow the write order: type, label, then the flag byte.
        this.fieldType = in.readString();
        this.label = in.readString();
        this.required = in.readByte() != 0;
    }

    public static final Parcelable.Creator<SurveyFormField> CREATOR = new Parcelable.Creator<SurveyFormField>() {
        @Override
        public SurveyFormField createFromParcel(Parcel source) {
            return new SurveyFormField(source);
        }

        @Override
        public SurveyFormField[] newArray(int size) {
            return new SurveyFormField[size];
        }
    };
}
