/*
 * Reads and writes FreeChannelsDisplayData as a JSON object with the keys title, total and
 * satellites, handing each value to an adapter obtained from the given Moshi instance once, at
 * construction. fromJson collects fields into nullable locals in whatever order the keys arrive
 * and skips unknown keys. It builds the object only after the closing brace, so a JSON null or an
 * absent key throws instead of falling back to a default. toJson writes the three keys in a fixed
 * order.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FreeChannelsDisplayDataJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FreeChannelsDisplayData>() {
    /**
     * selectName returns the position of a matched key in this list, so this order fixes the
     * branch numbers 0, 1 and 2 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "title",
        "total",
        "satellites"
    )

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

    private val listOfSatelliteGroupAdapter: JsonAdapter<List<SatelliteGroup>> =
        moshi.adapter(Types.newParameterizedType(List::class.java,
            SatelliteGroup::class.java), emptySet(), "satellites")


    /**
     * The capacity of 45 is the exact length of the result: 21 characters of prefix, 23 of the
     * class name and one parenthesis.
     */
    override fun toString(): String = buildString(45) {
        append("GeneratedJsonAdapter(").append("FreeChannelsDisplayData").append(')')
    }

    override fun fromJson(reader: JsonReader): FreeChannelsDisplayData {
        var title: String? = null
        var total: Int? = null
        var satellites: List<SatelliteGroup>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title",
                        reader)

                1 ->
                    total = intAdapter.fromJson(reader) ?: throw Util.unexpectedNull("total", "total",
                        reader)

                2 ->
                    satellites = listOfSatelliteGroupAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("satellites", "satellites", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    // skipValue consumes a nested object or array whole, so an unknown structured
                    // field does not throw the loop off.
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key seen more than once keeps its last value; a key never seen reaches missingProperty
        // here.
        return FreeChannelsDisplayData(
            title = title ?: throw Util.missingProperty("title", "title", reader),
            total = total ?: throw Util.missingProperty("total", "total", reader),
            satellites = satellites ?: throw Util.missingProperty("satellites", "satellites", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FreeChannelsDisplayData?) {
        // A null value is refused rather than written as a JSON null.
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("title")
        stringAdapter.toJson(writer, value.title)
        writer.name("total")
        intAdapter.toJson(writer, value.total)
        writer.name("satellites")
        listOfSatelliteGroupAdapter.toJson(writer, value.satellites)
        writer.endObject()
    }
}
