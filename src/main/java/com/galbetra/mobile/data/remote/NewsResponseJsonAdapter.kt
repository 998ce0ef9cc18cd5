/*
 * Converts NewsResponse to and from a JSON object with a single items array of NewsItemDto. Each
 * element is parsed by the list adapter that Moshi resolves for List<NewsItemDto>, so one bad
 * entry fails the whole response.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NewsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NewsResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")
    /**
     * Built once per instance; the parameterized type tells Moshi the element type for the list.
     */
    private val listOfNewsItemDtoAdapter: JsonAdapter<List<NewsItemDto>> =
        moshi.adapter<List<NewsItemDto>>(
            Types.newParameterizedType(List::class.java, NewsItemDto::class.java),
            emptySet(),
            "items",
        )

    override fun toString(): String = "GeneratedJsonAdapter(NewsResponse)"

    override fun fromJson(reader: JsonReader): NewsResponse {
        reader.beginObject()
        var itemsDto: List<NewsItemDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // Fails on "items": null; an empty array gives an empty list, and a repeated
                    // key keeps the last array.
                    itemsDto =
                        listOfNewsItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "items",
                            "items",
                            reader,
                        )
                }

                -1 -> {
                    // Any key other than items is skipped along with its value.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body of {} with no items key throws missingProperty here.
        return NewsResponse(
            items = itemsDto ?: throw Util.missingProperty("items", "items", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: NewsResponse?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfNewsItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
