/*
 * Hosts the Compose UI: AppRoot fills the screen, and two state fields held by the activity layer
 * a free-channel list and a news dialog over it. AppRoot's callbacks set those fields,
 * openFreeChannels fills the list from the repository in the activity's lifecycle scope, and
 * clearing a field by back press or dismiss removes its layer. Both fields live only in this
 * activity instance, so a recreated activity opens with neither layer.
 */
package com.galbetra.mobile

import android.os.Bundle
import android.widget.Toast
import androidx.activity.ComponentActivity
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.darkColorScheme
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.initializer
import androidx.lifecycle.viewmodel.viewModelFactory
import com.galbetra.mobile.data.remote.FreeChannelsDisplayData
import com.galbetra.mobile.data.remote.FreeChannelsResponse
import com.galbetra.mobile.data.remote.SatelliteChannel
import com.galbetra.mobile.data.remote.SatelliteGroup
import com.galbetra.mobile.ui.AppRoot
import com.galbetra.mobile.ui.MainViewModel
import com.galbetra.mobile.ui.news.FreeChannelsDetailScreen
import kotlinx.coroutines.launch

/**
 * The launcher screen: the four tabs of AppRoot, with a news item's dialog and a country's free
 * channels shown over them.
 */
class MainActivity : ComponentActivity() {
    /**
     * The cast runs on each read, so the application class must be GalbeTraApp or this throws
     * ClassCastException.
     */
    private val app get() = application as GalbeTraApp

    /**
     * The factory runs only when the activity's ViewModelStore holds no MainViewModel yet, so a
     * recreated activity reuses the existing instance and its repository.
     */
    private val viewModel: MainViewModel by viewModels {
        viewModelFactory { initializer { MainViewModel(app.repository, app.connectivityManager) } }
    }

    // Title and status of the news item whose dialog is open.
    private var openedNews by mutableStateOf<Pair<String, String>?>(null)
    /**
     * Non-null while a country's free-channel list covers the tabs; it is set only after a
     * successful load.
     */
    private var freeChannels by mutableStateOf<FreeChannelsDisplayData?>(null)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme(colorScheme = darkColorScheme()) {
                Box(Modifier.fillMaxSize()) {
                    // Each section entry asks the app-wide interstitial manager to show an ad over
                    // this activity.
                    AppRoot(
                        viewModel = viewModel,
                        onOpenNews = { _, title, status -> openedNews = title to status },
                        onFreeChannelsClick = ::openFreeChannels,
                        onSectionEntered = { app.interstitialAdManager.show(this@MainActivity) },
                    )
                    // Later children of a Box draw above earlier ones, so the channel list and
                    // then the dialog sit over AppRoot.
                    freeChannels?.let { data ->
                        // Composed after AppRoot, so this back handler wins while the list is open.
                        BackHandler { freeChannels = null }
                        Surface(Modifier.fillMaxSize()) { FreeChannelsDetailScreen(data) }
                    }
                    // The dialog is composed last, so it shows even above an open channel list;
                    // both the dismiss request and the button clear the pair.
                    openedNews?.let { (title, status) ->
                        AlertDialog(
                            onDismissRequest = { openedNews = null },
                            confirmButton = { TextButton(onClick = { openedNews = null }) { Text("Закрыть") } },
                            title = { Text(title) },
                            text = { Text(status) },
                        )
                    }
                }
            }
        }
    }

    /**
     * Any prefix other than the first three loads Tajikistan's list. The coroutine is bound to the
     * activity's lifecycle and is cancelled when the activity is destroyed. A failed request only
     * shows a toast and leaves any open list as it was.
     */
    private fun openFreeChannels(prefix: String, countryName: String) {
        val repository = app.repository
        lifecycleScope.launch {
            runCatching {
                when (prefix) {
                    "russia" -> repository.getFreeRussia()
                    "kazakhstan" -> repository.getFreeKazakhstan()
                    "uzbekistan" -> repository.getFreeUzbekistan()
                    else -> repository.getFreeTajikistan()
                }
            }.onSuccess { freeChannels = it.toDisplayData(countryName) }
                .onFailure { Toast.makeText(this@MainActivity, "Не удалось загрузить каналы", Toast.LENGTH_SHORT).show() }
        }
    }

    /**
     * Groups the channels by satellite and position, in the order they first appear.
     */
    private fun FreeChannelsResponse.toDisplayData(countryName: String) = FreeChannelsDisplayData(
        title = countryName,
        total = total,
        satellites = items.groupBy { it.satellite to it.position }.map { (satellite, channels) ->
            SatelliteGroup(satellite.first, satellite.second, channels.map { SatelliteChannel(it.channel, it.transponder) })
        },
    )
}
