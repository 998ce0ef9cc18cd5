/*
 * Converts SatelliteGroup to and from JSON with Moshi. The name and position strings go through a
 * String adapter, and the channels array goes through a List<SatelliteChannel> adapter that
 * handles each element in turn. fromJson requires all three keys with non-null values and skips
 * any unknown key.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

internal class SatelliteGroupJsonAdapter(moshi: Moshi) : JsonAdapter<SatelliteGroup>() {
    /**
     * Positions 0, 1 and 2 map to the when branches in fromJson, so reordering these names would
     * swap the fields they fill.
     */
    private val options: JsonReader.Options = JsonReader.Options.of("name", "position", "channels")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "name")

    /**
     * This adapter is built once from a parameterized List type, so Moshi supplies a list adapter
     * that decodes each element as a SatelliteChannel. An empty JSON array yields an empty list,
     * not a missing property.
     */
    private val listOfSatelliteChannelAdapter: JsonAdapter<List<SatelliteChannel>> = moshi.adapter(Types.newParameterizedType(List::class.java,
            SatelliteChannel::class.java), emptySet(), "channels")

    override fun toString(): String = buildString(36) {
        append("GeneratedJsonAdapter(").append("SatelliteGroup").append(')')
    }

    override fun fromJson(reader: JsonReader): SatelliteGroup {
        var name: String? = null
        var position: String? = null
        var channels: List<SatelliteChannel>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                    "name", reader)
                1 -> position = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "position", "position", reader)
                2 -> channels = listOfSatelliteChannelAdapter.fromJson(reader) ?: throw Util.unexpectedNull("channels",
                    "channels", reader)
                -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
                }
            }
        }
        reader.endObject()
        // For example, {"name":"A","position":"13E"} with no channels key reaches this point with
        // channels null and throws missingProperty for channels.
        return SatelliteGroup(
            name = name ?: throw Util.missingProperty("name", "name", reader),
            position = position ?: throw Util.missingProperty("position", "position",
                reader),
            channels = channels ?: throw Util.missingProperty("channels", "channels",
            reader)
        )
        }

    /**
     * Writes keys in the fixed order name, position, channels. A null value throws instead of
     * writing JSON null.
     */
    override fun toJson(writer: JsonWriter, value_: SatelliteGroup?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("name")
        stringAdapter.toJson(writer, value_.name)
        writer.name("position")
        stringAdapter.toJson(writer, value_.position)
        writer.name("channels")
        listOfSatelliteChannelAdapter.toJson(writer, value_.channels)
        writer.endObject()
        }
}
