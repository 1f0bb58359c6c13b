/*
 * Turns any preference value into plain annotated text through toString, so a null value becomes
 * the text null.
 */
package io.github.telbenix.folddevtools.ui.screen

import androidx.compose.ui.text.AnnotatedString

object ListPreferenceValueToText : (Any?) -> AnnotatedString {
    override fun invoke(value: Any?): AnnotatedString {
        return AnnotatedString(value.toString())
    }
}
