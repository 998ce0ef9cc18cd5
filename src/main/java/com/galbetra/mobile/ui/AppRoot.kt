/*
 * Builds the app's top-level screen: a bottom navigation bar over four tabs, with the content
 * below chosen by an integer tab index. The news tab is fed from the view model's state and
 * refreshing flows. Two pieces of local state drive everything else: the selected tab and whether
 * the installers map is full screen. The bar, the back handler and the banner all read both.
 * Opening a news item and the free-channels action go out to the caller, while search, date and
 * refresh actions go to the view model.
 */
package com.galbetra.mobile.ui

import androidx.activity.compose.BackHandler
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Handyman
import androidx.compose.material.icons.filled.Home
import androidx.compose.material.icons.filled.Newspaper
import androidx.compose.material.icons.filled.SettingsInputAntenna
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.galbetra.mobile.R
import com.galbetra.mobile.data.local.NewsEntity
import com.galbetra.mobile.ui.common.FeedAdBanner
import com.galbetra.mobile.ui.home.HomeScreen
import com.galbetra.mobile.ui.installers.InstallersScreen
import com.galbetra.mobile.ui.news.NewsScreen
import com.galbetra.mobile.ui.satellite.SatellitePointerScreen

@Composable
fun AppRoot(
    viewModel: MainViewModel,
    onOpenNews: (NewsEntity, String, String) -> Unit,
    onFreeChannelsClick: (String, String) -> Unit,
    onSectionEntered: () -> Unit = {},
) {
    // Collecting with lifecycle awareness stops collection while the host is below the started
    // state, so the flows are not read in the background.
    val state by viewModel.state.collectAsStateWithLifecycle()
    val isRefreshing by viewModel.isRefreshing.collectAsStateWithLifecycle()
    // Held with remember rather than rememberSaveable, so the tab falls back to home if the
    // activity is recreated.
    var selectedTab by remember { mutableIntStateOf(0) } // 0 home, 1 news, 2 satellite, 3 installers
    var installerMapFullScreen by remember { mutableStateOf(false) }

    // Disabled on home, so back there goes to the system default. On tab 3 with a full-screen map,
    // the first back press only leaves full screen and a second one returns home.
    BackHandler(enabled = selectedTab != 0) {
        if (selectedTab == 3 && installerMapFullScreen) {
            installerMapFullScreen = false
        } else {
            selectedTab = 0
        }
    }

    // The bottom bar is dropped entirely while the installers map is full screen. This means no
    // other tab can be picked in that mode; only back can leave it.
    Scaffold(
        bottomBar = {
            if (!(selectedTab == 3 && installerMapFullScreen)) {
                NavigationBar {
                    NavigationBarItem(
                        selected = selectedTab == 0,
                        onClick = {
                            selectedTab = 0
                            installerMapFullScreen = false
                        },
                        icon = { Icon(Icons.Filled.Home, contentDescription = null) },
                        label = { Text(stringResource(R.string.tab_home)) },
                        alwaysShowLabel = true,
                    )
                    // The news, satellite and installers items call onSectionEntered, but home
                    // does not.
                    NavigationBarItem(
                        selected = selectedTab == 1,
                        onClick = {
                            selectedTab = 1
                            installerMapFullScreen = false
                            onSectionEntered()
                        },
                        icon = { Icon(Icons.Filled.Newspaper, contentDescription = null) },
                        label = { Text(stringResource(R.string.tab_news)) },
                        alwaysShowLabel = true,
                    )
                    NavigationBarItem(
                        selected = selectedTab == 2,
                        onClick = {
                            selectedTab = 2
                            installerMapFullScreen = false
                            onSectionEntered()
                        },
                        icon = { Icon(Icons.Filled.SettingsInputAntenna, contentDescription = null) },
                        label = { Text(stringResource(R.string.tab_satellite)) },
                        alwaysShowLabel = true,
                    )
                    // This item, unlike the others, leaves the full-screen flag untouched. That is
                    // harmless because every way out of tab 3 (another item, back, or a home
                    // shortcut) leaves the flag false.
                    NavigationBarItem(
                        selected = selectedTab == 3,
                        onClick = {
                            selectedTab = 3
                            onSectionEntered()
                        },
                        icon = { Icon(Icons.Filled.Handyman, contentDescription = null) },
                        label = { Text(stringResource(R.string.tab_installers)) },
                        alwaysShowLabel = true,
                    )
                }
            }
        },
    ) { innerPadding ->
        Column(
            modifier = Modifier
                .fillMaxSize()
                .padding(innerPadding),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // Weight 1 gives the tab content all the height not used by the banner, which keeps
            // the banner pinned at the bottom.
            Box(
                modifier = Modifier
                    .weight(1f)
                    .fillMaxWidth(),
                contentAlignment = Alignment.TopStart,
            ) {
                when (selectedTab) {
                    // These shortcuts mirror the bar items' tab changes and flag resets but do not
                    // call onSectionEntered.
                    0 -> HomeScreen(
                        onOpenNews = {
                            selectedTab = 1
                            installerMapFullScreen = false
                        },
                        onOpenSatellite = {
                            selectedTab = 2
                            installerMapFullScreen = false
                        },
                        onOpenInstallers = {
                            selectedTab = 3
                            installerMapFullScreen = false
                        },
                    )

                    // Copying the delegated state into a local lets the is check smart-cast it to
                    // Ready, which the delegated property alone would not allow.
                    1 -> when (val s = state) {
                        AppScreenState.Loading -> Box(
                            modifier = Modifier.fillMaxSize(),
                            contentAlignment = Alignment.Center,
                        ) {
                            CircularProgressIndicator()
                        }

                        is AppScreenState.Ready -> NewsScreen(
                            news = s.news,
                            dateSummaries = s.dateSummaries,
                            query = s.query,
                            selectedDate = s.selectedDate,
                            noInternetMessage = s.noInternetMessage,
                            updateTime = s.lastUpdateDateTime,
                            isRefreshing = isRefreshing,
                            onSearch = viewModel::onSearch,
                            onDateSelected = viewModel::onDateSelected,
                            onDateCleared = viewModel::onDateCleared,
                            onRefresh = viewModel::refresh,
                            onOpenNews = onOpenNews,
                            onFreeChannelsClick = onFreeChannelsClick,
                            onFreeChannelsLoad = { callback -> viewModel.loadFreeChannelsInfo(callback) },
                            onSectionEntered = onSectionEntered,
                        )
                    }

                    2 -> SatellitePointerScreen()
                    // The full-screen flag lives here rather than inside the installers screen
                    // because the bar, back handling and banner all depend on it.
                    3 -> InstallersScreen(
                        isMapFullScreen = installerMapFullScreen,
                        onMapFullScreenChange = { installerMapFullScreen = it },
                    )
                }
            }
            // The banner shows on home, news, and installers when not full screen, and is never
            // shown on the satellite tab.
            if (selectedTab != 2 && !(selectedTab == 3 && installerMapFullScreen)) {
                FeedAdBanner()
            }
        }
    }
}
