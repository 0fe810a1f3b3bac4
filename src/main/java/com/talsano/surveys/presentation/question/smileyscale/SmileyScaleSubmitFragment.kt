/*
 * Smiley scale submit fragments of each design share this generic base type.
 */
package com.talsano.surveys.presentation.question.smileyscale

import com.talsano.surveys.entities.survey.theme.ColorScheme
import com.talsano.surveys.presentation.base.SubmitFragment

abstract class SmileyScaleSubmitFragment<T : ColorScheme> : SubmitFragment<T>()
