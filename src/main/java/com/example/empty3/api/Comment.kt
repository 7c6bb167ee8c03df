/*
 * Serializable record of a username, an integer rating and comment text.
 */
package com.example.empty3.api

import kotlinx.serialization.Serializable

@Serializable
data class Comment(val username: String, val rating: Int, val comment: String)
