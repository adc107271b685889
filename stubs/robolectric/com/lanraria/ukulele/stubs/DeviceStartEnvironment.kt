/*
 * STAND-IN for the device's process start, as far as Robolectric leaves it out: Android creates the
 * content providers the manifest declares before Application.onCreate (FirebaseInitProvider, the
 * WorkManager and ProcessLifecycleOwner initializers, ...). Robolectric 4.18.1 can do that but keeps
 * it off (AndroidTestEnvironment.setInstallContentProviders); this test environment turns it on for
 * every Robolectric run (tests and the start runner). Registered through
 * src/test/resources/META-INF/services/org.robolectric.internal.AndroidSandbox$TestEnvironmentSpec.
 */
package com.lanraria.ukulele.stubs

import javax.inject.Inject
import javax.inject.Named
import org.robolectric.android.internal.AndroidTestEnvironment
import org.robolectric.internal.AndroidSandbox
import org.robolectric.internal.ShadowProvider
import org.robolectric.pluginapi.Sdk
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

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
}
