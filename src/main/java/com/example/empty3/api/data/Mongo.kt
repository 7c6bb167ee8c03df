/*
 * Puts one MongoDatabase into Kobweb's shared Data at init time and exposes typed product and user
 * collections over it for the handlers.
 */
package com.example.empty3.api.data

import com.example.empty3.api.Product
import com.example.empty3.api.User
import com.mongodb.kotlin.client.coroutine.MongoClient
import com.mongodb.kotlin.client.coroutine.MongoDatabase
import com.varabyte.kobweb.api.data.Data
import com.varabyte.kobweb.api.data.add
import com.varabyte.kobweb.api.data.getValue
import com.varabyte.kobweb.api.init.InitApiContext

/**
 * Shares the database of the server that the system property mongodb.uri names with the handlers.
 */
fun initializeMongo(context: InitApiContext) {
    // The property is read once, here, so tests must set it before this runs.
    context.data.add(MongoClient.create(System.getProperty("mongodb.uri", "mongodb://localhost:27017")).getDatabase("empty3"))
}

/**
 * Each access looks the database up again and returns a collection handle typed to Product or
 * User.
 */
val Data.products get() = getValue<MongoDatabase>().getCollection<Product>("products")
val Data.users get() = getValue<MongoDatabase>().getCollection<User>("users")
