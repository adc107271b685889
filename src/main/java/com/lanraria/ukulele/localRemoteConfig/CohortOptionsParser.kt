/*
 * Builds a flat list of CohortOption objects from a JSON schema array, one per entry whose "type"
 * it recognises, each built with the shared context and config service. Entries are dispatched on
 * their "type" string. A "section" entry adds a header and then recurses into its "elements"
 * array, so its children follow the header directly. Entries with unknown types are skipped
 * silently.
 */
package com.lanraria.ukulele.localRemoteConfig

import android.content.Context
import com.lanraria.ukulele.services.remoteconfig.ConfigService
import org.json.JSONArray
import org.json.JSONObject

class CohortOptionsParser(val configService: ConfigService, val context: Context) {

    fun parseArray(data: JSONArray): List<CohortOption> {
        val list = mutableListOf<CohortOption>()

        for (index in 0 until data.length()) {
            val element: JSONObject = data.getJSONObject(index)

            // getString throws JSONException when "type" or "title" is missing, which aborts the
            // whole parse and not just this entry.
            val type = element.getString("type")
            val title = element.getString("title")
            // "param" is optional in JSON, but every type except "section" dereferences it with
            // !!, so a missing param on those types throws NullPointerException.
            var param: String? = null

            if (element.has("param")) {
                param = element.getString("param")
            }

            when (type) {
                "string" -> {
                    val options = element.getJSONArray("options")
                    val optionsList = mutableListOf<String>()
                    for (optionIndex in 0 until options.length()) {
                        val option = options.getString(optionIndex)
                        optionsList.add(option)
                    }

                    list.add(CohortOptionString(context, title, type, param!!, optionsList, configService))
                }
                "int" -> {
                    // min and max stay null when the schema omits them, meaning no bound on that
                    // side.
                    var min: Int? = null
                    var max: Int? = null

                    if (element.has("min")) {
                        min = element.getInt("min")
                    }

                    if (element.has("max")) {
                        max = element.getInt("max")
                    }
                    list.add(CohortOptionInt(context, title, type, param!!, min, max, configService))
                }
                "bool" -> {
                    list.add(CohortOptionBool(context, title, type, param!!, configService))
                }
                "song" -> {
                    list.add(CohortOptionSong(context, title, type, param!!, configService))
                }
                "float" -> {
                    list.add(CohortOptionFloat(context, title, type, param!!, configService))
                }
                "section" -> {
                    val sectionTitle = element.getString("title")
                    list.add(CohortOptionSection(context, sectionTitle, type, configService))

                    // Nested elements of a section are flattened into the same list
                    val arrayElements = element.getJSONArray("elements")
                    // Recursion depth follows the JSON nesting, so sections may contain sections.
                    val subItems = parseArray(arrayElements)
                    list.addAll(subItems)
                }
                else -> {

                }
            }
        }
        // List order matches document order, for example [section A, a1, a2, b] for a section A
        // holding a1 and a2, followed by b.
        return list
    }
}
