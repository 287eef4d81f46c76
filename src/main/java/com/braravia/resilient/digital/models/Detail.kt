/*
 * Mutable pair of text fields, a title with its content.
 */
package com.braravia.resilient.digital.models

data class Detail(
    var title: String,
    var content: String
)
