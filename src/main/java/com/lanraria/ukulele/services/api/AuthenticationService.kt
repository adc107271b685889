/*
 * Abstraction for authentication calls, whose LiveData later carries the sign-up outcome.
 */
package com.lanraria.ukulele.services.api

import androidx.lifecycle.LiveData
import com.google.gson.JsonObject

interface AuthenticationService {
	
	//guest
	fun signUpGuest(): LiveData<JsonObject>
}
