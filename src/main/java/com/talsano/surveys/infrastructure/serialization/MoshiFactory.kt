/*
 * Builds the Moshi instance for the survey model. It covers hex color ints, RFC 3339 dates and
 * four labelled class hierarchies, with reflective Kotlin adapters for every other class. Moshi
 * asks factories in the order they were added and uses the first one that returns an adapter.
 * addLast keeps KotlinJsonAdapterFactory behind all the others, so it only handles types that the
 * color, date and polymorphic adapters leave alone. Nested hierarchies are read independently: a
 * point labelled "question" holds question settings, and that inner object's own label picks among
 * text, date, smiley_scale and multiple.
 */
package com.talsano.surveys.infrastructure.serialization

import com.squareup.moshi.Moshi
import com.squareup.moshi.adapters.PolymorphicJsonAdapterFactory
import com.squareup.moshi.adapters.Rfc3339DateJsonAdapter
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.talsano.surveys.entities.survey.questions.SurveyPoint
import com.talsano.surveys.entities.survey.questions.cta.ButtonCloseCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonLinkCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.ButtonNextCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.CtaSettings
import com.talsano.surveys.entities.survey.questions.cta.EmptyCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.SocialCtaSettings
import com.talsano.surveys.entities.survey.questions.cta.SurveyCtaSurveyPoint
import com.talsano.surveys.entities.survey.questions.form.SurveyFormSurveyPoint
import com.talsano.surveys.entities.survey.questions.nps.SurveyNpsSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionPointSettings
import com.talsano.surveys.entities.survey.questions.question.SurveyQuestionSurveyPoint
import com.talsano.surveys.entities.survey.questions.question.date.SurveyPointDateSettings
import com.talsano.surveys.entities.survey.questions.question.multiple.SurveyPointMultipleSettings
import com.talsano.surveys.entities.survey.questions.question.smileyScale.SurveyPointSmileyScaleSettings
import com.talsano.surveys.entities.survey.questions.question.text.SurveyPointTextSettings
import com.talsano.surveys.entities.survey.theme.ClassicColorScheme
import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.entities.survey.theme.MicroColorScheme
import java.util.Date

/**
 * The one Moshi set-up for the API and for what is saved on disk. The "type" key of points,
 * question settings, CTA settings and color schemes picks the subtype; an unknown label fails the
 * read.
 */
internal object MoshiFactory {
    /**
     * All four factories share this key, and each object is read on its own, so the same key at
     * point level and inside nested settings does not clash. On writing, the adapter emits this
     * key with the subtype's label, so a SurveyNpsSurveyPoint is written with "type": "nps" and
     * reads back as the same class.
     */
    private const val LABEL_KEY = "type"

    /**
     * Each call builds a new Moshi with its own adapter cache. nullSafe lets a JSON null date read
     * as null instead of reaching the RFC 3339 parser.
     */
    fun create(): Moshi = Moshi.Builder()
        .add(MoshiColorAdapter())
        .add(MoshiNullableColorAdapter())
        .add(Date::class.java, Rfc3339DateJsonAdapter().nullSafe())
        .add(
            PolymorphicJsonAdapterFactory.of(SurveyPoint::class.java, LABEL_KEY)
                .withSubtype(SurveyQuestionSurveyPoint::class.java, "question")
                .withSubtype(SurveyNpsSurveyPoint::class.java, "nps")
                .withSubtype(SurveyFormSurveyPoint::class.java, "form")
                .withSubtype(SurveyCtaSurveyPoint::class.java, "cta")
        )
        .add(
            PolymorphicJsonAdapterFactory.of(SurveyQuestionPointSettings::class.java, LABEL_KEY)
                .withSubtype(SurveyPointTextSettings::class.java, "text")
                .withSubtype(SurveyPointDateSettings::class.java, "date")
                .withSubtype(SurveyPointSmileyScaleSettings::class.java, "smiley_scale")
                .withSubtype(SurveyPointMultipleSettings::class.java, "multiple")
        )
        .add(
            PolymorphicJsonAdapterFactory.of(CtaSettings::class.java, LABEL_KEY)
                .withSubtype(ButtonLinkCtaSettings::class.java, "link")
                .withSubtype(ButtonNextCtaSettings::class.java, "next")
                .withSubtype(ButtonCloseCtaSettings::class.java, "close")
                .withSubtype(EmptyCtaSettings::class.java, "empty")
                .withSubtype(SocialCtaSettings::class.java, "social")
        )
        .add(
            PolymorphicJsonAdapterFactory.of(ColorScheme::class.java, LABEL_KEY)
                .withSubtype(MicroColorScheme::class.java, "micro")
                .withSubtype(ClassicColorScheme::class.java, "classic")
        )
        .addLast(KotlinJsonAdapterFactory())
        .build()
}
