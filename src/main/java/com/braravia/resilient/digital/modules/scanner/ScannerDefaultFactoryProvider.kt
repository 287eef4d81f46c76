/*
 * Wraps the given activity's default ViewModelProvider.Factory as a no-argument function, usable
 * where a factory producer lambda is expected.
 */
package com.braravia.resilient.digital.modules.scanner

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

/**
 * Provides the activity's default ViewModel factory.
 */
private class ScannerDefaultFactoryProvider(
    private val activity: ComponentActivity
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
