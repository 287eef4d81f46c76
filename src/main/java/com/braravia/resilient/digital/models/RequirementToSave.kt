/*
 * Mutable subset of a requirement: its id, approval flag and evidence, all defaulting to null.
 */
package com.braravia.resilient.digital.models

data class RequirementToSave(
    var idRequirement: Long? = null,
    var approved: Boolean? = null,
    var evidence: String? = null
)
