// Stand-in for the Expo host's AppContext: the application as reactContext, and a permissions
// manager that reads each permission's state from Android for the application.
package expo.modules.kotlin

import android.content.Context
import android.content.pm.PackageManager
import android.os.Bundle
import expo.modules.interfaces.permissions.Permissions

class AppContext(val reactContext: Context?) {
    val permissions: Permissions? = reactContext?.let { context ->
        object : Permissions {
            override fun askForPermissions(responseListener: (Bundle) -> Unit, vararg permissions: String) {
                val result = Bundle()
                for (permission in permissions) {
                    val granted = context.checkSelfPermission(permission) == PackageManager.PERMISSION_GRANTED
                    result.putBundle(permission, Bundle().apply {
                        putString("status", if (granted) "granted" else "denied")
                        putBoolean("granted", granted)
                        putString("expires", "never")
                        putBoolean("canAskAgain", !granted)
                    })
                }
                responseListener(result)
            }
        }
    }
}
