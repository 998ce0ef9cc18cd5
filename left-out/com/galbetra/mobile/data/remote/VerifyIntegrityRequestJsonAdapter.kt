/*
 * Converts VerifyIntegrityRequest objects to and from a JSON object with four string members:
 * device_id, integrity_token, app_verdict and device_verdict. One Moshi string adapter serves
 * every field. Reading stores each member in a local and skips unknown names. The object is only
 * built after the closing brace, so a null or absent member fails the whole read. Writing emits
 * the four members in a fixed order.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyIntegrityRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerifyIntegrityRequest>() {
  /**
   * The index selectName returns for a name is its position in this list, so this order must stay
   * in step with the when branches in fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("device_id", "integrity_token",
      "app_verdict", "device_verdict")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "device_id")

  override fun toString(): String = "GeneratedJsonAdapter(VerifyIntegrityRequest)"

  override fun fromJson(reader: JsonReader): VerifyIntegrityRequest {
    reader.beginObject()
    var device_id: String? = null
    var integrity_token: String? = null
    var app_verdict: String? = null
    var device_verdict: String? = null
    // If a key repeats, the later value overwrites the earlier one, so the last one wins.
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // An explicit JSON null throws here and names the field, before the rest of the object is
        // read.
        0 -> device_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device_id",
            "device_id", reader)
        1 -> integrity_token = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("integrity_token", "integrity_token", reader)
        2 -> app_verdict = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("app_verdict", "app_verdict", reader)
        3 -> device_verdict = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("device_verdict", "device_verdict", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A member that is still null here never appeared in the input, so missingProperty throws
    // instead of a partial request being built.
    return VerifyIntegrityRequest(
        device_id = device_id ?: throw Util.missingProperty("device_id", "device_id", reader),
        integrity_token = integrity_token ?: throw Util.missingProperty("integrity_token",
            "integrity_token", reader),
        app_verdict = app_verdict ?: throw Util.missingProperty("app_verdict", "app_verdict",
            reader),
        device_verdict = device_verdict ?: throw Util.missingProperty("device_verdict",
            "device_verdict", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VerifyIntegrityRequest?) {
    // Null requests are refused; wrapping the adapter with nullSafe lets them be written.
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.device_id)
    writer.name("integrity_token")
    stringAdapter.toJson(writer, value_.integrity_token)
    writer.name("app_verdict")
    stringAdapter.toJson(writer, value_.app_verdict)
    writer.name("device_verdict")
    stringAdapter.toJson(writer, value_.device_verdict)
    writer.endObject()
  }
}
