/*
 * Keeps a process-wide reference to the running Application in a companion field and checks
 * whether the device has a secure lock screen. The reference is set both at construction and in
 * onCreate, so instance is non-null once the framework has built the app. appContext returns that
 * reference, constructing a new TrackerApplication when none exists yet.
 */
package com.ixdania.trackmyhours.activity

import android.app.Application
import android.app.KeyguardManager
import android.content.Context
import android.os.Build
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent

class TrackerApplication : Application(), LifecycleObserver {
    companion object {
        private var singleton: TrackerApplication? = null
        val instance: TrackerApplication?
            get() = singleton

        val appContext: Context?
            get() {
                if (singleton == null) {
                    singleton = TrackerApplication()
                }

                return singleton
            }

    }

    init {
        singleton = this
    }

    override fun onCreate() {
        super.onCreate()
        singleton = this
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    private fun onAppBackgrounded() {

    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    private fun isDeviceSecured(): Boolean {
        val keyguardManager = getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
        // From API 23 (M) isDeviceSecure is read; older releases fall back to isKeyguardSecure.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            keyguardManager.isDeviceSecure
        } else {
            @Suppress("DEPRECATION")
            keyguardManager.isKeyguardSecure
        }
    }


}
