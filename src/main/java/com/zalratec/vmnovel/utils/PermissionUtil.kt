package com.zalratec.vmnovel.utils

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity

/** Asks for the permissions the app needs at start. */
object PermissionUtil {
    private val PERMISSIONS = arrayOf(Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE)

    /** Asks for those not granted yet, then runs [onDone] whatever the answer (at once if none is missing). */
    fun requestRuntimePermissions(activity: Activity, onDone: () -> Unit) {
        val missing = PERMISSIONS.filter { ContextCompat.checkSelfPermission(activity, it) != PackageManager.PERMISSION_GRANTED }
        if (missing.isEmpty() || activity !is FragmentActivity) {
            onDone()
            return
        }
        val request = RequestFragment()
        request.permissions = missing.toTypedArray()
        request.onDone = onDone
        activity.supportFragmentManager.beginTransaction().add(request, "permissions").commitAllowingStateLoss()
    }

    /** A fragment without a view that asks for the permissions and reports the answer. */
    class RequestFragment : Fragment() {
        var permissions = emptyArray<String>()
        var onDone: (() -> Unit)? = null

        override fun onStart() {
            super.onStart()
            if (permissions.isNotEmpty()) requestPermissions(permissions, 1)
            permissions = emptyArray()
        }

        override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
            onDone?.invoke()
            onDone = null
            parentFragmentManager.beginTransaction().remove(this).commitAllowingStateLoss()
        }
    }
}
