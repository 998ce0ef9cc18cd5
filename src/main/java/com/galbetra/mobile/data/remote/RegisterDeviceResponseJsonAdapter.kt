/*
 * Converts RegisterDeviceResponse objects to and from a JSON object with a boolean ok and two
 * strings, token and trial_start_at. fromJson gathers the three members in any order and ignores
 * unknown ones. It builds the response only when all three are present and non-null. toJson writes
 * them back in that same order.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class RegisterDeviceResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegisterDeviceResponse>() {
  /**
   * selectName returns 0, 1 and 2 for these names in this order, matching the when branches below.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "token",
      "trial_start_at")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "token")

  override fun toString(): String = "GeneratedJsonAdapter(RegisterDeviceResponse)"

  override fun fromJson(reader: JsonReader): RegisterDeviceResponse {
    reader.beginObject()
    var ok: Boolean? = null
    var token: String? = null
    var trial_start_at: String? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> token = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("token", "token",
            reader)
        // trial_start_at is kept as plain text; this adapter does no date parsing.
        2 -> trial_start_at = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("trial_start_at", "trial_start_at", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A missing member throws missingProperty here; for example, a body with only ok and token
    // fails on trial_start_at.
    return RegisterDeviceResponse(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        token = token ?: throw Util.missingProperty("token", "token", reader),
        trial_start_at = trial_start_at ?: throw Util.missingProperty("trial_start_at",
            "trial_start_at", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: RegisterDeviceResponse?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("token")
    stringAdapter.toJson(writer, value_.token)
    writer.name("trial_start_at")
    stringAdapter.toJson(writer, value_.trial_start_at)
    writer.endObject()
  }
}
