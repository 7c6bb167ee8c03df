package com.example.empty3.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * What the routes answer; ListResponseSerializer tells the subtypes apart by content.
 */
@Serializable
sealed class ApiListResponse {
    /**
     * SuccessProducts and SuccessUser share the field name data, so only its list or object shape
     * separates them.
     */
    @Serializable
    data class Error(val message: String) : ApiListResponse()

    @Serializable
    @SerialName("loading")
    object Loading : ApiListResponse()

    @Serializable
    data class SuccessProducts(val data: List<Product>) : ApiListResponse()

    @Serializable
    data class SuccessUser(val data: User) : ApiListResponse()
}
