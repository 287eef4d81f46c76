/*
 * Stores and reads single string and int entries in two EncryptedSharedPreferences files,
 * encrypting entry names with AES256_SIV and values with AES256_GCM under a MasterKey held in the
 * Android Keystore. Every public method first rebuilds its master key, using advancedSpecStrongBox
 * when the device reports the StrongBox keystore feature and advancedSpecTEE otherwise, then opens
 * the file and touches one entry. Strings go through masterKey into SECRET_PREFS_TAG, and ints go
 * through masterKeyguard into SECRET_PREFS_GUARD_TAG. No call order is needed, because each method
 * assigns its key before using it.
 */
package com.braravia.resilient.digital.utilities

import android.content.Context
import android.content.pm.PackageManager
import android.os.Build
import android.security.keystore.KeyGenParameterSpec
import android.security.keystore.KeyProperties
import android.util.Log
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey
import com.braravia.resilient.digital.modules.base.BaseApplication
import java.security.KeyStoreException

class CryptoUtils {



    companion object {

        /**
         * Name of the encrypted preferences file for string entries, also used as the log tag in
         * the string methods.
         */
        val SECRET_PREFS_TAG = "secret_shared_prefs"
        /**
         * Name of the separate encrypted preferences file for int entries, so ints and strings
         * never share a file.
         */
        val SECRET_PREFS_GUARD_TAG = "secret_shared_prefs_guard"
        /**
         * Read once when the companion object first initializes, so BaseApplication.getInstance()
         * must already return the application by then.
         */
        val contex: Context = BaseApplication.getInstance() as Context

        /**
         * lateinit, but saveData, getData and clearPreference each assign it before reading it, so
         * no call can reach it uninitialized.
         */
        lateinit var masterKey: MasterKey


        /**
         * Both specs use MasterKey.DEFAULT_MASTER_KEY_ALIAS, so this key and masterKey refer to
         * the same Keystore alias, even though they protect different files.
         */
        lateinit var masterKeyguard: MasterKey

        /**
         * Spec for devices with StrongBox: a 256-bit AES-GCM key for encrypt and decrypt that
         * needs no user authentication. GCM supplies its own integrity, so no padding is set.
         */
        val advancedSpecStrongBox = KeyGenParameterSpec.Builder(
            MasterKey.DEFAULT_MASTER_KEY_ALIAS,
            KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
        ).apply {
            setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            setKeySize(256)
            setUserAuthenticationRequired(false)

            // Require an unlocked device and a StrongBox-backed key where supported
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                // On API 28 and above the key can be used only while the device is unlocked, so
                // reads and writes made while it is locked can fail in the Keystore.
                setUnlockedDeviceRequired(true)
                setIsStrongBoxBacked(true)
            }
        }.build()

        /**
         * Fallback spec with the same alias, mode, padding and size, but without the
         * unlocked-device or StrongBox requirements.
         */
        val advancedSpecTEE = KeyGenParameterSpec.Builder(
            MasterKey.DEFAULT_MASTER_KEY_ALIAS,
            KeyProperties.PURPOSE_DECRYPT or KeyProperties.PURPOSE_ENCRYPT
        ).apply {
            setBlockModes(KeyProperties.BLOCK_MODE_GCM)
            setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_NONE)
            setKeySize(256)
            setUserAuthenticationRequired(false)
        }.build()

        fun saveData(tag:String, dataToSave:String?){

            // A null value is stored as "", so getData later returns "" both for a saved null and
            // for a tag that was never written.
            val mayBeCipheredDataToSave:String = dataToSave ?: ""

            // Device capability check: true → the StrongBox spec, false → the plain spec.
            masterKey =  if(contex.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE))
            { MasterKey.Builder(BaseApplication.getInstance() as Context)
                .setKeyGenParameterSpec(advancedSpecStrongBox)
                .build() }
            else {

                MasterKey.Builder(BaseApplication.getInstance() as Context)
                    .setKeyGenParameterSpec(advancedSpecTEE)
                    .build()
            }

            try {
                // encrypt and store
                val sharedPreferences = EncryptedSharedPreferences.create(
                    BaseApplication.getInstance() as Context,
                    SECRET_PREFS_TAG,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )


                // apply() writes in the background, so a getData call right after this sees the
                // value in memory before it reaches disk.
                sharedPreferences.edit()?.let {
                    it.putString(tag, mayBeCipheredDataToSave)
                    it.apply()
                }
            } catch (e: KeyStoreException) {
                // Only KeyStoreException is caught; any other exception from create or edit passes
                // to the caller.
                Log.e(SECRET_PREFS_TAG, e.localizedMessage!!)
            }

        }

        /**
         * Returns the stored string for tag, or "" when the tag is absent or the Keystore throws.
         */
        fun getData(tag:String):String?{

            // Keeps "" as the result when the try block fails before the assignment.
            var actualData:String? = ""
            masterKey =
                if(contex.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)){
                    MasterKey.Builder(BaseApplication.getInstance() as Context)
                        .setKeyGenParameterSpec(advancedSpecStrongBox)
                        .setUserAuthenticationRequired(false)
                        .build() }
                else {
                    MasterKey.Builder(BaseApplication.getInstance() as Context)
                        .setKeyGenParameterSpec(advancedSpecTEE)
                        .setUserAuthenticationRequired(false)
                        .build()
                }

            try {
                val sharedPreferences = EncryptedSharedPreferences.create(
                    BaseApplication.getInstance() as Context,
                    SECRET_PREFS_TAG,
                    masterKey,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )



                 // The default "" covers a tag that was never saved.
                 actualData = sharedPreferences.getString(tag, "")
            } catch (e: KeyStoreException) {
                Log.e(SECRET_PREFS_TAG, e.localizedMessage!!)
            }

            return actualData
        }

        /**
         * Removes every string entry from SECRET_PREFS_TAG. The int entries live in
         * SECRET_PREFS_GUARD_TAG, which this method leaves untouched.
         */
        fun clearPreference(){

         masterKey =
                if(contex.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)){
                    MasterKey.Builder(BaseApplication.getInstance() as Context)
                        .setKeyGenParameterSpec(advancedSpecStrongBox)
                        .setUserAuthenticationRequired(false)
                        .build() }
                else {
                    MasterKey.Builder(BaseApplication.getInstance() as Context)
                        .setKeyGenParameterSpec(advancedSpecTEE)
                        .setUserAuthenticationRequired(false)
                        .build()
                }
         try {
            val sharedPreferences = EncryptedSharedPreferences.create(
                BaseApplication.getInstance() as Context,
                SECRET_PREFS_TAG,
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )

             // clear() removes every entry, and apply() then commits that in the background.
             sharedPreferences.edit().also { it?.clear() }?.apply()


        } catch (e: KeyStoreException) {
            Log.e(SECRET_PREFS_TAG, e.localizedMessage!!)
        }
        }


       /**
        * Same flow as saveData, but for the int file through masterKeyguard. An Int cannot be
        * null, so no default is applied.
        */
       fun saveIntData(tag:String, dataToSave:Int){

            val mayBeCipheredDataToSave:Int = dataToSave

            // Uses the same StrongBox-or-fallback choice as the string methods.
            masterKeyguard =  if(contex.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE))
            { MasterKey.Builder(BaseApplication.getInstance() as Context)
                .setKeyGenParameterSpec(advancedSpecStrongBox)
                .build() }
            else {
                MasterKey.Builder(BaseApplication.getInstance() as Context)
                    .setKeyGenParameterSpec(advancedSpecTEE)
                    .build()
            }

            try {
                // encrypt and store
                val sharedPreferences = EncryptedSharedPreferences.create(
                    BaseApplication.getInstance() as Context,
                    SECRET_PREFS_GUARD_TAG,
                    masterKeyguard,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )


                sharedPreferences.edit()?.let {
                    it.putInt(tag, mayBeCipheredDataToSave)
                    it.apply()
                }
            } catch (e: KeyStoreException) {
                // Only KeyStoreException is caught, and it is logged under the int file's name.
                Log.e(SECRET_PREFS_GUARD_TAG, e.localizedMessage!!)
            }

        }

        /**
         * Returns the stored int for tag, or 0 when it is missing or the Keystore throws, so a
         * stored 0 looks the same as no entry.
         */
        fun getIntData(tag:String):Int{

            // Stays 0 if anything in the try block throws a KeyStoreException.
            var actualData:Int = 0
            masterKeyguard =
                if(contex.packageManager.hasSystemFeature(PackageManager.FEATURE_STRONGBOX_KEYSTORE)){
                    MasterKey.Builder(BaseApplication.getInstance() as Context)
                        .setKeyGenParameterSpec(advancedSpecStrongBox)
                        .setUserAuthenticationRequired(false)
                        .build()
                }
                else {
                    MasterKey.Builder(BaseApplication.getInstance() as Context)
                        .setKeyGenParameterSpec(advancedSpecTEE)
                        .setUserAuthenticationRequired(false)
                        .build()
                }

            try {
                val sharedPreferences = EncryptedSharedPreferences.create(
                    BaseApplication.getInstance() as Context,
                    SECRET_PREFS_GUARD_TAG,
                    masterKeyguard,
                    EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                    EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
                )



                // Reads with a default of 0. An entry saved under this tag by another type in the
                // same file would make getInt throw rather than fall back to 0.
                actualData = sharedPreferences.getInt(tag, 0)
            } catch (e: KeyStoreException) {
                Log.e(SECRET_PREFS_GUARD_TAG, e.localizedMessage!!)
            }

            return actualData
        }

    }



}
