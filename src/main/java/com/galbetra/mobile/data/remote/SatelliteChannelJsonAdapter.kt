/*
 * Reads and writes SatelliteChannel JSON objects with Moshi. fromJson walks the object's keys
 * against a fixed options table, and toJson emits both fields in order. Both keys must be present
 * and non-null when reading.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

internal class SatelliteChannelJsonAdapter(moshi: Moshi) : JsonAdapter<SatelliteChannel>() {
      /**
       * The index order here fixes the cases in fromJson: 0 is name and 1 is transponder.
       */
      private val options: JsonReader.Options = JsonReader.Options.of("name",
          "transponder")

      private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
          emptySet(), "name")

      override fun toString(): String = buildString(38) {
          append("GeneratedJsonAdapter(").append("SatelliteChannel").append(')')
      }

      override fun fromJson(reader: JsonReader): SatelliteChannel {
          var name: String? = null
          var transponder: String? = null
          reader.beginObject()
          while (reader.hasNext()) {
            // selectName returns -1 for keys that are not in options. A JSON null for a known key
            // throws unexpectedNull rather than being stored.
            when (reader.selectName(options)) {
              0 -> name = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("name",
                  "name", reader)
              1 -> transponder = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull(
                  "transponder", "transponder", reader)
              -1 -> {
                // Unknown name, skip it.
                reader.skipName()
                reader.skipValue()
              }
            }
          }
          reader.endObject()
          // A key absent from the object leaves its variable null and throws missingProperty here.
          // If a key repeats, its last value wins.
          return SatelliteChannel(
              name = name ?: throw Util.missingProperty("name", "name", reader),
              transponder = transponder ?: throw Util.missingProperty("transponder",
                  "transponder", reader)
          )
      }

      override fun toJson(writer: JsonWriter, value_: SatelliteChannel?) {
          // Null input is rejected here. Wrapping the adapter with nullSafe() writes JSON null
          // instead.
          if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
          }
          writer.beginObject()
          writer.name("name")
          stringAdapter.toJson(writer, value_.name)
          writer.name("transponder")
          stringAdapter.toJson(writer, value_.transponder)
          writer.endObject()
      }
  }
