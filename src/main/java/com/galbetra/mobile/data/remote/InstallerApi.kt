/*
 * Retrofit service of suspend calls on an installers endpoint: a paged, filterable list, a lookup
 * by numeric id, a config fetch, and two POSTs, one sending a JSON body and one with no body.
 */
package com.galbetra.mobile.data.remote

import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.POST
import retrofit2.http.Path
import retrofit2.http.Query

interface InstallerApi {
    /**
     * Retrofit leaves null query parameters out of the URL, so each filter is optional, while page
     * and per_page are always sent, with defaults of 1 and 30.
     */
    @GET("installers")
    suspend fun getInstallers(
        @Query("lat") lat: Double? = null,
        @Query("lng") lng: Double? = null,
        @Query("radius") radius: Int? = null,
        @Query("city") city: String? = null,
        @Query("q") query: String? = null,
        @Query("page") page: Int = 1,
        @Query("per_page") perPage: Int = 30,
    ): InstallerListResponse

    @GET("installers/{id}")
    suspend fun getInstaller(
        @Path("id") id: Int,
    ): InstallerDto

    @GET("installers/config")
    suspend fun getConfig(): InstallerConfig

    @POST("installers/apply")
    suspend fun submitApplication(
        @Body request: InstallerApplicationRequest,
    ): InstallerApplicationResponse

    @POST("installers/payment/create-profile")
    suspend fun createInstallerProfilePayment(): InstallerProfilePaymentResponse
}
