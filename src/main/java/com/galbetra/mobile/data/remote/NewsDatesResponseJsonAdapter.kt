/*
 * Converts NewsDatesResponse to and from a JSON object with a single items array. Element parsing
 * is delegated to the list adapter that Moshi resolves for List<NewsDateItemDto>, which uses the
 * NewsDateItemDto adapter, so any element error surfaces from this fromJson call.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class NewsDatesResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NewsDatesResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of("items")
    /**
     * The parameterized type makes Moshi resolve a list adapter whose element type is
     * NewsDateItemDto rather than a raw List.
     */
    private val listOfNewsDateItemDtoAdapter: JsonAdapter<List<NewsDateItemDto>> =
        moshi.adapter<List<NewsDateItemDto>>(
            Types.newParameterizedType(List::class.java, NewsDateItemDto::class.java),
            emptySet(),
            "items",
        )

    override fun toString(): String = "GeneratedJsonAdapter(NewsDatesResponse)"

    override fun fromJson(reader: JsonReader): NewsDatesResponse {
        reader.beginObject()
        var itemsDto: List<NewsDateItemDto>? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // "items": null fails here, an empty array yields an empty list, and a
                    // repeated items key keeps the last array.
                    itemsDto =
                        listOfNewsDateItemDtoAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                            "items",
                            "items",
                            reader,
                        )
                }

                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A body such as {} reaches this point with itemsDto still null and throws.
        return NewsDatesResponse(
            items = itemsDto ?: throw Util.missingProperty("items", "items", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: NewsDatesResponse?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("items")
        listOfNewsDateItemDtoAdapter.toJson(writer, value_.items)
        writer.endObject()
    }
}
