/*
 * Turns each Retrofit call into one categorized callback sequence instead of a raw Response or
 * Throwable. The factory accepts only return types whose raw type is RetroCall and reads the body
 * type from its first type argument. It then wraps each Retrofit Call in a RetroCallAdapter.
 * enqueue fires onRequestStart straight away on the caller's thread; Retrofit's reply or failure
 * is then posted to the main looper. The wrapped Call is shared between cancel and that posted
 * check, so a cancel that lands before the post runs silences everything after the start.
 */
package com.teltaza.delivery.network

import android.os.Handler
import android.os.Looper

import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type

import retrofit2.Call
import retrofit2.CallAdapter
import retrofit2.Callback
import retrofit2.Response
import retrofit2.Retrofit

/**
 * Retrofit call adapter behind every RequestCall endpoint. A RetroCall tells its callback that the
 * request starts, then that it stops, then its outcome by HTTP code: 2xx success, 401
 * unauthenticated, any other 4xx a client error, 5xx a server error; an IOException is a network
 * error and anything else unexpected. Callbacks run on the main thread; a cancelled call reports
 * nothing more.
 */
object ErrorHandlingAdapter {

    /**
     * Only onSuccess is typed with T; the error methods take Response<*>, so they can read codes
     * and headers but not a typed body.
     */
    interface RetroCallback<T> {
        fun onRequestStart()
        fun onRequestStop()
        fun onSuccess(response: Response<T>)
        fun onUnauthenticated(response: Response<*>)
        fun onClientError(response: Response<*>)
        fun onServerError(response: Response<*>)
        fun onNetworkError(e: IOException)
        fun onUnexpectedError(t: Throwable)
    }

    /**
     * The type that service methods declare. The out variance lets a RetroCall<Sub> serve as
     * RetroCall<Super>, and enqueue takes RetroCallback<in T>, so a callback written for a
     * supertype also fits.
     */
    interface RetroCall<out T> {
        fun cancel()
        fun enqueue(callback: RetroCallback<in T>)
    }

    class ErrorHandlingCallAdapterFactory : CallAdapter.Factory() {
        override fun get(returnType: Type, annotations: Array<Annotation>, retrofit: Retrofit): CallAdapter<*, *>? {
            // Returning null lets Retrofit ask the next factory about any other return type, such
            // as a plain Call.
            if (getRawType(returnType) != RetroCall::class.java) return null
            // A raw RetroCall with no type argument fails this cast with a ClassCastException. For
            // RetroCall<out Foo> the upper bound is Foo, which the converter then deserializes.
            val responseType = getParameterUpperBound(0, returnType as ParameterizedType)
            // Typed over Any because one adapter serves whatever response type was read above.
            // Retrofit uses responseType() only to pick the body converter.
            return object : CallAdapter<Any, RetroCall<Any>> {
                override fun responseType(): Type = responseType
                override fun adapt(call: Call<Any>): RetroCall<Any> = RetroCallAdapter(call)
            }
        }
    }

    private class RetroCallAdapter<T>(private val call: Call<T>) : RetroCall<T> {
        /**
         * One Handler per adapted call; it moves every outcome onto the main looper, whatever
         * thread Retrofit's callback runs on.
         */
        private val mainThread = Handler(Looper.getMainLooper())

        override fun cancel() {
            // Cancelling the wrapped Call sets the isCanceled flag that report checks, so even a
            // reply that is already posted gets dropped.
            call.cancel()
        }

        override fun enqueue(callback: RetroCallback<in T>) {
            // Generics are erased, so this cast performs no runtime check. It holds because the
            // callback accepts T or a supertype, and the Call only hands it T values.
            @Suppress("UNCHECKED_CAST")
            val target = callback as RetroCallback<T>
            // Runs synchronously, before the request is queued, so it always precedes stop and the
            // outcome, even when cancel follows enqueue immediately.
            target.onRequestStart()
            call.enqueue(object : Callback<T> {
                override fun onResponse(call: Call<T>, response: Response<T>) = report {
                    // Cases are tried in order, so 401 is caught before the 4xx range. For
                    // example, 404 goes to onClientError and 503 to onServerError, while a 1xx or
                    // 3xx that reaches here becomes onUnexpectedError with the response in its
                    // message.
                    when (response.code()) {
                        in 200..299 -> target.onSuccess(response)
                        401 -> target.onUnauthenticated(response)
                        in 400..499 -> target.onClientError(response)
                        in 500..599 -> target.onServerError(response)
                        else -> target.onUnexpectedError(RuntimeException("Unexpected response $response"))
                    }
                }

                // Retrofit sends both transport failures and body conversion failures here. Only
                // an IOException counts as a network error; a conversion failure such as a JSON
                // array where an object was expected is unexpected.
                override fun onFailure(call: Call<T>, t: Throwable) = report {
                    if (t is IOException) target.onNetworkError(t) else target.onUnexpectedError(t)
                }

                private fun report(outcome: () -> Unit) {
                    mainThread.post {
                        // Checked on the main thread at delivery time rather than when the reply
                        // arrived. A cancel made between those two moments still suppresses stop
                        // and the outcome, leaving onRequestStart without a matching stop.
                        if (!call.isCanceled) {
                            // Stop runs before the outcome, so a callback can hide its progress
                            // state before it handles the result.
                            target.onRequestStop()
                            outcome()
                        }
                    }
                }
            })
        }
    }
}
