package com.jalvera.share

import android.content.Context
import android.content.pm.ApplicationInfo
import android.content.pm.PackageManager

object AppChecker {
    /**
     * A null package name returns false. A missing app makes getApplicationInfo throw, which is
     * caught, so that also returns false.
     */
    fun isAppInstalled(context: Context, packageName: String?): Boolean {
        packageName ?: return false

        var applicationInfo: ApplicationInfo? = null
        try {
            // GET_UNINSTALLED_PACKAGES also matches apps that were uninstalled with their data
            // kept.
            applicationInfo = context.packageManager.getApplicationInfo(packageName, PackageManager.GET_UNINSTALLED_PACKAGES)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return applicationInfo != null
    }
}
