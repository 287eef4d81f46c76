/*
 * Supplies a ScannerViewModel built on the ScannerRepository that getInstance returns for the
 * AUTHENTICATOR Retrofit client's api. create does not look at modelClass and casts the result to
 * the requested type.
 */
package com.braravia.resilient.digital.modules.scanner.viewModel

import androidx.lifecycle.ViewModel
import androidx.lifecycle.ViewModelProvider
import com.braravia.resilient.digital.modules.scanner.repository.ScannerRepository
import com.braravia.resilient.digital.services.RetrofitClient

/**
 * Creates ScannerViewModel with the scanner repository.
 */
class ViewModelFactory : ViewModelProvider.Factory {
    @Suppress("UNCHECKED_CAST")
    override fun <T : ViewModel> create(modelClass: Class<T>): T {
        return ScannerViewModel(ScannerRepository.getInstance(RetrofitClient.getInstance(RetrofitClient.ClientType.AUTHENTICATOR).api)) as T
    }
}
