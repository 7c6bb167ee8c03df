package com.example.empty3.api

import kotlinx.serialization.KSerializer

/**
 * Supplies the object serializer for Loading, whose serial name is "loading".
 */
internal object ApiListResponseLoadingSerializer : () -> KSerializer<Any> {
  /**
   * The unchecked cast to KSerializer<Any> lets this serve as a plain factory for callers that ask
   * for an untyped serializer.
   */
  override fun invoke(): KSerializer<Any> = ApiListResponse.Loading.serializer() as KSerializer<Any>
}
