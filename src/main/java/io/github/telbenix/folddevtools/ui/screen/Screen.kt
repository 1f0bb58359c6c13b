package io.github.telbenix.folddevtools.ui.screen

import java.net.URLDecoder
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

/**
 * Form encoding turns a space into "+", so "a b" becomes "a+b"; only decode() reverses it
 * correctly.
 */
fun encode(str: String): String = URLEncoder.encode(str, StandardCharsets.UTF_8.name())

fun decode(str: String): String = URLDecoder.decode(str, StandardCharsets.UTF_8.name())
