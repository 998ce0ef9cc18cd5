/*
 * Maps PinsetPayloadDto to and from a JSON object with the keys "host", "pins", "issued_at" and
 * "expires_at". fromJson reads the keys in any order into nullable locals and skips unknown keys.
 * It throws if any of the four is JSON null or absent, and a repeated key keeps its last value.
 * toJson writes all four keys in declaration order, using one Long adapter for both timestamps.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class PinsetPayloadDtoJsonAdapter(
  moshi: Moshi
    ) : JsonAdapter<PinsetPayloadDto>() {
  private val options: JsonReader.Options =
      JsonReader.Options.of("host", "pins", "issued_at", "expires_at")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "host")

  /**
   * Built with Types.newParameterizedType so Moshi resolves an adapter for List<String> rather
   * than a raw List.
   */
  private val listOfStringAdapter: JsonAdapter<List<String>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, String::class.java), emptySet(),
      "pins")

  /**
   * Shared by issued_at and expires_at.
   */
  private val longAdapter: JsonAdapter<Long> = moshi.adapter(Long::class.java, emptySet(),
      "issued_at")

  override fun fromJson(reader: JsonReader): PinsetPayloadDto {
    // Null here means the key has not been read yet; the checks at construction turn that into a
    // missing-property error.
    var host: String? = null
    var pins: List<String>? = null
    var issued_at: Long? = null
    var expires_at: Long? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> host = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("host", "host",
            reader)
        1 -> pins = listOfStringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pins",
            "pins", reader)
        2 -> issued_at = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("issued_at",
            "issued_at", reader)
        3 -> expires_at = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("expires_at",
            "expires_at", reader)
      }
    }
    reader.endObject()
    // No field has a default, so a null local at this point means its key was absent, and the
    // build fails with that key's name.
    return PinsetPayloadDto(
        host = host ?: throw Util.missingProperty("host", "host", reader),
        pins = pins ?: throw Util.missingProperty("pins", "pins", reader),
        issued_at = issued_at ?: throw Util.missingProperty("issued_at", "issued_at", reader),
        expires_at = expires_at ?: throw Util.missingProperty("expires_at", "expires_at", reader)
    )
  }

  /**
   * Null input throws instead of writing JSON null; wrapping the adapter with nullSafe() allows
   * null.
   */
  override fun toJson(writer: JsonWriter, value_: PinsetPayloadDto?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("host")
    stringAdapter.toJson(writer, value_.host)
    writer.name("pins")
    listOfStringAdapter.toJson(writer, value_.pins)
    writer.name("issued_at")
    longAdapter.toJson(writer, value_.issued_at)
    writer.name("expires_at")
    longAdapter.toJson(writer, value_.expires_at)
    writer.endObject()
  }

  override fun toString(): String = buildString(38) {
      append("GeneratedJsonAdapter(").append("PinsetPayloadDto").append(')') }
}
