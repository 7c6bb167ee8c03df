/*
 * Supplies, as a function object, a sealed-class serializer for ApiListResponse that maps each of
 * its four subtypes to its generated serializer, cast to KSerializer<Any>.
 */
package com.example.empty3.api

import kotlinx.serialization.InternalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.SealedClassSerializer
import kotlin.reflect.KClass

// Builds the polymorphic serializer covering every ApiListResponse subtype
@OptIn(InternalSerializationApi::class)
internal object ApiListResponseSealedSerializer : () -> KSerializer<Any> {
  /**
   * The two arrays are matched by position, so the four subtypes must appear in the same order in
   * both, and any new subtype needs an entry in each.
   */
  override fun invoke(): KSerializer<Any> = SealedClassSerializer("com.example.empty3.api.ApiListResponse", ApiListResponse::class, arrayOf<KClass<out ApiListResponse>>(ApiListResponse.Error::class, ApiListResponse.Loading::class, ApiListResponse.SuccessProducts::class, ApiListResponse.SuccessUser::class), arrayOf<KSerializer<out ApiListResponse>>(ApiListResponse.Error.serializer(), ApiListResponse.Loading.serializer(), ApiListResponse.SuccessProducts.serializer(), ApiListResponse.SuccessUser.serializer())) as KSerializer<Any>
}
