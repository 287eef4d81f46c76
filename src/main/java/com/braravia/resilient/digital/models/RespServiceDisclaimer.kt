/*
 * Disclaimer text for one language: privacy policy title, icon, HTML body and confirm text, all
 * mutable nullable properties bound by Gson to the named JSON keys.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

class RespServiceDisclaimer (
	@field:SerializedName("lang") var lang : String?,
	@field:SerializedName("privacyPolicyTitle") var privacyPolicyTitle : String?,
	@field:SerializedName("privacyPolicyIcon") var privacyPolicyIcon : String?,
	@field:SerializedName("privacyPolicyHTML") var privacyPolicyHTML : String?,
	@field:SerializedName("privacyPolicyConfirmText") var privacyPolicyConfirmText : String?
)
