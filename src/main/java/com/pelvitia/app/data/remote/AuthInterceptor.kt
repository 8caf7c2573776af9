package com.pelvitia.app.data.remote

import okhttp3.Interceptor
import okhttp3.Response

/**
 * OkHttp interceptor that adds JSON "Accept" and "Content-Type" headers to every
 * outgoing request, plus "Authorization: Bearer <token>" when a token is set.
 */
class AuthInterceptor : Interceptor {

    /**
     * Written by setToken and read on OkHttp's call threads.
     */
    @Volatile
    private var token: String? = null

    fun setToken(newToken: String?) {
        token = newToken
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val originalRequest = chain.request()
        val requestBuilder = originalRequest.newBuilder()
            .header("Accept", "application/json")
            .header("Content-Type", "application/json")

        // Read once, so the null check and the header see the same value even if setToken runs
        // meanwhile.
        val currentToken = token
        if (currentToken != null) {
            requestBuilder.header("Authorization", "Bearer $currentToken")
        }

        return chain.proceed(requestBuilder.build())
    }
}
