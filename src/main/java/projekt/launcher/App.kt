package projekt.launcher

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import com.android.launcher3.BillingManager
import com.android.launcher3.GridProfile
import com.android.launcher3.LauncherAppState
import com.android.launcher3.SesameInitListener
import com.android.launcher3.Utilities

/**
 * The application: one instance for the process, reached from everywhere through the companion.
 */
class App : Application() {

    /** The licensed version, 0 while unlicensed. */
    @JvmField
    var licenseVersion = 0

    /** Set when the licence screen must be shown once a launcher is up. */
    @JvmField
    var licenseRequested = false

    override fun onCreate() {
        super.onCreate()
        // This is set before the settings and billing objects are made, so code they run can
        // already reach the instance through the companion.
        instance = this
        prefs = GridProfile(this)
        billingManager = BillingManager(this)
    }

    fun getContext(): Context = this

    fun getGridProfile(): GridProfile = prefs

    companion object {
        /**
         * Set in onCreate. Reading it, prefs or getSharedPrefs before then throws, since they are
         * lateinit.
         */
        @JvmStatic
        lateinit var instance: App
            private set

        /**
         * The launcher's settings.
         */
        @JvmStatic
        lateinit var prefs: GridProfile
            private set

        /**
         * The raw store behind every launcher setting.
         */
        @JvmStatic
        fun getSharedPrefs(): SharedPreferences = prefs.prefs

        /**
         * Null until onCreate has run.
         */
        @JvmField
        var billingManager: BillingManager? = null

        /**
         * Search bars waiting for the Sesame bridge; whoever connects the bridge runs them on the
         * main thread, then clears the list.
         */
        @JvmField
        val pendingInitListeners: MutableList<SesameInitListener> = ArrayList()

        /**
         * Shows the licence screen, the Get Plus dialog, on the running launcher.
         */
        fun openLicense() {
            // Null when no launcher state exists yet, or no launcher is attached to it.
            val launcher = LauncherAppState.getInstanceNoCreate()?.launcher
            if (launcher != null) {
                instance.licenseRequested = false
                Utilities.showGetPlusDialog(launcher)
            } else {
                // With no launcher running, the dialog is only requested here, to be shown once a
                // launcher is up.
                instance.licenseRequested = true
            }
        }
    }
}
