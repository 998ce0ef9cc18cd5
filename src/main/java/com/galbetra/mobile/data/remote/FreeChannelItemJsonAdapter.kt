/*
 * Moshi adapter that reads and writes FreeChannelItem by hand. fromJson walks the object once,
 * matching each key against the options table, and builds the item only after endObject, so the
 * order of fields in the JSON does not matter. A null value and an absent key both throw, but with
 * different messages, and unknown keys are skipped. toJson writes the four fields back in a fixed
 * order.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class FreeChannelItemJsonAdapter(moshi: Moshi) : JsonAdapter<FreeChannelItem>() {
    /**
     * The index order here is what the when branches in fromJson switch on, so reordering these
     * names breaks the mapping.
     */
    private val options = JsonReader.Options.of("channel", "satellite", "position", "transponder")
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "channel")

    override fun toString(): String = "GeneratedJsonAdapter(FreeChannelItem)"

    override fun fromJson(reader: JsonReader): FreeChannelItem {
        var channel: String? = null
        var satellite: String? = null
        var position: String? = null
        var transponder: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the matched index, or -1 for an unknown name without consuming
            // it. A repeated key overwrites the earlier value.
            when (reader.selectName(options)) {
                0 -> channel = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "channel",
                    "channel",
                    reader
                )
                1 -> satellite = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "satellite",
                    "satellite",
                    reader
                )
                2 -> position = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "position",
                    "position",
                    reader
                )
                3 -> transponder = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                    "transponder",
                    "transponder",
                    reader
                )
                else -> {
                    // Both skips are needed: first the name, then its value, which may be a whole
                    // nested object or array.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // A key never seen is still null here. For example, an object lacking "position" fails as
        // a missing property rather than as an unexpected null.
        return FreeChannelItem(
            channel = channel ?: throw Util.missingProperty("channel", "channel", reader),
            satellite = satellite ?: throw Util.missingProperty("satellite", "satellite", reader),
            position = position ?: throw Util.missingProperty("position", "position", reader),
            transponder = transponder ?: throw Util.missingProperty("transponder", "transponder", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FreeChannelItem?) {
        if (value == null) throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        writer.beginObject()
        writer.name("channel")
        stringAdapter.toJson(writer, value.channel)
        writer.name("satellite")
        stringAdapter.toJson(writer, value.satellite)
        writer.name("position")
        stringAdapter.toJson(writer, value.position)
        writer.name("transponder")
        stringAdapter.toJson(writer, value.transponder)
        writer.endObject()
    }
}
