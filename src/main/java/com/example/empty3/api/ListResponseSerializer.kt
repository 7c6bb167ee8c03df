package com.example.empty3.api

import kotlinx.serialization.KSerializer
import kotlinx.serialization.json.JsonContentPolymorphicSerializer
import kotlinx.serialization.json.JsonElement
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.jsonObject

// Custom serialization for the ApiListResponse sealed class
// so it can tell the difference between a single user and a list
// of products
object ListResponseSerializer : JsonContentPolymorphicSerializer<ApiListResponse>(
  ApiListResponse::class
) {
  override fun selectDeserializer(element: JsonElement): KSerializer<out ApiListResponse> {
    // A non-object body, such as an array or primitive, throws here before any subtype is chosen.
    val jsonObjectData = element.jsonObject
    // The order of these checks matters. A body with both "data" and "message" is treated as a
    // success, and any other object falls through to Loading.
    return when {
      // This type of response has data under data property
      // Decide its SuccessProducts or SuccessUser type
      jsonObjectData.containsKey("data") -> {
        // A JSON object under "data" means a single user. Any other value, such as an array or
        // null, is decoded as a products list.
        if (jsonObjectData["data"] is JsonObject) {
          ApiListResponse.SuccessUser.serializer()
        } else {
          ApiListResponse.SuccessProducts.serializer()
        }
      }
      // This type of response has a message property
      jsonObjectData.containsKey("message") -> ApiListResponse.Error.serializer()
      // Response has neither data nor message,
      // so it is treated as Loading
      else -> ApiListResponse.Loading.serializer()
    }
  }
}
