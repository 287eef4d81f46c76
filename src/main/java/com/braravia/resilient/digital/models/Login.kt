/*
 * Holds one set of display texts for the sign-in, password reset and app update screens, filled by
 * Gson from a JSON object of strings. Each property takes its value from the JSON key in its
 * SerializedName annotation, not from its Kotlin name, so a property can be renamed freely while
 * the key must stay the same. Besides ordinary short keys, some keys are exception names such as
 * CodeMismatchException, and others are whole English sentences, including spaces and a final
 * period. Every JSON value is read as text.
 */
package com.braravia.resilient.digital.models

import com.google.gson.annotations.SerializedName

/**
 * Gson matches keys exactly and case-sensitively, so "Incorrect username or password." only
 * matches when the period and spacing are identical in the JSON. The class has no no-argument
 * constructor, so Gson builds it without running the Kotlin constructor. As a result, a key
 * missing from the JSON leaves its field null even though every property is declared as a non-null
 * String. Each key listed here must therefore be present in the JSON before any field is read.
 */
data class Login(
    @SerializedName("user")val userLabel: String,
    @SerializedName("login")val loginLabel: String,
    @SerializedName("password")val passwordLabel: String,
    @SerializedName("corporateLogin")val corporateLoginLabel: String,
    @SerializedName("userOr")val userOrLabel: String,
    @SerializedName("passOr")val passOrLabel: String,
    @SerializedName("employeeDataNotFound")val employeeDataNotFoundLabel: String,
    @SerializedName("incompleteLoginCredentials")val incompleteLoginCredentialsLabel: String,
    @SerializedName("serverErrorContactSupport")val serverErrorContactSupportLabel: String,
    @SerializedName("Incorrect username or password.") val incorrectUsernameOrPasswordLabel: String,

    @SerializedName("username")val usernameLabel: String,
    @SerializedName("newPassword")val newPasswordLabel: String,
    @SerializedName("resetPassword")val resetPasswordLabel: String,
    @SerializedName("enterCodeText")val enterCodeTextLabel: String,
    @SerializedName("sendCode")val sendCodeLabel: String,
    @SerializedName("codeSent")val codeSentLabel: String,
    @SerializedName("forgotPassword")val forgotPasswordLabel: String,
    @SerializedName("code")val codeLabel: String,
    @SerializedName("submit")val submitLabel: String,
    @SerializedName("passwordConfirm")val passwordConfirmLabel: String,
    @SerializedName("passwordsMissmatch")val passwordsMissmatchLabel: String,//Let user know that passwords don't match
    @SerializedName("passwordResetSuccess")val passwordResetSuccessLabel: String, //Notify user of successful password reset
    @SerializedName("passwordInvalid")val passwordInvalidLabel: String, //This is the message/warning told to user in case password entered do not meet all the criteria
    @SerializedName("passwordUpper")val passwordUpperLabel: String, //Used as part of password constraints for users to know them.
    @SerializedName("passwordLower")val passwordLowerLabel: String,
    @SerializedName("passwordNumber")val passwordNumberLabel: String,
    @SerializedName("email")val emailLabel: String,
    @SerializedName("getTempPassword")val temporalPasswordLabel: String,
    @SerializedName("back2login")val back2loginLabel: String,
    @SerializedName("CodeMismatchException")val codeMismatchExceptionLabel: String,
    @SerializedName("LimitExceededException")val limitExceededExceptionLabel: String,
    @SerializedName("ExpiredCodeException")val expiredCodeExceptionLabel: String,

    @SerializedName("Employee not authorized to make express visits")val employeeNotAuthorizedToMakeExpressVisitsLabel: String,
    @SerializedName("Employee already has a current express visit")val employeeAlreadyHasACurrentExpressVisitsLabel: String,
    @SerializedName("NotAuthorizedException")val notAuthorizedExceptionLabel: String,
    @SerializedName("InvalidParameterException")val invalidParameterExceptionLabel: String,
    @SerializedName("UserNotFoundException")val userNotFoundExceptionLabel: String,
    @SerializedName("passwordCannotBeEmpty")val passwordCannotBeEmptyLabel: String,
    @SerializedName("enterNewPassword")val enterNewPasswordLabel: String,
    @SerializedName("checkUserInput")val checkUserInputLabel: String,
    @SerializedName("pleaseDownloadTheNewVersion")val pleaseDownloadTheNewVersionLabel: String,
    @SerializedName("downloadLater")val downloadLaterLabel: String,
    @SerializedName("downloadNow")val downloadNowLabel: String,
    @SerializedName("installWebBrowser")val installWebBrowser: String,
    @SerializedName("passwordMustHave")val passwordMustHaveLabel: String


)
