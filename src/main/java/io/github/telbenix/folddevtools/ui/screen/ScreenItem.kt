/*
 * One constant per Screen destination, held as Screen.item.
 */
package io.github.telbenix.folddevtools.ui.screen

enum class ScreenItem {
    MAIN,
    SETTING,
    PAGE,
    FRONTEND
}
