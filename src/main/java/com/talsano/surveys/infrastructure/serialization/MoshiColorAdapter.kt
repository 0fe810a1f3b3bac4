package com.talsano.surveys.infrastructure.serialization

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.ToJson

/**
 * The non-null twin of MoshiNullableColorAdapter: a color that parseColor rejects fails the read.
 */
internal class MoshiColorAdapter {
    /**
     * parseColor throws IllegalArgumentException for a string it cannot read, which fails the
     * whole object being read.
     */
    @FromJson
    @HexColor
    fun fromJson(color: String): Int = Color.parseColor(color)

    // All eight digits are written, so any color reads back unchanged.
    @ToJson
    fun toJson(@HexColor color: Int): String = String.format("#%08X", color)
}
