package io.github.telbenix.folddevtools

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.preference.PreferenceManager

lateinit var appContext: Context
    private set

/** The same SharedPreferences that the preference rows of the settings screen write. */
lateinit var preferences: SharedPreferences
    private set

class FoldDevtoolsApp : Application() {
    override fun onCreate() {
        super.onCreate()
        appContext = this
        @Suppress("DEPRECATION")
        preferences = PreferenceManager.getDefaultSharedPreferences(this)
    }
}
