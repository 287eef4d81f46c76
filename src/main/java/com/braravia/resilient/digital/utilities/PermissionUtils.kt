/*
 * Checks and requests Android runtime permissions for four fixed permissions, mapped through the
 * PermissionItem enum to manifest permission strings. The is...Granted methods only query
 * ContextCompat.checkSelfPermission. The check... methods either report an already granted
 * permission straight to the activity through PermissionCheckCallback, or ask the system for it
 * with ActivityCompat.requestPermissions. Single checks use request codes 0 camera, 1 external
 * storage, 2 Bluetooth and 3 fine location, and the combined request uses 4, so the activity's
 * result handler tells them apart by code.
 */
package com.braravia.resilient.digital.utilities

import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager

import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat

import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.modules.scanner.ScannerActy

class PermissionUtils {

    companion object {

        fun isCameraPermissionGranted(context: Context): Boolean {
            return isPermissionGranted(context, PermissionItem.CAMERA)
        }

        fun isReadExternalStorageGranted(context: Context): Boolean {
            return isPermissionGranted(context, PermissionItem.READ_EXTERNAL_STORAGE)
        }

        fun isBluetoothPermissionGranted(context: Context): Boolean {
            return isPermissionGranted(context, PermissionItem.BLUETOOTH)
        }

        fun isLocationPermissionGranted(context: Context): Boolean {
            return isPermissionGranted(context, PermissionItem.ACCESS_FINE_LOCATION)
        }

        /**
         * Only PERMISSION_GRANTED counts as granted; any other result, such as denied, returns
         * false.
         */
        private fun isPermissionGranted(context: Context, permission: PermissionItem): Boolean {
            return ContextCompat.checkSelfPermission(context, permission.permissionID) ==
                    PackageManager.PERMISSION_GRANTED
        }

        /**
         * ScannerActy is cast to PermissionCheckCallback, so it must implement that interface or
         * the cast throws ClassCastException.
         */
        fun checkCameraPermission(activity: ScannerActy) {
            checkPermission(activity as PermissionCheckCallback, 0, PermissionItem.CAMERA)
        }

        fun checkReadExternalStorage(activity: LoginActy) {
            checkPermission(activity as PermissionCheckCallback, 1, PermissionItem.READ_EXTERNAL_STORAGE)
        }

        fun checkBluetootRecovery(activity: LoginActy) {
            checkPermission(activity as PermissionCheckCallback, 2, PermissionItem.BLUETOOTH)
        }

        fun checkLocationPermission(activity: LoginActy) {
            checkPermission(activity as PermissionCheckCallback, 3, PermissionItem.ACCESS_FINE_LOCATION)
        }

        fun checkAllPermissions(activity: LoginActy) {
            checkPermissions(activity as PermissionCheckCallback)
        }

        /**
         * A granted permission is answered at once with onPermissionCheckGranted(permissionID);
         * otherwise the answer arrives later through the activity's permission result under the
         * same code, so callers must handle both paths. The activity must also be a Context and an
         * Activity for the casts below.
         */
        private fun checkPermission(activity: PermissionCheckCallback,
                                    permissionID: Int, permission: PermissionItem) {
            if (isPermissionGranted(activity as Context, permission))
                activity.onPermissionCheckGranted(permissionID)
            else
                ActivityCompat.requestPermissions(activity as Activity,
                        arrayOf(permission.permissionID), permissionID)
        }

        /**
         * Requests all four permissions in one system call under code 4, whatever their current
         * state, and never calls onPermissionCheckGranted itself.
         */
        private fun checkPermissions(activity: PermissionCheckCallback) {
            val permissionCamera                = PermissionItem.CAMERA
            val permissionReadExternalStorage   = PermissionItem.READ_EXTERNAL_STORAGE
            val permissionBluetooth             = PermissionItem.BLUETOOTH
            val permissionAccessFineLocation    = PermissionItem.ACCESS_FINE_LOCATION

            val arrayIdsPermission = arrayOf(permissionCamera.permissionID,
                    permissionReadExternalStorage.permissionID,
                    permissionBluetooth.permissionID,
                    permissionAccessFineLocation.permissionID)

            ActivityCompat.requestPermissions(activity as Activity, arrayIdsPermission, 4)
        }

        enum class PermissionItem(val permissionID: String) {
            CAMERA(Manifest.permission.CAMERA),
            READ_EXTERNAL_STORAGE(Manifest.permission.READ_EXTERNAL_STORAGE),
            BLUETOOTH(Manifest.permission.BLUETOOTH),
            ACCESS_FINE_LOCATION(Manifest.permission.ACCESS_FINE_LOCATION)
        }

    }

    /**
     * permissionID here carries the request codes used above, not the permission string held by
     * PermissionItem.
     */
    interface PermissionCheckCallback {
        fun onPermissionCheckDenied(permissionID: Int)
        fun onPermissionCheckGranted(permissionID: Int)
    }

}
