package com.braravia.resilient.digital.models

/**
 * It carries no Gson annotations and adds specificLanguage beside the same three labels that
 * Notifications holds.
 */
data class NotificationsContent(
    val specificLanguage:String,
    val notificationsNotFoundLabel:String,
    val justNowLabel:String,
    val timeAgoLabel:String
)
