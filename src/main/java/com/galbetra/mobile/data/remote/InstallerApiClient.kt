/*
 * Builds one shared InstallerApi on first access, using Retrofit with a default OkHttp client and
 * Moshi; the default synchronized lazy mode makes concurrent first callers get the same instance.
 */
package com.galbetra.mobile.data.remote

import com.squareup.moshi.Moshi
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.moshi.MoshiConverterFactory

object InstallerApiClient {
    val api: InstallerApi by lazy {
        val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
        val client = OkHttpClient.Builder().build()
        Retrofit.Builder()
            .baseUrl(System.getProperty("galbetra.installersApiUrl", "https://installers.example/api/"))
            .client(client)
            .addConverterFactory(MoshiConverterFactory.create(moshi))
            .build()
            .create(InstallerApi::class.java)
    }
}
