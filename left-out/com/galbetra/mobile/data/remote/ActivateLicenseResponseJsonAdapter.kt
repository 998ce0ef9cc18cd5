/*
 * Converts ActivateLicenseResponse to and from JSON with Moshi. ok, access_granted and reason are
 * required and non-null, while license_key may be null or absent. fromJson records in mask0
 * whether license_key was read. If it was, fromJson calls the plain constructor; if not, it calls
 * the Kotlin default-argument constructor, which it looks up by reflection and caches in
 * constructorRef. toJson writes a name and value for all four fields, license_key included.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.E_2
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.o_2
import com.squareup.moshi.q_2
import com.squareup.moshi.w_2

import java.lang.reflect.Constructor

import p3.d_2

import s3.x_2

class ActivateLicenseResponseJsonAdapter(
    moshi: E_2
) : JsonAdapter<ActivateLicenseResponse>() {
    private val options: o_2 = o_2.a(
        "ok",
        "access_granted",
        "reason",
        "license_key"
    )

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.a(Boolean::class.javaPrimitiveType, x_2.g,
        "ok")

    private val stringAdapter: JsonAdapter<String> = moshi.a(String::class.java, x_2.g,
        "reason")

    /**
     * Its result is stored without a null check, so an explicit null for license_key is accepted.
     */
    private val nullableStringAdapter: JsonAdapter<String?> = moshi.a(String::class.java, x_2.g,
        "license_key")

    @Volatile
    private var constructorRef: Constructor<ActivateLicenseResponse>? = null

    override fun fromJson(reader: q_2): ActivateLicenseResponse {
        var ok: Boolean? = null
        var access_granted: Boolean? = null
        var reason: String? = null
        var license_key: String? = null
        // All bits start set, and a bit left set tells the default-argument constructor to use
        // that parameter's default. Only bit 3, for license_key as the fourth parameter, is ever
        // cleared.
        var mask0 = -1
        reader.b()
        while (reader.p()) {
            when (reader.R(options)) {
                -1 -> {
                    reader.d0()
                    reader.e0()
                }
                0 -> ok = booleanAdapter.fromJson(reader) ?: throw d_2.l("ok", "ok",
                    reader)
                1 -> access_granted = booleanAdapter.fromJson(reader) ?: throw d_2.l(
                    "access_granted", "access_granted", reader)
                2 -> reason = stringAdapter.fromJson(reader) ?: throw d_2.l("reason",
                    "reason", reader)
                3 -> {
                    license_key = nullableStringAdapter.fromJson(reader)
                    // 0xfffffff7 has only bit 3 clear, so -1 and 0xfffffff7 gives 0xfffffff7. This
                    // marks license_key as supplied even when its value is null.
                    mask0 = mask0 and 0xfffffff7.toInt()
                }
            }
        }
        reader.k()
        // Equality means license_key was read, so every argument is known and the primary
        // constructor runs directly. For example, {"ok":true,"access_granted":true,"reason":"x"}
        // leaves mask0 at -1 and takes the else path.
        if (mask0 == 0xfffffff7.toInt()) {
            @Suppress("UNCHECKED_CAST")
            return ActivateLicenseResponse(
                ok = ok ?: throw d_2.g("ok", "ok", reader),
                access_granted = access_granted ?: throw d_2.g("access_granted",
                    "access_granted", reader),
                reason = reason ?: throw d_2.g("reason", "reason", reader),
                license_key = license_key
            )
        } else {
            // Kotlin's default-argument constructor takes the four fields, an Int mask and one
            // trailing parameter, which is passed null here. With bit 3 set, it replaces the null
            // license_key with the declared default.
            val localConstructor: Constructor<ActivateLicenseResponse> = this.constructorRef ?:
                ActivateLicenseResponse::class.java.getDeclaredConstructor(Boolean::class.javaPrimitiveType,
                Boolean::class.javaPrimitiveType, String::class.java, String::class.java,
                Int::class.javaPrimitiveType, d_2.c).also {
                this.constructorRef = it }
            return localConstructor.newInstance(
                ok ?: throw d_2.g("ok", "ok", reader),
                access_granted ?: throw d_2.g("access_granted", "access_granted",
                reader),
                reason ?: throw d_2.g("reason", "reason", reader),
                license_key,
                mask0,
                null
            )
        }
    }

    override fun toJson(writer: w_2, value_: ActivateLicenseResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.b()
        writer.x("ok")
        booleanAdapter.toJson(writer, value_.ok)
        writer.x("access_granted")
        booleanAdapter.toJson(writer, value_.access_granted)
        writer.x("reason")
        stringAdapter.toJson(writer, value_.reason)
        writer.x("license_key")
        nullableStringAdapter.toJson(writer, value_.license_key)
        writer.l()
    }

    override fun toString(): String =
        "GeneratedJsonAdapter(ActivateLicenseResponse)"
}
