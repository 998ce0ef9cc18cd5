/*
 * Converts SubscriptionConfigResponse to and from JSON with Moshi, where all four keys are
 * required and non-null. fromJson collects each known key into a nullable local and skips unknown
 * ones. After the object closes, it builds the response directly, since no parameter has a default
 * to fill in. toJson writes the four keys back in a fixed order.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

/**
 * JsonAdapter for [SubscriptionConfigResponse].
 */
class SubscriptionConfigResponseJsonAdapter(
    moshi: Moshi
) : JsonAdapter<SubscriptionConfigResponse>() {
    /**
     * Names are matched by index, so their order must line up with branches 0 to 3 in fromJson.
     */
    private val options: JsonReader.Options = JsonReader.Options
        .of("amount", "currency", "formatted_amount", "subscription_url")

    private val doubleAdapter: JsonAdapter<Double> = moshi.adapter(Double::class.java,
        emptySet(), "amount")

    /**
     * One String adapter is reused for currency, formatted_amount and subscription_url.
     */
    private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java,
        emptySet(), "currency")

    /**
     * Capacity 48 equals the length of the produced text.
     */
    override fun toString(): String = buildString(48) {
        append("GeneratedJsonAdapter(").append("SubscriptionConfigResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): SubscriptionConfigResponse {
        var amount: Double? = null
        var currency: String? = null
        var formattedAmount: String? = null
        var subscriptionUrl: String? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                -1 -> {
                    reader.skipName()
                    reader.skipValue()
                }
                0 -> {
                    // A key present with JSON null fails here with unexpectedNull; a key never
                    // seen leaves its local null and fails below with missingProperty.
                    amount = doubleAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("amount", "amount", reader)
                }
                1 -> {
                    currency = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("currency", "currency", reader)
                }
                2 -> {
                    formattedAmount = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("formatted_amount", "formatted_amount", reader)
                }
                3 -> {
                    subscriptionUrl = stringAdapter.fromJson(reader) ?: throw
                        Util.unexpectedNull("subscription_url", "subscription_url", reader)
                }
            }
        }
        reader.endObject()
        // The checks run in parameter order, so when several keys are absent the error names the
        // first of them, amount before currency and so on.
        return SubscriptionConfigResponse(
            amount = amount ?: throw Util.missingProperty("amount", "amount", reader),
            currency = currency ?: throw Util.missingProperty("currency", "currency", reader),
            formatted_amount = formattedAmount ?: throw Util.missingProperty("formatted_amount", "formatted_amount", reader),
            subscription_url = subscriptionUrl ?: throw Util.missingProperty("subscription_url", "subscription_url", reader)
        )
    }

    /**
     * A null value is rejected rather than written as JSON null; wrapping the adapter with
     * nullSafe() allows it.
     */
    override fun toJson(writer: JsonWriter, value_: SubscriptionConfigResponse?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("amount")
        doubleAdapter.toJson(writer, value_.amount)
        writer.name("currency")
        stringAdapter.toJson(writer, value_.currency)
        writer.name("formatted_amount")
        stringAdapter.toJson(writer, value_.formatted_amount)
        writer.name("subscription_url")
        stringAdapter.toJson(writer, value_.subscription_url)
        writer.endObject()
    }
}
