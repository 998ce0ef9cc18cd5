/*
 * Converts ActivateLicenseRequest to and from JSON with Moshi. fromJson collects device_id and
 * license_key into local variables while scanning the object, then builds the request only when
 * both are non-null. toJson writes the two fields in a fixed order. One String adapter serves both
 * fields, and the options list fixes which when-branch handles which key.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.E_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q_2
import com.squareup.moshi.w_2

import p3.d_2

import s3.x_2

class ActivateLicenseRequestJsonAdapter(
    moshi: E_2
) : JsonAdapter<ActivateLicenseRequest>() {
    private val options: o_2 = o_2.a(
        "device_id",
        "license_key"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.a(String::class.java, x_2.g,
        "device_id")

    /**
     * A repeated key overwrites the earlier value, so the last one wins. A field still null after
     * the loop never had its key read, because a null value already throws inside the loop.
     */
    override fun fromJson(reader: q_2): ActivateLicenseRequest {
        var device_id: String? = null
        var license_key: String? = null
        reader.b()
        while (reader.p()) {
            // Branch numbers follow the order of names in options: 0 is device_id and 1 is
            // license_key.
            when (reader.R(options)) {
                -1 -> {
                    reader.d0()
                    reader.e0()
                }
                0 -> device_id = stringAdapter.fromJson(reader) ?: throw d_2.l(
                    "device_id", "device_id", reader)
                1 -> license_key = stringAdapter.fromJson(reader) ?: throw d_2.l(
                    "license_key", "license_key", reader)
            }
        }
        reader.k()
        return ActivateLicenseRequest(
            device_id = device_id ?: throw d_2.g("device_id", "device_id",
                reader),
            license_key = license_key ?: throw d_2.g("license_key", "license_key",
                reader)
        )
    }

    override fun toJson(writer: w_2, value_: ActivateLicenseRequest?) {
        // A null request is rejected rather than written; callers that need null must wrap this
        // adapter with nullSafe().
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.x("device_id")
        stringAdapter.toJson(writer, value_.device_id)
        writer.x("license_key")
        stringAdapter.toJson(writer, value_.license_key)
        writer.l()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(ActivateLicenseRequest)"
}
