/*
 * Runs a suspending Retrofit call and turns its outcome into a ResourceNew. Only an HTTP 200 with
 * a non-null body becomes Success. Every other outcome becomes ErrorData, carrying an error that
 * Gson parsed from the error body, or null.
 */
package com.braravia.resilient.digital.modules.scanner.base

import com.google.gson.Gson
import java.io.IOException
import retrofit2.Response

@Suppress("BlockingMethodInNonBlockingContext")
open class BaseRepositoryNew {

    suspend fun <T: Any> safeApiCall(call: suspend () -> Response<T>): ResourceNew<T> {
        return safeApiResult(call)
    }

    private suspend fun <T: Any> safeApiResult(call: suspend ()-> Response<T>) : ResourceNew<T>{
        val response: Response<T>
        try {
            // Only IOException is caught here, and it yields ErrorData with both code and message
            // null. Other exceptions propagate to the caller.
            response = call.invoke()
        }catch (e: IOException){
            val err = ServiceErrorHandler()
            return ResourceNew.ErrorData(err)
        }
        if(response.isSuccessful && response.body() != null){
            // A 2xx other than 200, such as 201 with a body, still ends as ErrorData.
            return if (response.code() == 200) {
                ResourceNew.Success(response.body()!!)
            } else {
                var err: ServiceErrorHandler? = null
                if(response.errorBody() != null) {
                    try {
                        err = Gson().fromJson(response.errorBody()?.charStream(), ServiceErrorHandler::class.java)
                    }catch (_:Throwable){}
                }
                ResourceNew.ErrorData(err)
            }
        }

        // Reached for non-2xx codes and for a 2xx with a null body, such as 204. Any Gson parse
        // failure is swallowed, leaving err null.
        var err: ServiceErrorHandler? = null
        if(response.errorBody() != null) {
            try {
                err = Gson().fromJson(response.errorBody()?.charStream(), ServiceErrorHandler::class.java)
            }catch (_:Throwable){}
        }
        return ResourceNew.ErrorData(err)
    }

}
