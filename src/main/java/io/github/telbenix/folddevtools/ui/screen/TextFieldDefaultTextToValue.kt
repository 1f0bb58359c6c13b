/*
 * Text-to-value converter that returns the input's toString, so null gives "null".
 */
package io.github.telbenix.folddevtools.ui.screen

internal object TextFieldDefaultTextToValue : (Any?) -> String {

    override fun invoke(value: Any?): String = value.toString()
}
