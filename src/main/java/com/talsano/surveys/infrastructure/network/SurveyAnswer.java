package com.talsano.surveys.infrastructure.network;

import com.squareup.moshi.Json;

/**
 * One answer as posted to the API; fields left null are left out of the JSON.
 */
public class SurveyAnswer {
    @Json(name = "content")
    public String content;

    @Json(name = "answer_type")
    public String answerType;

    @Json(name = "question_answer_id")
    public Long questionAnswerId;

    /**
     * Boxed rather than boolean, so an unset value stays null and is left out of the JSON.
     */
    @Json(name = "cta_success")
    public Boolean ctaSuccess;
}
