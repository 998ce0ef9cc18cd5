/*
 * Converts NewsItemDto to and from a JSON object with six keys: id, news_date, satellite,
 * transponder, channel and status. fromJson stores each key's value in a nullable local as it
 * appears, in any order, and checks completeness only after endObject. A missing key is therefore
 * reported by missingProperty, and a JSON null by unexpectedNull. toJson writes the six keys in
 * the order above. Each instance resolves its Long and String adapters once from the given Moshi
 * and reuses them for every call.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util

class NewsItemDtoJsonAdapter(
    moshi: Moshi,
) : JsonAdapter<NewsItemDto>() {
    /**
     * Index order here sets the branch numbers in fromJson, from 0 for id to 5 for status;
     * reordering this list requires renumbering those branches.
     */
    private val options: JsonReader.Options =
        JsonReader.Options.of(
            "id",
            "news_date",
            "satellite",
            "transponder",
            "channel",
            "status",
        )
    /**
     * A primitive Long type is requested because id is a non-null Long in the DTO.
     */
    private val longAdapter: JsonAdapter<Long> =
        moshi.adapter<Long>(
            Long::class.javaPrimitiveType,
            emptySet(),
            "id",
        )
    /**
     * One String adapter serves all five string fields, since they share the same type and carry
     * no qualifier annotations.
     */
    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter<String>(
            String::class.java,
            emptySet(),
            "news_date",
        )

    override fun toString(): String = "GeneratedJsonAdapter(NewsItemDto)"

    override fun fromJson(reader: JsonReader): NewsItemDto {
        reader.beginObject()
        // Locals start null so that absent keys can be told apart from keys that were read.
        var idDto: Long? = null
        var newsDateDto: String? = null
        var satelliteDto: String? = null
        var transponderDto: String? = null
        var channelDto: String? = null
        var statusDto: String? = null
        while (reader.hasNext()) {
            when (reader.selectName(options)) {
                0 -> {
                    // A JSON null for id throws immediately rather than defaulting to zero.
                    idDto = longAdapter.fromJson(reader) ?: throw Util.unexpectedNull("id", "id", reader)
                }

                1 -> {
                    newsDateDto =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "news_date",
                                "news_date",
                                reader,
                            )
                }

                2 -> {
                    satelliteDto =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "satellite",
                                "satellite",
                                reader,
                            )
                }

                3 -> {
                    transponderDto =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "transponder",
                                "transponder",
                                reader,
                            )
                }

                4 -> {
                    channelDto =
                        stringAdapter.fromJson(reader)
                            ?: throw Util.unexpectedNull(
                                "channel",
                                "channel",
                                reader,
                            )
                }

                5 -> {
                    statusDto = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("status", "status", reader)
                }

                -1 -> {
                    // Unknown keys are skipped along with their whole value, nested or not, so
                    // extra fields in the response do not break parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // Checks run in declaration order, so if both id and status are missing, the error names
        // id.
        return NewsItemDto(
            id = idDto ?: throw Util.missingProperty("id", "id", reader),
            news_date = newsDateDto ?: throw Util.missingProperty("news_date", "news_date", reader),
            satellite = satelliteDto ?: throw Util.missingProperty("satellite", "satellite", reader),
            transponder = transponderDto ?: throw Util.missingProperty("transponder", "transponder", reader),
            channel = channelDto ?: throw Util.missingProperty("channel", "channel", reader),
            status = statusDto ?: throw Util.missingProperty("status", "status", reader),
        )
    }

    override fun toJson(
        writer: JsonWriter,
        value_: NewsItemDto?,
    ) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("id")
        longAdapter.toJson(writer, value_.id)
        writer.name("news_date")
        stringAdapter.toJson(writer, value_.news_date)
        writer.name("satellite")
        stringAdapter.toJson(writer, value_.satellite)
        writer.name("transponder")
        stringAdapter.toJson(writer, value_.transponder)
        writer.name("channel")
        stringAdapter.toJson(writer, value_.channel)
        writer.name("status")
        stringAdapter.toJson(writer, value_.status)
        writer.endObject()
    }
}
