/*
 * Wraps the Languages object that Gson reads from the JSON key "languages".
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceGetStrings(@SerializedName("languages")val languages: Languages)
