/*
 * Walks a DOM Element along a path of tag names, each optionally followed by an index, and reads
 * the match as a node list, an element, text, an int or an attribute. Every public helper goes
 * through the private search, which returns null when any tag is missing or an index is out of
 * range. Each helper turns that null, or an empty list, into null, false, an empty string or a
 * given default.
 */
package com.lanraria.ukulele.songModel

import org.w3c.dom.Element
import org.w3c.dom.NodeList

class XmlHelperFunctions {
    companion object {
        /**
         * The last key must be a tag name; a path ending in an index makes search return an
         * Element, and this cast then throws.
         */
        fun searchForList(searchKeys: List<Any>, parsedXml: Element): NodeList? {
            return this.search(searchKeys, parsedXml) as NodeList?
        }

        fun searchForElement(searchKeys: List<Any>, parsedXml: Element): Element? {
            val result = this.search(searchKeys, parsedXml)
            if(result == null)
                return null
            else {
                // A path ending in an index already yields the chosen Element; otherwise the first
                // match is taken.
                if (searchKeys.last() is Int) {
                    return result as Element
                }
                val resultArray = result as NodeList
                return if (resultArray.length == 0)
                    null
                else
                    resultArray.item(0) as Element
            }
        }

        fun elementExists(searchKeys: List<Any>, parsedXml: Element): Boolean{
            return this.searchForElement(searchKeys, parsedXml) != null
        }

        /**
         * Text of the first match's first child, or default when nothing matches or the match has
         * no child.
         */
        fun searchForString(searchKeys: List<Any>, parsedXml: Element, default: String = ""): String{
            val result = this.search(searchKeys, parsedXml) as NodeList?
            return if ((result?.length ?: 0) == 0) default else (result?.item(0)?.firstChild?.nodeValue ?: default)
        }

        fun searchForInt(searchKeys: List<Any>, parsedXml: Element, default: Int): Int{
            val result = this.search(searchKeys, parsedXml) as NodeList?

            return if (result != null && result.length == 0)
                       default
                    else {
                        // E.g. <divisions>4</divisions> gives 4; non-numeric text makes toInt
                        // throw NumberFormatException.
                        val intAsString  = result?.item(0)?.firstChild?.nodeValue ?: ""
                        if(intAsString.isEmpty())
                            default
                        else
                            intAsString.toInt()
                    }
        }

        fun searchForAttribute(searchKeys: List<Any>, attributeName: String, parsedXml: Element): String{
            val element = this.searchForElement(searchKeys, parsedXml)
            return if(element != null) {
                        // Empty string when the element or the attribute is missing.
                        val attributeValue = element.attributes?.getNamedItem(attributeName)?.nodeValue
                        if ( attributeValue != null)
                            attributeValue
                        else
                            ""
                    }
                    else
                        ""
        }

        // Keys are tag names, each optionally followed by the index of the matching element to descend into
        private fun search(searchKeys: List<Any>, parsedXml: Element): Any? {
            if (searchKeys.isEmpty() || searchKeys[0] !is String) return null

            var currentElement: Any? = null
            var rootElement: Element = parsedXml
            var i = 0
            while (i < searchKeys.size) {
                // getElementsByTagName matches all descendants, not only direct children, so a key
                // can skip levels.
                currentElement = rootElement.getElementsByTagName(searchKeys[i] as String)
                if (currentElement.length == 0)
                    return null
                else if (i + 1 < searchKeys.size && searchKeys[i + 1] is Int) {
                    if (searchKeys[i + 1] as Int >= currentElement.length)
                        return null
                    // E.g. keys ["measure", 2, "note"] descend into the third measure, then list
                    // its notes.
                    rootElement = currentElement.item(searchKeys[i + 1] as Int) as Element
                    i++
                } else{
                    // Without an index, the path continues under the first match.
                    rootElement = currentElement.item(0) as Element
                }
                i++
            }

            // E.g. ["part", 0, "measure", 1] returns the second measure Element, while a path
            // ending in a tag returns that tag's NodeList.
            if(searchKeys.last() is Int)
                return rootElement
            return currentElement
        }
    }
}
