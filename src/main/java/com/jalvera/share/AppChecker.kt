package com.jalvera.share

import android.content.Context
import android.content.pm.ApplicationInfo

object AppChecker {
    /**
     * A null package name returns false. A missing app makes getApplicationInfo throw, which is
     * caught, so that also returns false.
     */
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        packageName ?: return false

        var applicationInfo: ApplicationInfo? = null
        try {
            applicationInfo = context.packageManager.getApplicationInfo(packageName, 0)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return applicationInfo != null
    }
}
