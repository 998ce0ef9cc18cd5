/*
 * Maps PinsetResponse to and from a JSON object with the keys "ok", "payload", "signature" and
 * "alg". fromJson hands the nested "payload" object to the PinsetPayloadDto adapter obtained from
 * the same Moshi instance, so that adapter's key rules apply inside it. Every key here is required
 * and non-null, and unknown keys are skipped. toJson writes the four keys in order, nesting the
 * payload object.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class PinsetResponseJsonAdapter(
  moshi: Moshi
    ) : JsonAdapter<PinsetResponse>() {
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "payload", "signature",
      "alg")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
      emptySet(), "ok")

  /**
   * Resolved once at construction; a failure inside the payload, such as a missing "pins",
   * propagates out of this adapter's fromJson.
   */
  private val pinsetPayloadDtoAdapter: JsonAdapter<PinsetPayloadDto> =
      moshi.adapter(PinsetPayloadDto::class.java, emptySet(), "payload")

  /**
   * Used for both signature and alg.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "signature")

  override fun fromJson(reader: JsonReader): PinsetResponse {
    var ok: Boolean? = null
    var payload: PinsetPayloadDto? = null
    var signature: String? = null
    var alg: String? = null
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        // A JSON false still counts as present; ok is stored as read and is not checked for true.
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> payload = pinsetPayloadDtoAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("payload", "payload", reader)
        2 -> signature = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("signature",
            "signature", reader)
        3 -> alg = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("alg", "alg", reader)
      }
    }
    reader.endObject()
    // Any of the four keys absent from the object fails here with that key's name.
    return PinsetResponse(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        payload = payload ?: throw Util.missingProperty("payload", "payload", reader),
        signature = signature ?: throw Util.missingProperty("signature", "signature", reader),
        alg = alg ?: throw Util.missingProperty("alg", "alg", reader)
    )
  }

  /**
   * Null input throws rather than writing JSON null; nullSafe() is needed for nullable values.
   */
  override fun toJson(writer: JsonWriter, value_: PinsetResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("payload")
    pinsetPayloadDtoAdapter.toJson(writer, value_.payload)
    writer.name("signature")
    stringAdapter.toJson(writer, value_.signature)
    writer.name("alg")
    stringAdapter.toJson(writer, value_.alg)
    writer.endObject()
  }

  override fun toString(): String = buildString(36) {
      append("GeneratedJsonAdapter(").append("PinsetResponse").append(')') }
}
