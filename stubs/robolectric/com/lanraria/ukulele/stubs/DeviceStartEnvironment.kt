/*
 * STAND-IN for the device's process start, as far as Robolectric leaves it out: Android creates the
 * content providers the manifest declares before Application.onCreate (FirebaseInitProvider, the
 * WorkManager and ProcessLifecycleOwner initializers, ...). Robolectric 4.18.1 can do that but keeps
 * it off (AndroidTestEnvironment.setInstallContentProviders); this test environment turns it on for
 * every Robolectric run (tests and the start runner). Its network is also validated, as a device's
 * network with internet is (WorkManager's "connected" constraint waits for that). Frames follow the
 * clock, as a device's display does: Robolectric's Choreographer otherwise draws each frame at once and
 * pushes the looper clock on by itself, so animations and timers outrun the time. Registered through
 * src/test/resources/META-INF/services/org.robolectric.internal.AndroidSandbox$TestEnvironmentSpec.
 */
package com.lanraria.ukulele.stubs

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import javax.inject.Inject
import javax.inject.Named
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.manifest.AndroidManifest
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import org.robolectric.pluginapi.config.ConfigurationStrategy
import org.robolectric.shadows.ShadowChoreographer

class DeviceStartEnvironmentSpec : AndroidSandbox.TestEnvironmentSpec(DeviceStartEnvironment::class.java)

class DeviceStartEnvironment @Inject constructor(
    @Named("runtimeSdk") runtimeSdk: Sdk,
    @Named("compileSdk") compileSdk: Sdk,
    shadowProviders: Array<ShadowProvider>,
    lifecyclePlugins: Array<TestEnvironmentLifecyclePlugin>
) : AndroidTestEnvironment(runtimeSdk, compileSdk, shadowProviders, lifecyclePlugins) {
    init {
        setInstallContentProviders(true)
    }

    override fun setUpApplicationState(tmpDirName: String, configuration: ConfigurationStrategy.Configuration, appManifest: AndroidManifest) {
        super.setUpApplicationState(tmpDirName, configuration, appManifest)
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager::class.java)
        val network = connectivity.activeNetwork
        val capabilities = shadowOf(connectivity.getNetworkCapabilities(network))
        capabilities.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        capabilities.addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        ShadowChoreographer.setPaused(true)
    }
}
