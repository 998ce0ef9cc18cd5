/*
 * Converts VerifyIntegrityResponse objects to and from a JSON object with three boolean members
 * (ok, access_granted and enforced) and one string member, verdict. fromJson reads members in any
 * order into nullable locals and skips names not in the options table. It constructs the response
 * only once every member has been seen with a non-null value. toJson writes the same four names in
 * a fixed order.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class VerifyIntegrityResponseJsonAdapter(
  moshi: Moshi
) : JsonAdapter<VerifyIntegrityResponse>() {
  /**
   * Positions in this list are the selectName results 0 to 3 handled below, so reordering one
   * without the other mixes up fields.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("ok", "verdict", "access_granted",
      "enforced")

  /**
   * Built for the primitive boolean type and shared by ok, access_granted and enforced.
   */
  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.javaPrimitiveType,
      emptySet(), "ok")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "verdict")

  override fun toString(): String = "GeneratedJsonAdapter(VerifyIntegrityResponse)"

  override fun fromJson(reader: JsonReader): VerifyIntegrityResponse {
    reader.beginObject()
    var ok: Boolean? = null
    var verdict: String? = null
    var access_granted: Boolean? = null
    var enforced: Boolean? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // A JSON null for any of the flags throws instead of falling back to false.
        0 -> ok = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("ok", "ok", reader)
        1 -> verdict = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("verdict",
            "verdict", reader)
        2 -> access_granted = booleanAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("access_granted", "access_granted", reader)
        3 -> enforced = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("enforced",
            "enforced", reader)
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // Members are checked in this order, so a body of {"ok":true,"verdict":"x"} fails on
    // access_granted, the first missing one.
    return VerifyIntegrityResponse(
        ok = ok ?: throw Util.missingProperty("ok", "ok", reader),
        verdict = verdict ?: throw Util.missingProperty("verdict", "verdict", reader),
        access_granted = access_granted ?: throw Util.missingProperty("access_granted",
            "access_granted", reader),
        enforced = enforced ?: throw Util.missingProperty("enforced", "enforced", reader)
    )
  }

  override fun toJson(writer: JsonWriter, value_: VerifyIntegrityResponse?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("ok")
    booleanAdapter.toJson(writer, value_.ok)
    writer.name("verdict")
    stringAdapter.toJson(writer, value_.verdict)
    writer.name("access_granted")
    booleanAdapter.toJson(writer, value_.access_granted)
    writer.name("enforced")
    booleanAdapter.toJson(writer, value_.enforced)
    writer.endObject()
  }
}
