package com.talsano.surveys.infrastructure.serialization

import android.graphics.Color
import com.squareup.moshi.FromJson
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.ToJson

internal class MoshiNullableColorAdapter : JsonAdapter<Int>() {
    // Null or unparsable colors fall back to transparent
    @FromJson
    @NullableHexColor
    override fun fromJson(reader: JsonReader): Int? {
        // A JSON null token is consumed with nextNull, so the reader moves past it; only non-null
        // tokens are read with nextString.
        return if (reader.peek() != JsonReader.Token.NULL)
            runCatching {
                // Any string parseColor rejects, such as a bad hex, throws, and that is caught and
                // turned into transparent.
                Color.parseColor(reader.nextString())
            }.getOrNull() ?: Color.TRANSPARENT
        else
            reader.nextNull<Int>() ?: Color.TRANSPARENT
    }

    @ToJson
    override fun toJson(writer: JsonWriter, @NullableHexColor color: Int?) {
        // Padded to eight digits, so a low alpha such as fully transparent black reads back.
        writer.value(if (color == null) null else "#${Integer.toHexString(color).padStart(8, '0')}")
    }
}
