/*
 * Maps AppVersionResponse to and from a JSON object with the keys "version" and "update_url".
 * fromJson skips unknown keys, rejects a missing or null "version", and uses a bit mask to track
 * whether "update_url" appeared. If it did, the constructor is called directly; otherwise a cached
 * reflected constructor receives the mask so the class applies its own default. toJson writes both
 * keys in a fixed order.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class AppVersionResponseJsonAdapter(
  moshi: Moshi
    ) : JsonAdapter<AppVersionResponse>() {
  /**
   * selectName returns the index in this list: 0 for version, 1 for update_url, -1 for any other
   * key.
   */
  private val options: JsonReader.Options =
      JsonReader.Options.of("version", "update_url")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "version")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java,
      emptySet(), "update_url")

  /**
   * Looked up the first time it is needed and reused by later calls.
   */
  @Volatile
  private var constructorRef: Constructor<AppVersionResponse>? = null

  override fun fromJson(reader: JsonReader): AppVersionResponse {
    var version: String? = null
    var update_url: String? = null
    var mask0 = -1
    reader.beginObject()
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
        0 -> version = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("version",
            "version", reader)
        1 -> {
          update_url = nullableStringAdapter.fromJson(reader)
          // -1 and 0xfffffffd gives -3: clearing bit 1 marks update_url as supplied, even when its
          // JSON value is null.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
      }
    }
    reader.endObject()
    // Only -3 means update_url was read; an object without that key leaves the mask at -1 and
    // takes the reflective path.
    if (mask0 == 0xfffffffd.toInt()) {
      // All parameters with defaults are set, invoke the constructor directly
      return AppVersionResponse(
          version = version ?: throw Util.missingProperty("version", "version", reader),
          update_url = update_url
      )
    } else {
      // Reflectively invoke the synthetic defaults constructor
      @Suppress("UNCHECKED_CAST")
      val localConstructor = constructorRef ?:
          AppVersionResponse::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              constructorRef = it }
      // A missing version throws while the arguments are evaluated, before the constructor runs.
      return localConstructor.newInstance(
          version ?: throw Util.missingProperty("version", "version", reader),
          update_url,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: AppVersionResponse?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("version")
    stringAdapter.toJson(writer, value_.version)
    writer.name("update_url")
    nullableStringAdapter.toJson(writer, value_.update_url)
    writer.endObject()
  }

  override fun toString(): String = buildString(40) {
      append("GeneratedJsonAdapter(").append("AppVersionResponse").append(')') }
}
