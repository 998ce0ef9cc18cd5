// Replacement for the news API and the installers API servers (not the real services): the JDK's HttpServer
// on a free loopback port. GalbeTraApi and InstallerApi are its contract; every answer is computed from the
// request and the data files in stubs/data. Profile payment is a billing stand-in: it answers unpaid.
package com.galbetra.stub

import com.galbetra.mobile.data.remote.FreeChannelItem
import com.galbetra.mobile.data.remote.FreeChannelsCountryInfo
import com.galbetra.mobile.data.remote.FreeChannelsInfoResponse
import com.galbetra.mobile.data.remote.FreeChannelsResponse
import com.galbetra.mobile.data.remote.InstallerApplicationRequest
import com.galbetra.mobile.data.remote.InstallerApplicationResponse
import com.galbetra.mobile.data.remote.InstallerConfig
import com.galbetra.mobile.data.remote.InstallerDto
import com.galbetra.mobile.data.remote.InstallerListResponse
import com.galbetra.mobile.data.remote.InstallerProfilePaymentResponse
import com.galbetra.mobile.data.remote.NewsDateItemDto
import com.galbetra.mobile.data.remote.NewsDatesResponse
import com.galbetra.mobile.data.remote.NewsItemDto
import com.galbetra.mobile.data.remote.NewsResponse
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.kotlin.reflect.KotlinJsonAdapterFactory
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.util.UUID
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.Executors
import kotlin.math.asin
import kotlin.math.cos
import kotlin.math.pow
import kotlin.math.roundToInt
import kotlin.math.sin
import kotlin.math.sqrt

/**
 * Serves canned answers for the app's two HTTP APIs from data read once, when the object is first
 * used, out of the folder named by the galbetra.stubData property. start() builds the server under
 * a lock and returns the same address on later calls. Requests are routed by prefix to newsApi or
 * installersApi, which pick an Answer by path and method; answer() writes it as the String itself,
 * as Moshi JSON of the body's runtime class, or with no body for null. Handlers run on a cached
 * thread pool, so the applications and payments lists that POSTs add to are copy-on-write lists.
 * Installer listings are filtered by city, text and radius, sorted by great-circle distance when
 * lat and lng are given, then paged.
 */
object StubServer {
    internal class Country(val title: String, val updated_at: String, val items: List<FreeChannelItem>)
    internal class Installers(val config: InstallerConfig, val items: List<InstallerDto>)
    private class Answer(val code: Int, val body: Any?, val type: String = "application/json; charset=utf-8")

    private val moshi = Moshi.Builder().addLast(KotlinJsonAdapterFactory()).build()
    private val dataDir = File(System.getProperty("galbetra.stubData", "stubs/data"))
    private val news = read("news.json", NewsResponse::class.java).items
    private val countries: Map<String, Country> = moshi.adapter<Map<String, Country>>(
        Types.newParameterizedType(Map::class.java, String::class.java, Country::class.java)
    ).fromJson(File(dataDir, "free-channels.json").readText())!!
    private val installers = read("installers.json", Installers::class.java)

    /** Applications received, in order. */
    val applications: MutableList<InstallerApplicationRequest> = CopyOnWriteArrayList()
    private val payments: MutableList<String> = CopyOnWriteArrayList()
    private var server: HttpServer? = null

    /** Starts the server once and answers its address, ending in a slash. */
    @Synchronized
    fun start(): String {
        val running = server ?: HttpServer.create(InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0).also {
            it.createContext("/news-api/") { exchange -> answer(exchange, newsApi(exchange)) }
            it.createContext("/installers-api/") { exchange -> answer(exchange, installersApi(exchange)) }
            it.executor = Executors.newCachedThreadPool()
            it.start()
            server = it
        }
        return "http://${running.address.hostString}:${running.address.port}/"
    }

    /** The running server, for a test that answers a path with its own handler. */
    fun httpServer(): HttpServer = server!!

    private fun <T> read(name: String, type: Class<T>): T = moshi.adapter(type).fromJson(File(dataDir, name).readText())!!

    private fun newsApi(exchange: HttpExchange): Answer {
        val path = exchange.requestURI.path.removePrefix("/news-api/")
        val query = queryOf(exchange)
        return when {
            path == "news/dates" -> Answer(200, NewsDatesResponse(
                news.groupingBy { it.news_date }.eachCount().map { (date, total) -> NewsDateItemDto(date, total) }
                    .sortedByDescending { it.news_date }
            ))
            path == "news" -> {
                val date = query["date"]
                val q = query["q"]?.lowercase()
                Answer(200, NewsResponse(news.filter { item ->
                    (date == null || item.news_date == date) &&
                        (q == null || listOf(item.channel, item.satellite, item.transponder, item.status).any { it.lowercase().contains(q) })
                }.sortedWith(compareByDescending<NewsItemDto> { it.news_date }.thenBy { it.id })))
            }
            path == "free-channels-info" -> Answer(200, FreeChannelsInfoResponse(
                // The news tab shows this total as the country's number of satellites.
                countries.mapValues { (_, country) ->
                    FreeChannelsCountryInfo(country.items.distinctBy { it.satellite to it.position }.size, country.updated_at)
                }
            ))
            path.startsWith("free-channels/") && path.endsWith(".html") ->
                countries[path.removePrefix("free-channels/").removeSuffix(".html")]?.let {
                    Answer(200, FreeChannelsResponse(it.title, it.items.size, it.updated_at, it.items))
                } ?: Answer(404, null)
            else -> Answer(404, null)
        }
    }

    private fun installersApi(exchange: HttpExchange): Answer {
        val path = exchange.requestURI.path.removePrefix("/installers-api/")
        val post = exchange.requestMethod == "POST"
        return when {
            post && path == "installers/apply" -> apply(exchange.requestBody.readBytes().decodeToString())
            post && path == "installers/payment/create-profile" -> {
                val id = UUID.randomUUID().toString()
                payments += id
                Answer(200, InstallerProfilePaymentResponse(id, "${start()}installers-api/payment/$id"))
            }
            path.startsWith("payment/") && path.removePrefix("payment/") in payments ->
                Answer(200, "<html><body>Платёж ${path.removePrefix("payment/")}: ожидает оплаты</body></html>", "text/html; charset=utf-8")
            post -> Answer(404, null)
            path == "installers" -> Answer(200, list(queryOf(exchange)))
            path == "installers/config" -> Answer(200, installers.config)
            path.startsWith("installers/") ->
                installers.items.find { it.id.toString() == path.removePrefix("installers/") }?.let { Answer(200, it) } ?: Answer(404, null)
            else -> Answer(404, null)
        }
    }

    private fun list(query: Map<String, String>): InstallerListResponse {
        val lat = query["lat"]?.toDoubleOrNull()
        val lng = query["lng"]?.toDoubleOrNull()
        val radius = query["radius"]?.toDoubleOrNull()
        val city = query["city"]
        val q = query["q"]?.lowercase()
        var found = installers.items.map { item ->
            if (lat == null || lng == null || item.lat == null || item.lng == null) item
            else item.copy(distance_km = (distanceKm(lat, lng, item.lat!!, item.lng!!) * 10).roundToInt() / 10.0)
        }.filter { item ->
            (city == null || item.city.equals(city, ignoreCase = true)) &&
                (q == null || (listOfNotNull(item.name, item.city, item.address, item.description) + item.specialties).any { it.lowercase().contains(q) }) &&
                (radius == null || lat == null || lng == null || (item.distance_km ?: Double.MAX_VALUE) <= radius)
        }
        if (lat != null && lng != null) found = found.sortedBy { it.distance_km ?: Double.MAX_VALUE }
        val perPage = (query["per_page"]?.toIntOrNull() ?: 30).coerceAtLeast(1)
        val page = (query["page"]?.toIntOrNull() ?: 1).coerceAtLeast(1)
        return InstallerListResponse(
            items = found.drop((page - 1) * perPage).take(perPage),
            total = found.size,
            page = page,
            pages = maxOf(1, (found.size + perPage - 1) / perPage),
        )
    }

    private fun apply(body: String): Answer {
        val request = runCatching { moshi.adapter(InstallerApplicationRequest::class.java).fromJson(body) }.getOrNull()
            ?: return Answer(400, InstallerApplicationResponse(false, "Некорректная анкета"))
        return Answer(200, when {
            request.name.isBlank() || request.phone.isBlank() -> InstallerApplicationResponse(false, "Укажите имя и телефон")
            !request.privacyConsent || !request.termsConsent -> InstallerApplicationResponse(false, "Нужно согласие с условиями и на обработку данных")
            else -> {
                applications += request
                InstallerApplicationResponse(true, "Анкета №${applications.size} отправлена на модерацию", applications.size)
            }
        })
    }

    private fun distanceKm(lat1: Double, lng1: Double, lat2: Double, lng2: Double): Double {
        val dLat = Math.toRadians(lat2 - lat1)
        val dLng = Math.toRadians(lng2 - lng1)
        val a = sin(dLat / 2).pow(2) + cos(Math.toRadians(lat1)) * cos(Math.toRadians(lat2)) * sin(dLng / 2).pow(2)
        return 2 * 6371.0 * asin(sqrt(a))
    }

    private fun queryOf(exchange: HttpExchange): Map<String, String> =
        exchange.requestURI.rawQuery.orEmpty().split('&').filter { '=' in it }.associate {
            val (key, value) = it.split('=', limit = 2)
            URLDecoder.decode(key, "UTF-8") to URLDecoder.decode(value, "UTF-8")
        }

    private fun answer(exchange: HttpExchange, answer: Answer) {
        val bytes = when (val body = answer.body) {
            null -> ByteArray(0)
            is String -> body.toByteArray()
            else -> moshi.adapter(body.javaClass).toJson(body).toByteArray()
        }
        exchange.responseHeaders.add("Content-Type", answer.type)
        exchange.sendResponseHeaders(answer.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
