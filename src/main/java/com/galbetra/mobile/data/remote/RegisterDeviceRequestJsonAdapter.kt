/*
 * Converts RegisterDeviceRequest objects to and from JSON with four required string members and an
 * optional email. fromJson records in an int bit mask whether email appeared. If it did, the
 * primary constructor is called directly. If it did not, the default-argument constructor is found
 * by reflection, cached in constructorRef, and given the mask so that email takes its declared
 * default. The other members act as required fields: null throws at once, and absence throws after
 * the object closes.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class RegisterDeviceRequestJsonAdapter(
  moshi: Moshi
) : JsonAdapter<RegisterDeviceRequest>() {
  private val options: JsonReader.Options = JsonReader.Options.of("device_id", "android_id",
      "fingerprint", "app_signature", "email")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "device_id")

  /**
   * Unlike stringAdapter, this adapter accepts JSON null, so "email": null is stored as null
   * rather than rejected.
   */
  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "email")

  @Volatile
  private var constructorRef: Constructor<RegisterDeviceRequest>? = null

  override fun toString(): String = "GeneratedJsonAdapter(RegisterDeviceRequest)"

  override fun fromJson(reader: JsonReader): RegisterDeviceRequest {
    reader.beginObject()
    var device_id: String? = null
    var android_id: String? = null
    var fingerprint: String? = null
    var app_signature: String? = null
    var email: String? = null
    // -1 sets all 32 bits. Bit 4 (0x10) belongs to email, the fifth constructor parameter, and
    // clearing it gives 0xFFFFFFFF minus 0x10 = 0xFFFFFFEF.
    var mask0 = -1
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        0 -> device_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("device_id",
            "device_id", reader)
        1 -> android_id = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("android_id",
            "android_id", reader)
        2 -> fingerprint = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("fingerprint",
            "fingerprint", reader)
        3 -> app_signature = stringAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("app_signature", "app_signature", reader)
        4 -> {
          email = nullableStringAdapter.fromJson(reader)
          // Clear the default bit of email, the only parameter with a default value.
          mask0 = 0xFFFFFFEF.toInt()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // A cleared bit means email was seen, even if its value was null, so no default is needed and
    // the ordinary constructor runs.
    return if (mask0 == 0xFFFFFFEF.toInt()) {
      RegisterDeviceRequest(
          device_id = device_id ?: throw Util.missingProperty("device_id", "device_id", reader),
          android_id = android_id ?: throw Util.missingProperty("android_id", "android_id", reader),
          fingerprint = fingerprint ?: throw Util.missingProperty("fingerprint", "fingerprint",
              reader),
          app_signature = app_signature ?: throw Util.missingProperty("app_signature",
              "app_signature", reader),
          email = email
      )
    } else {
      // email was absent, so reflectively invoke the synthetic defaults constructor.
      val localConstructorRef = this.constructorRef ?:
          RegisterDeviceRequest::class.java.getDeclaredConstructor(String::class.java,
          String::class.java, String::class.java, String::class.java, String::class.java,
          Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER).also {
              this.constructorRef = it
          }
      // The trailing int mask and the null marker complete the default-argument constructor's
      // signature; because bit 4 is still set, the email argument passed here is ignored.
      localConstructorRef.newInstance(
          device_id ?: throw Util.missingProperty("device_id", "device_id", reader),
          android_id ?: throw Util.missingProperty("android_id", "android_id", reader),
          fingerprint ?: throw Util.missingProperty("fingerprint", "fingerprint", reader),
          app_signature ?: throw Util.missingProperty("app_signature", "app_signature", reader),
          email,
          mask0,
          /* DefaultConstructorMarker */ null)
    }
  }

  override fun toJson(writer: JsonWriter, value_: RegisterDeviceRequest?) {
    if (value_ == null) {
      throw NullPointerException(
          "value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("device_id")
    stringAdapter.toJson(writer, value_.device_id)
    writer.name("android_id")
    stringAdapter.toJson(writer, value_.android_id)
    writer.name("fingerprint")
    stringAdapter.toJson(writer, value_.fingerprint)
    writer.name("app_signature")
    stringAdapter.toJson(writer, value_.app_signature)
    writer.name("email")
    // Whether a null email is written as null or dropped depends on the writer's serializeNulls
    // setting.
    nullableStringAdapter.toJson(writer, value_.email)
    writer.endObject()
  }
}
