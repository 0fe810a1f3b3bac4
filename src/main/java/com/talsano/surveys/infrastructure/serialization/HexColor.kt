package com.talsano.surveys.infrastructure.serialization

import com.squareup.moshi.JsonQualifier

/**
 * Marks a non-null color Int read from and written as a hex string, such as "#FF8800".
 */
@JsonQualifier
@Retention(AnnotationRetention.RUNTIME)
annotation class HexColor
