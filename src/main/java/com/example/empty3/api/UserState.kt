/*
 * Compose-stable holder whose mutable username is null until it is assigned.
 */
package com.example.empty3.api

import androidx.compose.runtime.Stable

@Stable
data class UserState(
var username : String? = null
)
