/*
 * Creates a Retrofit proxy for a service interface, with a new Retrofit and OkHttp client built on
 * every call. The client has 60-second read and connect timeouts and no cache. An interceptor adds
 * each supplied header to every request, and a null map adds none.
 */
package com.teltaza.delivery.network

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response

import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

object RequestHelper {

    fun <S> createRequest(serviceClass: Class<S>, header: HashMap<String,String>?): S {

        val builder = Retrofit.Builder()
            .baseUrl(RequestURL.BASE_URL)
            .addCallAdapterFactory(ErrorHandlingAdapter.ErrorHandlingCallAdapterFactory())
            .addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))

        val httpClient = OkHttpClient.Builder()
        httpClient.readTimeout(60, TimeUnit.SECONDS)
        httpClient.connectTimeout(60, TimeUnit.SECONDS)
        httpClient.cache(null)
        // Adds the given headers to every outgoing request
        httpClient.addInterceptor(object : Interceptor {
            override fun intercept(chain: Interceptor.Chain): Response {
                val original = chain.request()
                val builder = original.newBuilder()

                if (header != null) {
                    for ((key, value) in header) {
                        // addHeader appends rather than replaces, so a header name the request
                        // already carries is sent twice.
                        builder.addHeader(key, value)
                    }
                }
                return chain.proceed(builder.build())
            }
        })

        val retrofit = builder.client(httpClient.build()).build()
        return retrofit.create(serviceClass)
    }
}
