package io.github.telbenix.folddevtools.ui.screen

sealed class ScreenState<out T> {
    /**
     * Because T is covariant and this is Nothing, Loading fits any ScreenState<T>.
     */
    object Loading : ScreenState<Nothing>()

    data class Error(val message: String? = null) : ScreenState<Nothing>()

    data class Success<T>(val pack: T) : ScreenState<T>()
}
