/*
 * Singleton function object that returns a new ViewModelFactory on every invoke, usable as a
 * ViewModelProvider factory producer.
 */
package com.braravia.resilient.digital.modules.scanner

import androidx.lifecycle.ViewModelProvider
import com.braravia.resilient.digital.modules.scanner.viewModel.ViewModelFactory

/**
 * Creates the ViewModel factory for the scanner.
 */
private object ScannerViewModelFactoryProvider : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory {
        return ViewModelFactory()
    }
}
