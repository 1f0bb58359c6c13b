/*
 * Route strings are built by each destination's create with encode, and the receiving screen
 * reverses this with decode.
 */
package io.github.telbenix.folddevtools.ui.screen

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Form encoding turns spaces into "+" and "/" into "%2F", so a title or URL with slashes stays a
 * single route segment.
 */
fun encode(str: String): String = URLEncoder.encode(str, StandardCharsets.UTF_8.name())

fun decode(str: String): String = URLDecoder.decode(str, StandardCharsets.UTF_8.name())

/**
 * The destinations of the navigation graph; arguments are encoded into the route.
 */
sealed class Screen(val item: ScreenItem, val route: String) {
    object Main : Screen(ScreenItem.MAIN, "Main")

    object Setting : Screen(ScreenItem.SETTING, "Setting")

    object Page : Screen(ScreenItem.PAGE, "Page/{title}") {
        /**
         * For example, create("A B") gives "Page/A+B".
         */
        fun create(title: String) = "Page/${encode(title)}"
    }

    object Frontend : Screen(ScreenItem.FRONTEND, "Frontend/{title}/{url}") {
        fun create(title: String, url: String) = "Frontend/${encode(title)}/${encode(url)}"
    }
}
