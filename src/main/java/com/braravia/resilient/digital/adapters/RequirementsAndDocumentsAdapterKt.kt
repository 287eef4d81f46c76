/*
 * Top-level image request code and a shared, mutable evidence string.
 */
@file:JvmName("RequirementsAndDocumentsAdapterKt")

package com.braravia.resilient.digital.adapters

val PICK_IMAGE_REQUEST = 1
var evidence: String? = null
