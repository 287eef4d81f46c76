/*
 * Mutable row holder without JSON annotations. Its id defaults to 0 and evidence defaults to null.
 */
package com.braravia.resilient.digital.models

class RowRequirementsAndDocuments(var description: String, var selected: Boolean, var id: Long? = 0, var evidence: String?=null)
