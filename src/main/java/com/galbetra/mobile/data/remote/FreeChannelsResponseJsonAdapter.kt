/*
 * Maps FreeChannelsResponse to and from a JSON object with the keys title, total, updated_at and
 * items. fromJson reads keys in any order into nullable locals and discards unknown ones. It
 * constructs the object only after endObject, so every field is required and must be non-null.
 * toJson writes the four keys in a fixed order. The property updated_at keeps its underscore, so
 * the JSON key and the property name are the same.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FreeChannelsResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FreeChannelsResponse>() {
    /**
     * The index order must match the when branches: 0 is title, 1 is total, 2 is updated_at and 3
     * is items.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "total",
        "updated_at",
        "items"
    )

    /**
     * This one String adapter is reused for both title and updated_at.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(
        String::class.java,
        emptySet(),
        "title"
    )

    private val intAdapter: JsonAdapter<Int> = moshi.adapter(
        Int::class.javaPrimitiveType,
        emptySet(),
        "total"
    )

    private val listOfFreeChannelItemAdapter: JsonAdapter<List<FreeChannelItem>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            FreeChannelItem::class.java), emptySet(), "items")


    /**
     * 42 is the exact length: 21 prefix characters, 20 of the class name and one parenthesis.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("FreeChannelsResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): FreeChannelsResponse {
        var title: String? = null
        var total: Int? = null
        var updatedAt: String? = null
        var items: List<FreeChannelItem>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)

                1 ->
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
                        reader)

                // The error calls use the JSON key updated_at, while the value goes into the
                // camel-case local updatedAt.
                2 ->
                    updatedAt = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("updated_at", "updated_at",
                        reader)

                3 ->
                    items = listOfFreeChannelItemAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("items", "items", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"title":"x","total":3,"items":[]} reaches this point with updatedAt still
        // null and throws for updated_at.
        return FreeChannelsResponse(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
            updated_at = updatedAt ?: throw Util.missingProperty("updated_at", "updated_at", reader),
            items = items ?: throw Util.missingProperty("items", "items", reader)
        )
    }

    /**
     * The key order written here does not matter when reading the JSON back, because fromJson
     * accepts keys in any order.
     */
    override fun toJson(writer: JsonWriter, value: FreeChannelsResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("updated_at")
        stringAdapter.toJson(writer, value.updated_at)
        writer.name("items")
        listOfFreeChannelItemAdapter.toJson(writer, value.items)
        writer.endObject()
    }
}
