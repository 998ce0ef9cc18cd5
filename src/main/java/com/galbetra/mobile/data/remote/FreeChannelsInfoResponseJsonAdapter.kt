/*
 * Converts FreeChannelsInfoResponse to and from a JSON object whose only recognised key,
 * countries, holds a map. The map goes through a single Moshi adapter for Map<String,
 * FreeChannelsCountryInfo>, built in the constructor. Any other key is skipped, and a null or
 * absent countries value throws.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util

class FreeChannelsInfoResponseJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<FreeChannelsInfoResponse>() {
    private val options: JsonReader.Options = JsonReader.Options.of(
        "countries"
    )

    /**
     * The JSON object's member names become the String keys, and each member value is read by the
     * adapter Moshi supplies for FreeChannelsCountryInfo.
     */
    private val mapOfStringFreeChannelsCountryInfoAdapter: JsonAdapter<Map<String, FreeChannelsCountryInfo>>
            = moshi.adapter(Types.newParameterizedType(Map::class.java, String::class.java,
            FreeChannelsCountryInfo::class.java), emptySet(), "countries")


    /**
     * 46 is 21 prefix characters plus 24 of the class name plus one closing parenthesis, the exact
     * length of the result.
     */
    override fun toString(): String = buildString(46) {
        append("GeneratedJsonAdapter(").append("FreeChannelsInfoResponse").append(')')
    }

    override fun fromJson(reader: JsonReader): FreeChannelsInfoResponse {
        var countries: Map<String, FreeChannelsCountryInfo>? = null
        reader.beginObject()
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 ->
                    countries = mapOfStringFreeChannelsCountryInfoAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("countries", "countries", reader)

                -1 -> {
                    // Unknown name, skip it.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // An empty JSON object {} passes through the loop untouched and fails here with a
        // missing-property error.
        return FreeChannelsInfoResponse(
            countries = countries ?: throw Util.missingProperty("countries", "countries", reader)
        )
    }

    override fun toJson(writer: JsonWriter, value: FreeChannelsInfoResponse?) {
        if (value == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("countries")
        mapOfStringFreeChannelsCountryInfoAdapter.toJson(writer, value.countries)
        writer.endObject()
    }
}
