/*
 * Builds Retrofit proxies of UkeApiInterface that all share one OkHttpClient, which adds JSON,
 * API-key and, when a token is stored, bearer headers to each request. The client and the Retrofit
 * instance are cached in companion fields on the first call. The SharedPreferences given to that
 * first buildService call is therefore the one the interceptor reads from then on, and later calls
 * only create a new proxy.
 */
package com.lanraria.ukulele.services.api

import android.content.SharedPreferences
import com.google.gson.GsonBuilder
import com.lanraria.ukulele.managers.UserInformation
import com.lanraria.ukulele.utils.Keys
import java.util.concurrent.TimeUnit
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

class ApiServiceBuilder {
	
	companion object {
		private var retrofit: Retrofit? = null
		private var okHttpClient: OkHttpClient? = null
		
		fun buildService(sharedPreferences: SharedPreferences):UkeApiInterface {
			
			// The client must exist before initRetrofit runs, because initRetrofit dereferences
			// okHttpClient with !!.
			if (okHttpClient == null) {
				okHttpClient = createClient(sharedPreferences)
			}
			if (retrofit == null) {
				retrofit = initRetrofit()
			}
			return retrofit!!.create(UkeApiInterface::class.java)
		}
		
		private fun createClient(sharedPreferences: SharedPreferences): OkHttpClient {
			return OkHttpClient().newBuilder()
				.connectTimeout(30, TimeUnit.SECONDS)
				.readTimeout(30, TimeUnit.SECONDS)
				.writeTimeout(30, TimeUnit.SECONDS)
				.addInterceptor(Interceptor { chain ->
					val builder = chain.request().newBuilder()
					
					builder.addHeader("Accept", "application/json")
					builder.addHeader(Keys.API_HEADER, Keys.API_KEY)
					// The token is read on every request, so a token stored after the client was
					// built is sent with the next call.
					val token = UserInformation.getToken(sharedPreferences)
					if (token.isNullOrEmpty()) {
						//not signed in
					} else {
						builder.addHeader(
							"Authorization",
							"Bearer ${UserInformation.getToken(sharedPreferences)}"
						)
					}
					chain.proceed(builder.build())
				})
				.build()
		}
		
		private fun initRetrofit(): Retrofit {
			val gson = GsonBuilder()
				.setLenient()
				.create()
			// Retrofit rejects a base URL that does not end in "/", so the slash is appended after
			// the port.
			val baseURL ="${Keys.IPADDRESS}:${Keys.PORT}/"
			val builder = Retrofit.Builder()
				.baseUrl(baseURL)
				.addConverterFactory(ScalarsConverterFactory.create())
				.addConverterFactory(GsonConverterFactory.create(gson))
				.client(okHttpClient!!)
			return builder.build()
		}
	}
}
