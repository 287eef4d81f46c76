package com.braravia.resilient.digital.modules.scanner

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.util.Log
import android.util.SparseArray
import android.view.SurfaceHolder
import android.view.SurfaceView
import android.view.View
import android.widget.AdapterView
import android.widget.Button
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.cardview.widget.CardView
import androidx.core.app.ActivityCompat
import androidx.core.widget.ContentLoadingProgressBar
import com.google.android.gms.vision.CameraSource
import com.google.android.gms.vision.Detector
import com.google.android.gms.vision.barcode.Barcode
import com.google.android.gms.vision.barcode.BarcodeDetector
import com.google.android.material.navigation.NavigationView
import com.google.gson.Gson
import com.braravia.resilient.digital.R
import com.braravia.resilient.digital.adapters.CheckBoxViewCellAdtr
import com.braravia.resilient.digital.interfaces.ClickListener
import com.braravia.resilient.digital.interfaces.CognitoCallback
import com.braravia.resilient.digital.models.AppData
import com.braravia.resilient.digital.models.BarcodeDecode
import com.braravia.resilient.digital.models.RequestSaveCheckin
import com.braravia.resilient.digital.models.RequestSaveCheckout
import com.braravia.resilient.digital.modules.base.BaseActivity
import com.braravia.resilient.digital.modules.login.LoginActy
import com.braravia.resilient.digital.utilities.PermissionUtils
import com.braravia.resilient.digital.utilities.PopUpMessage
import com.braravia.resilient.digital.utilities.SharedPreferencesUtils
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class ScannerActy : BaseActivity(), PermissionUtils.PermissionCheckCallback,
    AdapterView.OnItemSelectedListener, CognitoCallback,
    NavigationView.OnNavigationItemSelectedListener, ClickListener {

    private var adapterFacilities: CheckBoxViewCellAdtr? = null
    private lateinit var barcodeDetector: BarcodeDetector
    private lateinit var cameraSource: CameraSource
    lateinit var context: Context
    var employeeNumber: String? = null
    private var idVisitor: String? = null
    private var isFrontCameraSelected = false
    private var isVisitor: Boolean? = null
    private lateinit var surfaceView: SurfaceView
    private var temperature: String? = null
    var whoCallMe: String? = null
    /**
     * Coroutines for the check-in and visitor saves run in this scope, built from the activity's
     * coroutine context.
     */
    private val scope = CoroutineScope(coroutineContext)
    private val myPermissionsRequestCamera: Int
    private var token: String? = null
    var tokenanterior: String? = null
    private val requestSavedCheckin: RequestSaveCheckin
    private val requestSaveCheckout: RequestSaveCheckout
    private var today: String? = null
    private var idHeadquarter: Long = 0L
    private var temperatures: Array<String>
    var isFirstTime = false
    private var isScanned = false
    private var outOfMemoryLabel: String? = null
    private var pleaseTurnOnThisPermissionLabel: String? = null
    private var fetchRecords: String? = null

    override fun onItemSelected(arg0: AdapterView<*>, arg1: View?, position: Int, id: Long) {
        // The position indexes straight into temperatures, so the spinner must be backed by that
        // same array in the same order.
        if (position >= 0 && arg0.id == R.id.spinner_temperatures) {
            temperature = temperatures[position]
        }
    }

    override fun onNothingSelected(parent: AdapterView<*>?) {
    }

    private fun setNoInternetConnected() {
        // The screen only switches to the "scan again" state when the request came from the QR
        // access or access history calls.
        if (whoCallMe == "getQrAccess" || whoCallMe == "getFacilitiesAccessHistory") {

            findViewById<ImageView>(R.id.image_button_scan).visibility = View.VISIBLE// ScanWords
            findViewById<Button>(R.id.button_scan_again).visibility = View.VISIBLE // ScanButton

            //hiding buttonIn, buttonOut and questionButton
            findViewById<LinearLayout>(R.id.button_checkin).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_checkout).visibility = View.GONE
            findViewById<LinearLayout>(R.id.button_questionnaire).visibility = View.GONE
            findViewById<LinearLayout>(R.id.layout_buttons_in_out).visibility = View.GONE
            findViewById<ImageView>(R.id.line_separator_name_from_buttons).visibility =
                View.GONE

            findViewById<CardView>(R.id.layout_camera).visibility = View.GONE // LayoutCamera
            findViewById<ImageButton>(R.id.image_change_camera).visibility =
                View.GONE // Image change Camera

            findViewById<LinearLayout>(R.id.layout_button_scan).visibility =
                View.VISIBLE // LayoutScanAndReady
            findViewById<LinearLayout>(R.id.layout_data_scanned).visibility =
                View.GONE // DataLayout
            findViewById<LinearLayout>(R.id.layout_no_data_scanned).visibility =
                View.VISIBLE // LayoutNoDataScanned

            // The camera is stopped after the layout change, so no new detections arrive while the
            // offline state is shown.
            stopCamera()
        }
    }

    /**
     * The progress indicator is shown before the session is closed and the login screen opens.
     */
    private fun endSession() {
        val loginActivity = Intent(this, LoginActy::class.java)
        showProgress()
        closeSession(this)
        goToActivity(loginActivity)
    }

    private fun refreshFacilitiesAccessHistory() {
        whoCallMe = "getFacilitiesAccessHistory"
        // The history is fetched only when isFirstTime is set. The checked-in count below is
        // always refreshed from AppData.
        if (isFirstTime) {
            scannerViewModel.statusGetFacilitiesAccessHistory(false)
            scannerViewModel.getFacilitiesAccessHistory(today, idHeadquarter, fetchRecords)
        }
        findViewById<TextView>(R.id.textView_number_checked_in).text =
            AppData.shared.numberPeopleIn.toString()
    }

    fun startCamera() {
        try {
            if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA)
                != PackageManager.PERMISSION_GRANTED
            ) {
                // The permission is requested only when the system says a rationale should be
                // shown. In every other case without permission, the method returns with the
                // camera left off.
                if (shouldShowRequestPermissionRationale(Manifest.permission.CAMERA)) requestPermissions(
                    arrayOf(Manifest.permission.CAMERA),
                    myPermissionsRequestCamera
                )
                // Without camera permission, the camera is never started on this path.
                return
            }
            cameraSource.start(surfaceView.holder)
        } catch (ie: Exception) {
            if (ie is IOException) {
                ie.message?.let { Log.e("CAMERA SOURCE", it) }
            } else if ((ie as Any) is OutOfMemoryError) {
                PopUpMessage.showMessage(this, outOfMemoryLabel, "red")
            } else {
                throw ie
            }
        }
    }

    private fun stopCamera() {
        try {
            cameraSource.stop()
        } catch (ie: IOException) {
            ie.message?.let { Log.e("CAMERA SOURCE", it) }
        }
    }

    override fun onPermissionCheckDenied(permissionID: Int) {
        PopUpMessage.showMessage(this, pleaseTurnOnThisPermissionLabel, "black")
    }

    /**
     * A granted permission shows the same label as a denial, only in a different colour.
     */
    override fun onPermissionCheckGranted(permissionID: Int) {
        PopUpMessage.showMessage(this, pleaseTurnOnThisPermissionLabel, "yellow")
    }

    override fun onClick(vista: View, posicion: Int) {
        val faciltyChecked =
            if (adapterFacilities?.items?.get(posicion)?.selected == !true) {
                idHeadquarter = adapterFacilities?.items?.get(posicion)?.id!!
                findViewById<Button>(R.id.button_ok_facility).isEnabled = true
                findViewById<Button>(R.id.button_ok_facility).isClickable = true
                findViewById<Button>(R.id.button_ok_facility).setBackgroundResource(R.drawable.btn_burple)
                true
            } else {
                idHeadquarter = 0
                findViewById<Button>(R.id.button_ok_facility).isEnabled = false
                findViewById<Button>(R.id.button_ok_facility).isClickable = false
                findViewById<Button>(R.id.button_ok_facility).setBackgroundResource(R.drawable.btn_burple_disabled)
                false
            }

        // Every item is cleared first and only the tapped one is set, so at most one facility
        // stays selected.
        adapterFacilities?.items?.forEach { it.selected = false }
        adapterFacilities?.items?.get(posicion)?.selected = faciltyChecked
        adapterFacilities?.notifyDataSetChanged()
    }

    private fun hideLocation(hide: Boolean) {
        if (hide)
            findViewById<LinearLayout>(R.id.linearLayout_location).visibility = View.GONE
        else
            findViewById<LinearLayout>(R.id.linearLayout_location).visibility = View.VISIBLE
    }

    private fun showProgress() {
        getProgressUtils().showProgress()
    }

    private fun hideProgress() {
        getProgressUtils().dismissProgress()
    }

    private fun createCameraSource() {
        // The front camera asks for a 720x1280 preview and the back camera for 1080x1920. Both are
        // requested sizes.
        cameraSource = if (isFrontCameraSelected) {
            CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(720, 1280)
                .setAutoFocusEnabled(true)
                .setFacing(CameraSource.CAMERA_FACING_FRONT)
                .build()
        } else {
            CameraSource.Builder(this, barcodeDetector)
                .setRequestedPreviewSize(1080, 1920)
                .setAutoFocusEnabled(true)
                .setFacing(CameraSource.CAMERA_FACING_BACK)
                .build()
        }
    }

    private fun initialiseDetectorsAndSources() {

        barcodeDetector = BarcodeDetector.Builder(this)
            .setBarcodeFormats(Barcode.ALL_FORMATS)
            .build()

        createCameraSource()

        surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            // The lint warning is suppressed because the permission is checked inside before
            // start() is called.
            @SuppressLint("MissingPermission")
            override fun surfaceCreated(holder: SurfaceHolder) {
                try {

                    if (ActivityCompat.checkSelfPermission(
                            this@ScannerActy, Manifest.permission.CAMERA
                        )
                        == PackageManager.PERMISSION_GRANTED
                    ) {
                        cameraSource.start(surfaceView.holder)
                    } else {
                        // When permission is missing, the request is made here every time the
                        // surface is created. In startCamera, it is made only when a rationale
                        // applies.
                        ActivityCompat.requestPermissions(
                            this@ScannerActy,
                            arrayOf(Manifest.permission.CAMERA),
                            myPermissionsRequestCamera
                        )
                    }

                } catch (e: IOException) {
                    e.printStackTrace()
                }
            }

            override fun surfaceChanged(holder: SurfaceHolder, format: Int, width: Int, height: Int) {}
            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // The camera is stopped whenever the preview surface goes away, so it must be
                // started again once the surface is recreated.
                cameraSource.stop()
            }
        })

        barcodeDetector.setProcessor(object : Detector.Processor<Barcode> {
            override fun release() {}

            override fun receiveDetections(detections: Detector.Detections<Barcode>) {

                val barcodes: SparseArray<Barcode> = detections.detectedItems

                // Only the first detected barcode in the batch is used. Any others are ignored.
                if (barcodes.size() > 0) {

                    var gson = Gson()

                    // Calling toString() on a null displayValue gives the text "null", so token is
                    // never null here.
                    token = barcodes.valueAt(0)?.displayValue.toString()
                    // Barcode detection reports the same code on many frames. Comparing against
                    // the last token means one code is processed once, until tokenanterior is
                    // reset to "" after the 20 second wait further down.
                    if (token != tokenanterior) {
                        tokenanterior = token
                        var barcodeDetected = gson.fromJson(
                            barcodes.valueAt(0)?.displayValue,
                            BarcodeDecode::class.java
                        )
                        // The facility comes from stored profile data, not from the headquarter
                        // picked in the list. A missing value gives null, and text that is not a
                        // number makes toInt() throw.
                        requestSavedCheckin.idHeadquarter =
                            SharedPreferencesUtils.getProfileData("facilityId")
                                ?.toInt()

                        // Employee number is checked before visitor id. A payload that carries
                        // both is saved as an employee check-in and never as a visitor.
                        if (barcodeDetected.employeeNumber != null) {
                            isScanned = true
                            isVisitor = false
                            requestSavedCheckin.employeeNumber =
                                barcodeDetected.employeeNumber
                            employeeNumber = barcodeDetected.employeeNumber
                            AppData.shared.employeeNumber = employeeNumber
                            scope.launch {
                                saveCheckin(this@ScannerActy) }
                        } else if (barcodeDetected.idVisitor != null) {
                            isScanned = true
                            // Clearing whoCallMe turns setNoInternetConnected into a no-op while
                            // the visitor request runs. That function only acts for "getQrAccess"
                            // or "getFacilitiesAccessHistory".
                            whoCallMe = ""
                            idVisitor = barcodeDetected.idVisitor.toString()
                            requestSaveCheckout.idEmployee = barcodeDetected.idVisitor
                            requestSavedCheckin.idVisitor = barcodeDetected.idVisitor
                            isVisitor = true
                            idVisitor?.let {
                                scope.launch { saveVisitor(this@ScannerActy, it) }
                            }
                        } else {
                            // A code that parses but has neither an employee number nor a visitor
                            // id lands here. The screen switches to the "no data" layout and the
                            // camera stops.
                            isScanned = true
                            findViewById<LinearLayout>(R.id.layout_no_data_scanned).visibility =
                                View.VISIBLE // LayoutNoDataScanned

                            findViewById<ImageView>(R.id.image_button_scan).visibility =
                                View.VISIBLE // ScanWords
                            findViewById<Button>(R.id.button_scan_again).visibility =
                                View.VISIBLE // ScanButton

                            //hiding buttonIn, buttonOut and questionButton
                            findViewById<LinearLayout>(R.id.button_checkin).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.button_checkout).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.button_questionnaire).visibility =
                                View.GONE
                            findViewById<LinearLayout>(R.id.layout_buttons_in_out).visibility =
                                View.GONE
                            findViewById<ImageView>(R.id.line_separator_name_from_buttons).visibility =
                                View.GONE

                            findViewById<LinearLayout>(R.id.layout_data_scanned).visibility =
                                View.GONE // DataLayout

                            // The 301 message is shown now and again when the wait ends.
                            onResponseMessage(301)
                            // Waits, then resets the screen and restarts the camera for a new scan
                            Thread {
                                // 20000 ms, so the "no data" screen stays for 20 seconds before
                                // scanning resumes by itself.
                                Thread.sleep(20000)
                                onResponseMessage(301)
                                // Resetting the last token lets the same code be read again once
                                // scanning resumes.
                                tokenanterior = ""
                                findViewById<CardView>(R.id.layout_camera).visibility =
                                    View.VISIBLE // LayoutCamera
                                findViewById<ImageButton>(R.id.image_change_camera).visibility =
                                    View.VISIBLE // Image change Camera

                                findViewById<LinearLayout>(R.id.layout_button_scan).visibility =
                                    View.GONE // LayoutScanAndReady
                                findViewById<LinearLayout>(R.id.layout_no_data_scanned).visibility =
                                    View.GONE // LayoutNoDataScanned
                                findViewById<TextView>(R.id.textView_scan_temperature).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.layout_data_scanned).visibility =
                                    View.GONE // DataLayout
                                findViewById<TextView>(R.id.textView_scan_first_name).visibility =
                                    View.GONE
                                findViewById<TextView>(R.id.textView_scan_name).visibility =
                                    View.GONE
                                findViewById<ImageView>(R.id.line_separator_name_from_buttons).visibility =
                                    View.GONE
                                findViewById<LinearLayout>(R.id.layout_buttons_in_out).visibility =
                                    View.GONE

                                findViewById<LinearLayout>(R.id.button_checkin).visibility =
                                    View.GONE // ButtonIn

                                findViewById<LinearLayout>(R.id.button_checkout).visibility =
                                    View.GONE // ButtonOut

                                findViewById<LinearLayout>(R.id.button_questionnaire).visibility =
                                    View.GONE

                                findViewById<ImageView>(R.id.button_filter).visibility =
                                    View.GONE

                                findViewById<ImageView>(R.id.image_button_check_checked_in).visibility =
                                    View.GONE

                                findViewById<ImageView>(R.id.image_button_close).visibility =
                                    View.GONE // ButtonClose

                                findViewById<ContentLoadingProgressBar>(R.id.progressBar_scan_activity).visibility =
                                    View.GONE

                                findViewById<LinearLayout>(R.id.linearLayout_location).visibility =
                                    View.GONE // LinearLayoutLocation

                                startCamera()
                            }.start()
                            // These run straight away on this thread, before the timed reset, so
                            // the camera area is hidden during the wait.
                            findViewById<CardView>(R.id.layout_camera).visibility =
                                View.GONE // LayoutCamera
                            findViewById<ImageButton>(R.id.image_change_camera).visibility =
                                View.GONE // Image change Camera

                            findViewById<LinearLayout>(R.id.layout_button_scan).visibility =
                                View.VISIBLE // LayoutScanAndReady
                            stopCamera()
                        }
                        // Clearing the array drops the handled detections from this batch.
                        barcodes.clear()
                    }
                }
            }
        })
    }

    private fun changeCamera() {
        // The current source is released before a new detector and source are built.
        // createCameraSource reads isFrontCameraSelected, so that flag must be changed before this
        // call.
        cameraSource.release()
        initialiseDetectorsAndSources()
    }
}
