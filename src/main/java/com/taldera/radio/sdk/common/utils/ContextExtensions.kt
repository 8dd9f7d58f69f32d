package com.taldera.radio.sdk.common.utils

import android.Manifest
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import androidx.core.content.ContextCompat

/**
 * Returns if we have all required Bluetooth (BLE) permissions
 */
fun Context.hasRequiredBlePermissions(): Boolean =
    (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S &&
            isPermissionGranted(Manifest.permission.BLUETOOTH_SCAN) &&
            isPermissionGranted(Manifest.permission.BLUETOOTH_CONNECT)) ||
            (Build.VERSION.SDK_INT < Build.VERSION_CODES.S &&
                    isPermissionGranted(Manifest.permission.ACCESS_FINE_LOCATION))

/**
 * Returns if we have audio permissions
 */
fun Context.hasRequiredAudioPermissions() : Boolean =
    isPermissionGranted(Manifest.permission.RECORD_AUDIO)


/**
 * Checks a single permission type for its current state
 */
fun Context.isPermissionGranted(permissionType: String): Boolean =
    ContextCompat.checkSelfPermission(this, permissionType) == PackageManager.PERMISSION_GRANTED
