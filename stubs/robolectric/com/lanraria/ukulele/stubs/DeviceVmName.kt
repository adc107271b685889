/*
 * STAND-IN for the device's VM name, as the libraries read it. On the device java.vm.name is
 * "Dalvik"; Retrofit (and OkHttp) read it to know they run on Android, where Retrofit hands each
 * enqueue callback to the main thread. Under Robolectric the JVM's own name would make Retrofit call
 * back on OkHttp's threads, where the app's LiveData.setValue throws. This Robolectric plugin sets the
 * device's name before each application starts (tests and the start runner). Registered through
 * src/test/resources/META-INF/services/org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin.
 */
package com.lanraria.ukulele.stubs

import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin

class DeviceVmName : TestEnvironmentLifecyclePlugin {
    override fun onSetupApplicationState() {
        System.setProperty("java.vm.name", "Dalvik")
    }
}
