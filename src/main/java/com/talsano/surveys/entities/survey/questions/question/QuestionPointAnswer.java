package com.talsano.surveys.entities.survey.questions.question;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.moshi.Json;

public class QuestionPointAnswer implements Parcelable {
    @Json(name = "id")
    public long id;

    @Json(name = "possible_answer")
    public String possibleAnswer;

    @Json(name = "adding_comment_available")
    public boolean addingCommentAvailable;

    /**
     * The point to go to after this answer; null means the next point in order.
     */
    @Json(name = "next_survey_point_id")
    public Long nextSurveyPointId;

    /**
     * Typed by the user on screen; never read from or saved to JSON.
     */
    public transient String comment;

    /**
     * Answers are equal by id, so a comment typed into one does not change its equality.
     */
    @Override
    public boolean equals(Object object) {
        if (this == object) return true;
        if (object == null || getClass() != object.getClass()) return false;
        // getClass is used rather than instanceof, so a subclass instance never equals a plain
        // answer with the same id.
        return id == ((QuestionPointAnswer) object).id;
    }

    @Override
    public int hashCode() {
        // Hashes the id alone, matching equals, so answers keep working as set and map keys while
        // their comments change.
        return Long.valueOf(id).hashCode();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.id);
        dest.writeString(this.possibleAnswer);
        dest.writeByte(this.addingCommentAvailable ? (byte) 1 : (byte) 0);
        // writeValue keeps a null next point id, which stands for the next point in order.
        dest.writeValue(this.nextSurveyPointId);
        // The comment is transient for JSON only; it is still parcelled, so text the user typed
        // survives a parcel round trip.
        dest.writeString(this.comment);
    }

    public QuestionPointAnswer() {
    }

    protected QuestionPointAnswer(Parcel in) {
        this.id = in.readLong();
        this.possibleAnswer = in.readString();
        this.addingCommentAvailable = in.readByte() != 0;
        this.nextSurveyPointId = (Long) in.readValue(Long.class.getClassLoader());
        this.comment = in.readString();
    }

    public static final Parcelable.Creator<QuestionPointAnswer> CREATOR = new Parcelable.Creator<QuestionPointAnswer>() {
        @Override
        public QuestionPointAnswer createFromParcel(Parcel source) {
            return new QuestionPointAnswer(source);
        }

        @Override
        public QuestionPointAnswer[] newArray(int size) {
            return new QuestionPointAnswer[size];
        }
    };
}
