/*
 * Function object that returns the given activity's viewModelStore on each call, usable as a store
 * producer.
 */
package com.braravia.resilient.digital.modules.scanner

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

/**
 * Provides the activity's ViewModelStore.
 */
private class ScannerViewModelStoreProvider(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
