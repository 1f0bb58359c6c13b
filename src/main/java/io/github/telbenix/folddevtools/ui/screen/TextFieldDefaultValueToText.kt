/*
 * Value-to-text converter using toString, so a null value shows as "null".
 */
package io.github.telbenix.folddevtools.ui.screen

internal object TextFieldDefaultValueToText : (Any?) -> String {

    override fun invoke(value: Any?): String = value.toString()
}
