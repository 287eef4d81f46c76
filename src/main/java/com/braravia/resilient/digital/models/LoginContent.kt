/*
 * Room entity that stores the login, password-reset, error-message and app-update label texts, one
 * row per language. The language column is the primary key, so the table holds at most one label
 * set for each language. Inserting a second row with the same language value clashes on that key.
 */
package com.braravia.resilient.digital.models

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey

/**
 * The Kotlin property specificLanguage is stored in a column named "language". Every other
 * property uses its own name as its column, so renaming one changes the table's schema. All fields
 * are non-null Strings, so Room creates their columns as NOT NULL.
 */
@Entity(tableName = "content_login")
data class LoginContent(
    @PrimaryKey @ColumnInfo(name = "language") val specificLanguage: String,
    val userLabel: String,
    val loginLabel: String,
    val passwordLabel: String,
    val corporateLoginLabel: String,
    val userOrLabel: String,
    val passOrLabel: String,
    val employeeDataNotFoundLabel: String,
    val incompleteLoginCredentialsLabel: String,
    val serverErrorContactSupportLabel: String,
    val incorrectUsernameOrPasswordLabel: String,
    val usernameLabel: String,
    val newPasswordLabel: String,
    val resetPasswordLabel: String,
    val enterCodeTextLabel: String,
    val sendCodeLabel: String,
    val codeSentLabel: String,
    val forgotPasswordLabel: String,
    val codeLabel: String,
    val submitLabel: String,
    val passwordConfirmLabel: String,
    val passwordsMissmatchLabel: String,
    val passwordResetSuccessLabel: String,
    val passwordInvalidLabel: String,
    val passwordUpperLabel: String,
    val passwordLowerLabel: String,
    val passwordNumberLabel: String,
    val emailLabel: String,
    val temporalPasswordLabel: String,
    val back2loginLabel: String,
    val codeMismatchExceptionLabel: String,
    val limitExceededExceptionLabel: String,
    val expiredCodeExceptionLabel: String,
    val employeeNotAuthorizedToMakeExpressVisitsLabel: String,
    val employeeAlreadyHasACurrentExpressVisitsLabel: String,
    val notAuthorizedExceptionLabel: String,
    val invalidParameterExceptionLabel: String,
    val userNotFoundExceptionLabel: String,
    val passwordCannotBeEmptyLabel: String,
    val enterNewPasswordLabel: String,
    val checkUserInputLabel: String,
    val pleaseDownloadTheNewVersionLabel: String,
    val downloadLaterLabel: String,
    val downloadNowLabel: String,
    val installWebBrowser: String,
    val passwordMustHaveLabel: String,
)
