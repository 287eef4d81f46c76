/*
 * Holds a help-center card's icon number, title and text. It has no JSON key annotations.
 */
package com.braravia.resilient.digital.models

data class HelpCenterCard(
    val icon: Int,
    val title: String,
    val content: String
)
