/*
 * Outcome of a call: Success holds data, ErrorData holds an optional error.
 */
package com.braravia.resilient.digital.modules.scanner.base

sealed class ResourceNew<out T: Any> {
    class Success<T: Any>(val data: T): ResourceNew<T>()
    class ErrorData(val err: ServiceErrorHandler?): ResourceNew<Nothing>()
}
