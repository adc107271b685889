/*
 * Builds AuthenticationInterface services over one Retrofit instance, which is set up on the first
 * call and reused by every later call.
 */
package com.lanraria.ukulele.services.api

import com.google.gson.GsonBuilder
import com.lanraria.ukulele.utils.Keys
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

class AuthenticationServiceBuilder {

	companion object {
		private var retrofit: Retrofit? = null

		fun buildService(): AuthenticationInterface {
			if (retrofit == null) {
				// Every request gets a JSON Accept header and the API key header, and all three
				// timeouts are 30 seconds.
				val okHttpClient = OkHttpClient().newBuilder()
					.connectTimeout(30, TimeUnit.SECONDS)
					.readTimeout(30, TimeUnit.SECONDS)
					.writeTimeout(30, TimeUnit.SECONDS)
					.addInterceptor(Interceptor { chain ->
						chain.proceed(chain.request().newBuilder()
							.addHeader("Accept", "application/json")
							.addHeader(Keys.API_HEADER, Keys.API_KEY)
							.build())
					})
					.build()
				// Lenient Gson accepts loosely formed JSON replies; the base URL ends with a
				// slash, as Retrofit requires.
				retrofit = Retrofit.Builder()
					.baseUrl("${Keys.IPADDRESS}:${Keys.PORT}/")
					.addConverterFactory(GsonConverterFactory.create(GsonBuilder().setLenient().create()))
					.client(okHttpClient)
					.build()
			}
			return retrofit!!.create(AuthenticationInterface::class.java)
		}
	}
}
