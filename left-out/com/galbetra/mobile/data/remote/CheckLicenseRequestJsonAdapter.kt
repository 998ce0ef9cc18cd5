/*
 * Converts CheckLicenseRequest, which holds a single device_id string, to and from JSON with
 * Moshi. fromJson scans the object and builds the request only if device_id was found and
 * non-null; toJson writes that one field.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.E_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q_2
import com.squareup.moshi.w_2

import p3.d_2

import s3.x_2

class CheckLicenseRequestJsonAdapter(
    moshi: E_2
) : JsonAdapter<CheckLicenseRequest>() {
    private val options: o_2 = o_2.a(
        "device_id"
    )

    private val stringAdapter: JsonAdapter<String> = moshi.a(String::class.java, x_2.g,
        "device_id")

    override fun fromJson(reader: q_2): CheckLicenseRequest {
        var device_id: String? = null
        reader.b()
        while (reader.p()) {
            // Branch 0 matches the only name in options, device_id, and a repeated device_id key
            // replaces the earlier value.
            when (reader.R(options)) {
                -1 -> {
                    reader.d0()
                    reader.e0()
                }
                0 -> device_id = stringAdapter.fromJson(reader) ?: throw d_2.l(
                    "device_id", "device_id", reader)
            }
        }
        reader.k()
        // A null device_id here means branch 0 never ran, since a null value already throws inside
        // the loop.
        return CheckLicenseRequest(
            device_id = device_id ?: throw d_2.g("device_id", "device_id",
                reader)
        )
    }

    override fun toJson(writer: w_2, value_: CheckLicenseRequest?) {
        // A null value is refused; wrap the adapter with nullSafe() to write null.
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.x("device_id")
        stringAdapter.toJson(writer, value_.device_id)
        writer.l()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(CheckLicenseRequest)"
}
