/*
 * Sets up the app's only Compose tree: a MaterialTheme, the preference library's locals that its
 * preference rows read, and a NavHost that starts at the Main route. One NavController is passed
 * to every screen so each can navigate onward. The Page and Frontend screens also take their title
 * and url from the route's arguments.
 */
package io.github.telbenix.folddevtools

import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.composable
import androidx.navigation.compose.rememberNavController
import io.github.telbenix.folddevtools.ui.screen.FrontendScreen
import io.github.telbenix.folddevtools.ui.screen.MainScreen
import io.github.telbenix.folddevtools.ui.screen.PageScreen
import io.github.telbenix.folddevtools.ui.screen.Screen
import io.github.telbenix.folddevtools.ui.screen.SettingScreen
import me.zhanghai.compose.preference.ProvidePreferenceLocals

class MainActivity : ComponentActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContent {
            MaterialTheme {
                ProvidePreferenceLocals {
                    val navigator = rememberNavController()
                    NavHost(navigator, Screen.Main.route) {
                        composable(Screen.Main.route) { MainScreen(navigator) }
                        composable(Screen.Setting.route) { SettingScreen(navigator) }
                        composable(Screen.Page.route) {
                            // Both !! operators make a missing title argument throw a
                            // NullPointerException rather than show an empty page; the Frontend
                            // route does the same for title and url.
                            PageScreen(navigator, it.arguments!!.getString("title")!!)
                        }
                        composable(Screen.Frontend.route) {
                            FrontendScreen(
                                navigator,
                                it.arguments!!.getString("title")!!,
                                it.arguments!!.getString("url")!!
                            )
                        }
                    }
                }
            }
        }
    }
}
