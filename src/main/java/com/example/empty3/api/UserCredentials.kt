/*
 * Pairs the usernameOrEmail login field with a password for serialization.
 */
package com.example.empty3.api

import kotlinx.serialization.Serializable

@Serializable
data class UserCredentials(
    val usernameOrEmail: String,
    val password: String
)
