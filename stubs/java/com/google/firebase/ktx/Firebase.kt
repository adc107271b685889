/*
 * STAND-IN for com.google.firebase.ktx.Firebase (firebase-common-ktx, not served): the receiver
 * of the Firebase.analytics and Firebase.remoteConfig extensions.
 */
package com.google.firebase.ktx

object Firebase
