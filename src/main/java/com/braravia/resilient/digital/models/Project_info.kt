/*
 * Maps snake_case JSON keys onto a project's number, id, URL and storage bucket name.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Non-null String types let Kotlin callers read each value without null checks.
 */
data class Project_info (
    @SerializedName("project_number")
    val project_number: String,
    @SerializedName("firebase_url")
    val firebase_url: String,
    @SerializedName("project_id")
    val project_id: String,
    @SerializedName("storage_bucket")
    val storage_bucket: String
)
