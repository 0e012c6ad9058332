package projekt.launcher

import android.app.Application
import android.content.Context
import android.content.SharedPreferences

/**
 * The application: one instance for the process, reached from everywhere through the companion.
 */
class App : Application() {

    override fun onCreate() {
        super.onCreate()
        instance = this
    }

    companion object {
        @JvmStatic
        lateinit var instance: App
            private set

        /**
         * The raw store behind every launcher setting.
         */
        @JvmStatic
        fun getSharedPrefs(): SharedPreferences =
                instance.getSharedPreferences("projekt.launcher_preferences", Context.MODE_PRIVATE)
    }
}
