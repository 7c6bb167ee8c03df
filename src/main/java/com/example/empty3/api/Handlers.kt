/*
 * Serves the product, review and user routes against MongoDB. Each handler decodes the JSON
 * request body with body() and runs one operation on a collection from context.data. It then
 * answers either plain "true"/"false" text or a JSON ApiListResponse written by respond. The
 * products and users collections are reached only through the Data extension properties, so the
 * database that initializeMongo registers must already be in context.data.
 */
package com.example.empty3.api

import com.example.empty3.api.data.products
import com.example.empty3.api.data.users
import com.mongodb.client.model.Filters.and
import com.mongodb.client.model.Filters.empty
import com.mongodb.client.model.Filters.eq
import com.mongodb.client.model.Filters.or
import com.mongodb.client.model.Updates
import com.varabyte.kobweb.api.ApiContext
import com.varabyte.kobweb.api.http.readBodyText
import com.varabyte.kobweb.api.http.setBodyText
import kotlinx.coroutines.flow.firstOrNull
import kotlinx.coroutines.flow.toList
import kotlinx.serialization.json.Json
import org.bson.conversions.Bson

/**
 * Decodes with the default Json, so a body that is malformed, lacks a required field or has an
 * unknown key throws instead of producing T.
 */
private inline fun <reified T> ApiContext.body() = Json.decodeFromString<T>(req.readBodyText()!!)

/**
 * Encodes with ListResponseSerializer, the same serializer that readers of these responses decode
 * with.
 */
private fun ApiContext.respond(response: ApiListResponse) = res.setBodyText(Json.encodeToString(ListResponseSerializer, response))

suspend fun addProduct(context: ApiContext) {
    // A second insert with the same id violates the unique _id and throws, so "true" is written
    // only after a successful insert.
    context.data.products.insertOne(context.body<Product>())
    context.res.setBodyText("true")
}

suspend fun updateProduct(context: ApiContext) {
    val product = context.body<Product>()
    // matchedCount counts a match even if nothing changes. Replacing a product with an identical
    // copy answers "true", and an unknown id answers "false" without inserting.
    context.res.setBodyText((context.data.products.replaceOne(eq("_id", product.id), product).matchedCount > 0).toString())
}

/**
 * empty() matches every document, so all categories are listed.
 */
suspend fun getAllProducts(context: ApiContext) = respondWithProducts(context, empty())
suspend fun getAllColas(context: ApiContext) = respondWithProducts(context, eq("category", "cola"))
suspend fun getAllDrinks(context: ApiContext) = respondWithProducts(context, eq("category", "drink"))
suspend fun getAllFoods(context: ApiContext) = respondWithProducts(context, eq("category", "food"))

private suspend fun respondWithProducts(context: ApiContext, filter: Bson) = context.respond(
    try {
        // toList collects the whole result into memory before responding.
        ApiListResponse.SuccessProducts(context.data.products.find(filter).toList())
    } catch (e: Exception) {
        // A null exception message becomes the text "null".
        ApiListResponse.Error(e.message.toString())
    }
)

suspend fun addReview(context: ApiContext) = updateReviews(context, Updates::push)
suspend fun deleteReview(context: ApiContext) = updateReviews(context, Updates::pull)

/**
 * update is Updates.push or Updates.pull. Push appends the comment even if an equal one is
 * present, and pull removes every equal element. modifiedCount is 0 for an unknown id or when pull
 * finds nothing, giving "false".
 */
private suspend fun updateReviews(context: ApiContext, update: (String, Comment) -> Bson) {
    val result = context.data.products.updateOne(eq("_id", context.req.params["id"]), update("reviews", context.body<Comment>()))
    context.res.setBodyText((result.modifiedCount > 0).toString())
}

suspend fun registerUser(context: ApiContext) {
    val user = context.body<User>()
    // Rejects the new user if either the username or the email already belongs to someone.
    if (context.data.users.find(or(eq("username", user.username), eq("email", user.email))).firstOrNull() != null) {
        context.respond(ApiListResponse.Error("Username or email is taken already"))
    } else {
        context.data.users.insertOne(user)
        context.respond(ApiListResponse.SuccessUser(user))
    }
}

suspend fun loginUser(context: ApiContext) {
    val credentials = context.body<UserCredentials>()
    val name = credentials.usernameOrEmail
    // The name may match either field, but the password must match on the same document.
    val user = context.data.users.find(and(or(eq("username", name), eq("email", name)), eq("password", credentials.password))).firstOrNull()
    context.respond(user?.let { ApiListResponse.SuccessUser(it) } ?: ApiListResponse.Error("Wrong username, email or password"))
}
