/*
 * Reads and writes NewsDateItemDto as a JSON object with the keys news_date and total. fromJson
 * walks the object once, matching each key against the options table and keeping the last value
 * seen for each key. It builds the DTO only after endObject. toJson writes both keys in a fixed
 * order. The options table and value adapters are built once per instance from the given Moshi.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewsDateItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NewsDateItemDto>() {
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "news_date",
            "total",
        )
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "news_date",
        )
    private val intAdapter: JsonAdapter<Int> =
        moshi.adapter<Int>(
            Int::class.javaPrimitiveType,
            emptySet(),
            "total",
        )

    override fun toString(): String = "GeneratedJsonAdapter(NewsDateItemDto)"

    override fun fromJson(reader: JsonReader): NewsDateItemDto {
        reader.beginObject()
        var newsDateDto: String? = null
        var totalDto: Int? = null
        while (reader.hasNext()) {
            // selectName returns the key's index in options (0 for news_date, 1 for total) or -1
            // for an unknown key.
            when (reader.selectName(options)) {
                0 -> {
                    // An explicit JSON null throws here, while an absent key is caught later by
                    // missingProperty.
                    newsDateDto =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "news_date",
                                "news_date",
                                reader,
                            )
                }

                1 -> {
                    totalDto = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total", reader)
                }

                -1 -> {
                    // Unknown keys and their values are skipped, so
                    // {"news_date":"a","total":2,"x":[1]} still parses.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        return NewsDateItemDto(
            news_date = newsDateDto ?: throw Util.missingProperty("news_date", "news_date", reader),
            total = totalDto ?: throw Util.missingProperty("total", "total", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: NewsDateItemDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("news_date")
        stringAdapter.toJson(writer, value_.news_date)
        writer.name("total")
        intAdapter.toJson(writer, value_.total)
        writer.endObject()
    }
}
