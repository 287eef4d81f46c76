/*
 * Holds a parsed Firebase configuration: project info, a list of clients and an integer
 * configuration version, each read from its JSON key.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

data class FirebaseConfig(
    @SerializedName("project_info")
    val project_info: Project_info,
    @SerializedName("client")
    val client: List<Client>,
    @SerializedName("configuration_version")
    val configuration_version: Int
)
