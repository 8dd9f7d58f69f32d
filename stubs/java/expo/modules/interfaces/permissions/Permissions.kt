// Stand-in for the Expo host's permissions interface: the manager asks Android for the states.
package expo.modules.interfaces.permissions

import android.os.Bundle
import expo.modules.kotlin.Promise

interface Permissions {
    fun askForPermissions(responseListener: (Bundle) -> Unit, vararg permissions: String)

    companion object {
        fun askForPermissionsWithPermissionsManager(permissionsManager: Permissions?, promise: Promise, vararg permissions: String) {
            if (permissionsManager == null) {
                promise.reject("E_NO_PERMISSIONS", "Permissions module is null", null)
                return
            }
            permissionsManager.askForPermissions({ promise.resolve(it) }, *permissions)
        }
    }
}
