/*
 * Moshi adapter for FreeChannelsCountryInfo that collects total and updated_at in one pass over
 * the object and builds the result only after the object closes. Unknown keys are skipped, and a
 * null or absent field throws. toJson writes both fields back in a fixed order.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FreeChannelsCountryInfoJsonAdapter(moshi: Moshi) : JsonAdapter<FreeChannelsCountryInfo>() {
    private val options = JsonReader.Options.of("total", "updated_at")
    /**
     * Looked up by the primitive int class, matching the non-null Int total field.
     */
    private val intAdapter: JsonAdapter<Int> = moshi.adapter(Int::class.javaPrimitiveType, emptySet(), "total")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "updated_at")

    override fun toString(): String = "GeneratedJsonAdapter(FreeChannelsCountryInfo)"

    override fun fromJson(reader: JsonReader): FreeChannelsCountryInfo {
        var total: Int? = null
        var updatedAt: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // Indices 0 and 1 follow the order of the names in options. A result of -1 means an
            // unknown key, which is skipped along with its value.
            when (reader.selectName(options)) {
                0 -> total = intAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("total", "total", reader)
                1 -> updatedAt = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("updated_at", "updated_at", reader)
                else -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For the input {"total": 5}, updatedAt stays null, so missingProperty throws for
        // updated_at.
        return FreeChannelsCountryInfo(
            total = total ?: throw Util.missingProperty("total", "total", reader),
            updated_at = updatedAt ?: throw Util.missingProperty("updated_at", "updated_at", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FreeChannelsCountryInfo?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("updated_at")
        stringAdapter.toJson(writer, value.updated_at)
        writer.endObject()
    }
}
