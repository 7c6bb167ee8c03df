package com.example.empty3.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The id is stored as MongoDB's _id; category is "cola", "drink" or "food".
 */
@Serializable
data class Product(
    @SerialName("_id") val id: String,
    val name: String,
    val price: Double,
    val category: String,
    val reviews: List<Comment> = emptyList()
)
