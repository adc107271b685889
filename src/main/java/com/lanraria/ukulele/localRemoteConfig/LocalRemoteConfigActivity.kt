/*
 * Debug screen that shows the config options described by the config service's schema, with a
 * switch for the local-config flag, the app version and the device id. onCreate takes
 * configService and sharedPreferences from the application before building the parser and switch,
 * because both use them. The parsed options are added to the linear layout in parse order.
 */
package com.lanraria.ukulele.localRemoteConfig

import android.content.SharedPreferences
import android.os.Bundle
import android.util.Log
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import com.lanraria.ukulele.BuildConfig
import com.lanraria.ukulele.R
import com.lanraria.ukulele.UkuleleApplication
import com.lanraria.ukulele.databinding.ActivityLocalRemoteConfigBinding
import com.lanraria.ukulele.managers.UserInformation
import com.lanraria.ukulele.services.remoteconfig.ConfigService
import com.lanraria.ukulele.utils.Keys
import org.json.JSONArray

public class LocalRemoteConfigActivity : AppCompatActivity() {

    private val TAG = "LocalRemoteConfigActivity"

    lateinit var configService: ConfigService
    lateinit var sharedPref: SharedPreferences

    private lateinit var binding: ActivityLocalRemoteConfigBinding

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ActivityLocalRemoteConfigBinding.inflate(layoutInflater)
        setContentView(binding.root)

        configService = (application as UkuleleApplication).configService
        sharedPref = (application as UkuleleApplication).sharedPreferences

        val cohortOptionParser = CohortOptionsParser(configService, this)
        // The cast throws ClassCastException if getSchema returns anything other than a JSONArray.
        val elements = cohortOptionParser.parseArray(configService.getSchema() as JSONArray)
        Log.i(TAG, "parsed array size: ${elements.size}")

        // Defaults to unchecked when the flag has never been stored.
        binding.qaEnabledSwitch.isChecked = sharedPref.getBoolean(Keys.KEY_LOCAL_CONFIG_ENABLED, false)
        binding.qaEnabledSwitch.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                val editor = sharedPref.edit()
                // onClick runs after the switch has toggled, so isChecked is already the new
                // state; apply persists it asynchronously.
                editor.putBoolean(Keys.KEY_LOCAL_CONFIG_ENABLED, binding.qaEnabledSwitch.isChecked)
                editor.apply()
            }
        })

        binding.versionTextView.setText(getString(R.string.version, BuildConfig.VERSION_NAME))

        binding.deviceIdTextView.setText(UserInformation.getDeviceUUID(sharedPref))

        // Each option is added full width and wrap height, so screen order equals parse order and
        // each section header sits directly above its children.
        for (option in elements) {
            binding.localRemoteLinearLayout.addView(option, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
        }
    }
}
