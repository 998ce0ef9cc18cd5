/*
 * Shows nearby installers and lets an installer apply. InstallersScreen loads the config and the
 * installer list once, turns located installers into markers for InstallersMap, and lists every
 * installer as a row. The first card switches, through a shared MutableState, between
 * InstallerTerms with an optional payment button and InstallerForm. The form's button resolves the
 * device location and hands each field's state to a submit function such as submitWithLocation,
 * which builds the request, posts it and writes the server's message or an error back into those
 * states. While isMapFullScreen is true, the map alone replaces the list.
 */
package com.galbetra.mobile.ui.installers

import android.content.Context
import android.content.Intent
import android.location.Location
import android.net.Uri
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxWithConstraints
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Checkbox
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.galbetra.mobile.data.remote.InstallerApiClient
import com.galbetra.mobile.data.remote.InstallerApplicationRequest
import com.galbetra.mobile.data.remote.InstallerConfig
import com.galbetra.mobile.data.remote.InstallerDto
import com.galbetra.mobile.util.LocationHelper
import kotlinx.coroutines.launch

/**
 * These are the fixed choices offered as checkboxes in the form; ticked labels are sent in the
 * request exactly as written here.
 */
private val SPECIALTIES = listOf("Установка антенн", "Настройка спутникового ТВ", "Ремонт оборудования")

/**
 * Installers near the device (or all, without a known location) as cards and on a map, with the
 * installer's own application form and terms above them.
 */
@Composable
fun InstallersScreen(
    isMapFullScreen: Boolean,
    onMapFullScreenChange: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    var installers by remember { mutableStateOf<List<InstallerDto>>(emptyList()) }
    var config by remember { mutableStateOf(InstallerConfig()) }
    var loading by remember { mutableStateOf(true) }
    var loadError by remember { mutableStateOf<String?>(null) }
    // The MutableState itself is passed to InstallersCardContent, so a change made there switches
    // the card between terms and form; it starts on TERMS.
    val nativeScreen = remember { mutableStateOf(InstallerNativeScreen.TERMS) }

    // Keyed on Unit, so the load runs once while this screen stays composed. The remembered states
    // and this effect sit above the full-screen early return, so toggling the map keeps the data
    // and does not reload.
    LaunchedEffect(Unit) {
        // Read before the requests; with no known location, both coordinates go to getInstallers
        // as null.
        val location = LocationHelper.lastKnownLocation(context)
        // Both calls share one runCatching. If getConfig fails, the list is never requested; if
        // getInstallers fails, the new config stays.
        runCatching {
            config = InstallerApiClient.api.getConfig()
            installers = InstallerApiClient.api.getInstallers(lat = location?.latitude, lng = location?.longitude).items
        }.onFailure { loadError = "Не удалось загрузить список установщиков" }
        // Runs after success and failure alike, so the spinner always gives way to the list or a
        // message.
        loading = false
    }

    // Only installers with both coordinates become markers; the others still appear in the list
    // below.
    val markers = installers.mapNotNull { item ->
        if (item.lat == null || item.lng == null) null
        else InstallerMapMarker(item.name, item.lat, item.lng, approximate = false, city = item.city, phone = item.phone)
    }

    // The early return skips the list entirely; the corner button hands false back, so the caller
    // decides when to leave this mode.
    if (isMapFullScreen) {
        Box(modifier = Modifier.fillMaxSize()) {
            InstallersMap(markers, Modifier.fillMaxSize())
            TextButton(onClick = { onMapFullScreenChange(false) }, modifier = Modifier.align(Alignment.TopEnd)) {
                Text("Свернуть карту")
            }
        }
        return
    }

    LazyColumn(
        modifier = Modifier.fillMaxSize().padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(10.dp)
    ) {
        item {
            Card(
                colors = CardDefaults.cardColors(containerColor = Color(0xFF2A3340)),
                modifier = Modifier.fillMaxWidth()
            ) {
                InstallersCardContent(nativeScreen)
                Column(modifier = Modifier.padding(12.dp)) {
                    when (nativeScreen.value) {
                        InstallerNativeScreen.TERMS -> InstallerTerms(context, config)
                        InstallerNativeScreen.FORM -> InstallerForm(context)
                    }
                }
            }
        }
        item {
            Box(modifier = Modifier.fillMaxWidth().height(220.dp)) {
                InstallersMap(markers, Modifier.fillMaxSize())
                TextButton(onClick = { onMapFullScreenChange(true) }, modifier = Modifier.align(Alignment.TopEnd)) {
                    Text("На весь экран")
                }
            }
        }
        // A load error wins; otherwise the not-found text is chosen only for an empty list.
        // Example: when loading is done, there is no error and there are zero installers, the
        // not-found text is shown.
        val status = loadError ?: "Установщики не найдены".takeIf { installers.isEmpty() }
        // While loading, the spinner replaces any status, because the list is still empty at that
        // point.
        if (loading) item { CircularProgressIndicator() } else if (status != null) item { Text(status, color = Color(0xFFD35400)) }
        // One lazy item per installer, keyed by its id and built for each index by
        // InstallersItemContent.
        items(
            installers.size,
            key = InstallersItemsKey({ it.id }, installers),
            contentType = InstallersItemsContentType(InstallersItemsDefaultContentType, installers),
        ) { index -> InstallersItemContent(installers, context)(this, index) }
    }
}

/**
 * Each marker is drawn at its place on a plain surface scaled to the markers' bounds, its name beside it.
 */
@Composable
private fun InstallersMap(markers: List<InstallerMapMarker>, modifier: Modifier) {
    // Padding is applied before the constraints are read, so maxWidth and maxHeight already
    // exclude the 12 dp on each side.
    BoxWithConstraints(modifier = modifier.background(Color(0xFF1E2A38)).padding(12.dp)) {
        if (markers.isEmpty()) {
            Text("Нет установщиков с координатами", modifier = Modifier.align(Alignment.Center))
            return@BoxWithConstraints
        }
        // The markers' bounding box is mapped onto the drawing area, with longitude on x and
        // latitude on y.
        val minLat = markers.minOf { it.lat }
        val maxLat = markers.maxOf { it.lat }
        val minLng = markers.minOf { it.lng }
        val maxLng = markers.maxOf { it.lng }
        // A single point, or points on one line, sit in the middle of the flat axis.
        fun share(value: Double, min: Double, max: Double) = if (max > min) ((value - min) / (max - min)).toFloat() else 0.5f
        // The easternmost row starts 110 dp from the right edge and the southernmost row 16 dp
        // from the bottom, which leaves room for the dot and the name.
        val width = maxWidth - 110.dp
        val height = maxHeight - 16.dp
        // Latitude is flipped so that larger values sit higher. Example: with latitudes 40 and 50,
        // a marker at 50 gets share 1 and y 0, the top; with longitudes 60 and 70, a marker at 65
        // sits at half the width.
        markers.forEach { marker ->
            Row(
                modifier = Modifier.offset(
                    x = width * share(marker.lng, minLng, maxLng),
                    y = height * (1f - share(marker.lat, minLat, maxLat)),
                ),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The 10 dp dot marks the offset point itself; the 4 dp gap and the one-line name
                // follow to its right.
                Box(Modifier.size(10.dp).background(Color(0xFFFF5252), CircleShape))
                Spacer(Modifier.size(4.dp))
                Text(marker.name, style = MaterialTheme.typography.labelSmall, maxLines = 1)
            }
        }
    }
}

@Composable
internal fun InstallerCard(item: InstallerDto, context: Context) {
    Card(
        colors = CardDefaults.cardColors(containerColor = Color(0xFF2A3340)),
        modifier = Modifier.fillMaxWidth()
    ) {
        Column(modifier = Modifier.padding(14.dp), verticalArrangement = Arrangement.spacedBy(4.dp)) {
            Text(item.name, fontWeight = FontWeight.Bold)
            // City and address are joined with a comma, skipping null and blank parts; for
            // example, city Town with a blank address gives just Town.
            val place = listOfNotNull(item.city, item.address).filter { it.isNotBlank() }.joinToString(", ")
            if (place.isNotBlank()) Text(place, style = MaterialTheme.typography.bodySmall)
            // Formatted with the default locale to one decimal place, so 3.46 shows as 3.5, or as
            // 3,5 where the locale uses a decimal comma.
            item.distance_km?.let { Text("%.1f км от вас".format(it), style = MaterialTheme.typography.bodySmall) }
            if (item.specialties.isNotEmpty()) {
                Text(item.specialties.joinToString(", "), style = MaterialTheme.typography.bodySmall, color = Color(0xFFB8E6B8))
            }
            // A non-blank phone becomes a tappable text that passes a tel: URI to openExternal.
            item.phone?.takeIf { it.isNotBlank() }?.let { phone ->
                Text(
                    phone,
                    color = Color(0xFF78A7FF),
                    modifier = Modifier.clickable { openExternal(context, "tel:$phone") }
                )
            }
        }
    }
}

/**
 * The message and the loading flag are remembered here, so they reset when the card switches to
 * the form and back.
 */
@Composable
private fun InstallerTerms(context: Context, config: InstallerConfig) {
    val scope = rememberCoroutineScope()
    val resultMessage = remember { mutableStateOf("") }
    val paymentLoading = remember { mutableStateOf(false) }
    Text(
        "Анкета проходит модерацию. После одобрения ваши контакты видят пользователи рядом с вами. " +
            "Отправляя анкету, вы соглашаетесь на обработку персональных данных.",
        style = MaterialTheme.typography.bodySmall
    )
    // The button appears only when the config enables payment. paymentLoading is set before the
    // launch, so the button is disabled at once; createInstallerPayment receives both states in
    // order to report back.
    if (config.payment_enabled) {
        Button(
            onClick = {
                paymentLoading.value = true
                scope.launch { createInstallerPayment(context, resultMessage, paymentLoading) }
            },
            enabled = !paymentLoading.value,
            modifier = Modifier.padding(top = 8.dp)
        ) {
            Text("Оплатить анкету: ${config.price}")
        }
    }
    if (resultMessage.value.isNotBlank()) Text(resultMessage.value)
}

/**
 * Every field, including the coordinates, is held as text; parsing happens only in the submit
 * step.
 */
@Composable
private fun InstallerForm(context: Context) {
    val scope = rememberCoroutineScope()
    val selectedSpecialties = remember { mutableStateOf(setOf<String>()) }
    val name = remember { mutableStateOf("") }
    val phone = remember { mutableStateOf("") }
    val additionalPhone = remember { mutableStateOf("") }
    val city = remember { mutableStateOf("") }
    val address = remember { mutableStateOf("") }
    val lat = remember { mutableStateOf("") }
    val lng = remember { mutableStateOf("") }
    val description = remember { mutableStateOf("") }
    val experience = remember { mutableStateOf("") }
    val privacyConsent = remember { mutableStateOf(false) }
    val termsConsent = remember { mutableStateOf(false) }
    val resultMessage = remember { mutableStateOf("") }
    val submitting = remember { mutableStateOf(false) }
    val resolvingLocation = remember { mutableStateOf(false) }

    // One outlined field is drawn per pair, in this order, and each field writes straight into its
    // own state.
    listOf(
        name to "Имя", phone to "Телефон", additionalPhone to "Дополнительный телефон", city to "Город",
        address to "Адрес", lat to "Широта", lng to "Долгота", description to "О себе", experience to "Опыт работы",
    ).forEach { (state, label) ->
        OutlinedTextField(
            value = state.value,
            onValueChange = { state.value = it },
            label = { Text(label) },
            modifier = Modifier.fillMaxWidth()
        )
    }
    // Sets are replaced rather than changed in place, so Compose sees each tick: ticking adds the
    // label and unticking removes it.
    SPECIALTIES.forEach { specialty ->
        ConsentRow(specialty, specialty in selectedSpecialties.value) { checked ->
            selectedSpecialties.value = if (checked) selectedSpecialties.value + specialty else selectedSpecialties.value - specialty
        }
    }
    ConsentRow("Согласен на обработку персональных данных", privacyConsent.value) { privacyConsent.value = it }
    ConsentRow("Принимаю условия взаимодействия", termsConsent.value) { termsConsent.value = it }
    Button(
        onClick = {
            scope.launch {
                // Set before waiting for the location, so the button is disabled during the
                // lookup.
                resolvingLocation.value = true
                val location = LocationHelper.currentLocation(context)
                // The branch depends only on whether a current fix was obtained; both calls
                // receive the same form states.
                if (location != null) {
                    submitInstallerWithGpsLocation(
                        location, context, selectedSpecialties, name, phone, city, description, resultMessage,
                        privacyConsent, termsConsent, submitting, lat, lng, resolvingLocation, additionalPhone, address, experience
                    )
                } else {
                    submitInstallerWithoutLocation(
                        context, selectedSpecialties, name, phone, city, description, resultMessage,
                        privacyConsent, termsConsent, submitting, lat, lng, resolvingLocation, additionalPhone, address, experience
                    )
                }
            }
        },
        enabled = !submitting.value && !resolvingLocation.value,
        modifier = Modifier.fillMaxWidth()
    ) {
        InstallerSubmitButtonLabel(resolvingLocation, submitting)
    }
    if (resultMessage.value.isNotBlank()) Text(resultMessage.value)
}

/**
 * Only the checkbox toggles; the label text has no click handler.
 */
@Composable
private fun ConsentRow(label: String, checked: Boolean, onCheckedChange: (Boolean) -> Unit) {
    Row(verticalAlignment = Alignment.CenterVertically) {
        Checkbox(checked = checked, onCheckedChange = onCheckedChange)
        Text(label, style = MaterialTheme.typography.bodySmall)
    }
}

/**
 * A device location, when there is one, replaces the typed coordinates; text that is no number is
 * sent as null. submitting and resolvingLocation end on every path.
 */
internal suspend fun submitWithLocation(
    context: Context,
    selectedSpecialties: MutableState<Set<String>>,
    name: MutableState<String>,
    phone: MutableState<String>,
    city: MutableState<String>,
    description: MutableState<String>,
    resultMessage: MutableState<String>,
    privacyConsent: MutableState<Boolean>,
    termsConsent: MutableState<Boolean>,
    submitting: MutableState<Boolean>,
    lat: MutableState<String>,
    lng: MutableState<String>,
    resolvingLocation: MutableState<Boolean>,
    additionalPhone: MutableState<String>,
    address: MutableState<String>,
    experience: MutableState<String>,
    location: Location?,
) {
    // Switching from the locating flag to the submitting flag before the request lets the button's
    // label follow the current step.
    resolvingLocation.value = false
    submitting.value = true
    // The device fix is written back into the text fields, so the user sees it and it is parsed
    // below like typed input. Example: typed text 43,2 is sent as null, while a fix of 43.25
    // becomes the text 43.25 and is sent as 43.25.
    if (location != null) {
        lat.value = location.latitude.toString()
        lng.value = location.longitude.toString()
    }
    try {
        // All text is trimmed. Specialties keep the order in which they were ticked, because
        // Set.plus builds a LinkedHashSet.
        val request = InstallerApplicationRequest(
            name = name.value.trim(),
            phone = phone.value.trim(),
            additionalPhone = additionalPhone.value.trim(),
            city = city.value.trim(),
            address = address.value.trim(),
            lat = lat.value.trim().toDoubleOrNull(),
            lng = lng.value.trim().toDoubleOrNull(),
            specialties = selectedSpecialties.value.toList(),
            description = description.value.trim(),
            experience = experience.value.trim(),
            privacyConsent = privacyConsent.value,
            termsConsent = termsConsent.value
        )
        resultMessage.value = InstallerApiClient.api.submitApplication(request).message
    } catch (_: Exception) {
        // Any Exception from building or sending the request ends here with a fixed error text.
        resultMessage.value = "Не удалось отправить анкету"
    } finally {
        submitting.value = false
        resolvingLocation.value = false
    }
}

/**
 * The URI's scheme decides which app handles it; startActivity throws ActivityNotFoundException
 * when no app can handle it.
 */
internal fun openExternal(context: Context, url: String) {
    context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
}
