/*
 * Converts the JSON body of a license check into CheckLicenseResponse and back, using Moshi.
 * fromJson reads each known key into a nullable local and skips unknown keys. It records in an int
 * mask whether the two optional keys, trial_days and subscription_url, appeared. If both appeared
 * it calls the primary constructor; otherwise it calls a cached synthetic constructor that fills
 * in defaults. toJson writes all seven keys in a fixed order, and both directions reuse the
 * adapters built once from the Moshi instance.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

/**
 * JsonAdapter for [CheckLicenseResponse].
 */
class CheckLicenseResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<CheckLicenseResponse>() {
    /**
     * The order of these names fixes the indexes returned by selectName, so it must match branches
     * 0 to 6 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("access_granted", "reason", "trial_start_at", "trial_end_at",
            "trial_days", "server_time", "subscription_url")

    private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java,
        emptySet(), "access_granted")

    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "reason")

    private val nullableStringAdapter: JsonAdapter<String?> =
        moshi.adapter(String::class.java, emptySet(), "trial_start_at")

    private val nullableIntAdapter: JsonAdapter<Int?> = moshi.adapter(Int::class.javaObjectType,
        emptySet(), "trial_days")

    @Volatile
    private var constructorRef: Constructor<CheckLicenseResponse>? = null

    /**
     * Capacity 42 is exactly the length of the resulting text.
     */
    override fun toString(): String = buildString(42) {
        append("GeneratedJsonAdapter(").append("CheckLicenseResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): CheckLicenseResponse {
        var accessGranted: Boolean? = null
        var reason: String? = null
        var trialStartAt: String? = null
        var trialEndAt: String? = null
        var trialDays: Int? = null
        var serverTime: String? = null
        var subscriptionUrl: String? = null
        // Every bit starts set. Bit 4 is cleared when trial_days is read and bit 6 when
        // subscription_url is read, matching those parameters' constructor positions.
        var mask = -1
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // An explicit JSON null for a required key fails here with unexpectedNull,
                    // while an absent key fails later with missingProperty.
                    accessGranted = booleanAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("access_granted", "access_granted", reader)
                }
                1 -> {
                    reason = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("reason", "reason", reader)
                }
                2 -> {
                    trialStartAt = nullableStringAdapter.fromJson(reader)
                }
                3 -> {
                    trialEndAt = nullableStringAdapter.fromJson(reader)
                }
                4 -> {
                    trialDays = nullableIntAdapter.fromJson(reader)
                    // The bit is cleared even when the value is an explicit null, so null is
                    // passed rather than the default.
                    mask = mask and (0x10u.inv().toInt())
                }
                5 -> {
                    serverTime = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("server_time", "server_time", reader)
                }
                6 -> {
                    subscriptionUrl = nullableStringAdapter.fromJson(reader)
                    mask = mask and (0x40u.inv().toInt())
                }
            }
        }
        reader.endObject()
        // All defaulted parameters were present, so the primary constructor can be used directly.
        if (mask == 0xffffffaf.toInt()) {
            return CheckLicenseResponse(
                access_granted = accessGranted ?: throw Util.missingProperty("access_granted", "access_granted", reader),
                reason = reason ?: throw Util.missingProperty("reason", "reason", reader),
                trial_start_at = trialStartAt,
                trial_end_at = trialEndAt,
                trial_days = trialDays,
                server_time = serverTime ?: throw Util.missingProperty("server_time", "server_time", reader),
                subscription_url = subscriptionUrl
            )
        }
        // The synthetic constructor takes the seven values, then the mask, whose set bits tell
        // Kotlin which parameters get their declared defaults, then a marker passed as null.
        val localConstructor = constructorRef ?: CheckLicenseResponse::class
            .java.getDeclaredConstructor(Boolean::class.javaPrimitiveType, String::class.java,
            String::class.java, String::class.java, Int::class.javaObjectType,
            String::class.java, String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
            constructorRef = it
        }
        return localConstructor.newInstance(
            accessGranted ?: throw Util.missingProperty("access_granted", "access_granted", reader),
            reason ?: throw Util.missingProperty("reason", "reason", reader),
            trialStartAt,
            trialEndAt,
            trialDays,
            serverTime ?: throw Util.missingProperty("server_time", "server_time", reader),
            subscriptionUrl, mask, null
        )
    }

    /**
     * Always emits all seven keys; whether null values appear in the output depends on the
     * writer's serializeNulls setting.
     */
    override fun toJson(writer: JsonWriter, value_: CheckLicenseResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("access_granted")
        booleanAdapter.toJson(writer, value_.access_granted)
        writer.name("reason")
        stringAdapter.toJson(writer, value_.reason)
        writer.name("trial_start_at")
        nullableStringAdapter.toJson(writer, value_.trial_start_at)
        writer.name("trial_end_at")
        nullableStringAdapter.toJson(writer, value_.trial_end_at)
        writer.name("trial_days")
        nullableIntAdapter.toJson(writer, value_.trial_days)
        writer.name("server_time")
        stringAdapter.toJson(writer, value_.server_time)
        writer.name("subscription_url")
        nullableStringAdapter.toJson(writer, value_.subscription_url)
        writer.endObject()
    }
}
