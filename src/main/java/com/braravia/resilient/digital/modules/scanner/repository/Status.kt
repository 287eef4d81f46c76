/*
 * Declares three fixed constants with no fields or methods.
 */
package com.braravia.resilient.digital.modules.scanner.repository

enum class Status {
    SUCCESS,
    ERROR,
    LOADING
}
