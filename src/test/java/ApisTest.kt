/*
 * Drives the handlers end to end through ApisFactoryImpl against an in-memory mongo-java-server.
 * Each request is built as a POST carrying a JSON body and an "id" parameter. call returns the raw
 * response text, and response decodes it as an ApiListResponse.
 */
import com.example.empty3.api.*
import com.example.empty3.api.ApiListResponse.*
import com.varabyte.kobweb.api.env.Environment
import com.varabyte.kobweb.api.http.*
import de.bwaldvogel.mongo.MongoServer
import de.bwaldvogel.mongo.backend.memory.MemoryBackend
import java.lang.reflect.Proxy
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.Json
import kotlinx.serialization.serializer
import org.junit.jupiter.api.*
import org.junit.jupiter.api.Assertions.*

class ApisTest {
    // JUnit creates a new instance for each test by default, so every test gets its own empty
    // server.
    private val server = MongoServer(MemoryBackend())
    private val apis = run {
        // Binds the server and points initializeMongo at its port before the factory runs. The 500
        // ms selection timeout makes the shut-down-server test fail quickly instead of waiting.
        System.setProperty("mongodb.uri", "mongodb://localhost:${server.bind().port}/?serverSelectionTimeoutMS=500")
        ApisFactoryImpl().create(Environment.DEV, noop(), noop())
    }
    private val cola = Product("1", "Cola", 1.5, "cola")
    private val food = Product("2", "Bread", 2.0, "food")
    private val user = User("ann@example.com", "ann", "secret")
    private val review = Comment("ann", 5, "Great")

    // Builds an instance of interface T whose every method returns null, for factory arguments
    // these tests do not use.
    private inline fun <reified T> noop() = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(T::class.java)) { _, _, _ -> null } as T

    // The connection details hold empty or zero values because the handlers never read them. An
    // unknown route makes handle return null, and the !! then throws.
    private fun call(route: String, body: Any = "", id: String = "") = runBlocking {
        val details = Request.Connection.Details("http", "1.1", "", "", 0, "", "", 0, "", 0)
        // The serializer is looked up from the runtime class, so Product, User, Comment and the
        // default String body all encode.
        val json = Json.encodeToString(serializer(body.javaClass), body).toByteArray()
        val request = MutableRequest(Request.Connection(details, details), HttpMethod.POST, mapOf("id" to id), mapOf(), mapOf(), mapOf(), json, null)
        apis.handle("/$route", request)!!.body.decodeToString()
    }

    private fun response(route: String, body: Any = "") = Json.decodeFromString(ListResponseSerializer, call(route, body))

    @Test
    fun productsAreAddedUpdatedAndListedByCategory() {
        assertEquals("true", call("addproduct", cola))
        // Food is inserted at 9.0 and then replaced by the 2.0 version, so the listings show only
        // the updated one.
        assertEquals("true", call("addproduct", food.copy(price = 9.0)))
        assertEquals("true", call("updateproduct", food))
        // Id "3" matches nothing, so no document is replaced or added.
        assertEquals("false", call("updateproduct", food.copy(id = "3")))
        assertEquals(SuccessProducts(listOf(cola, food)), response("getallproducts"))
        assertEquals(SuccessProducts(listOf(cola)), response("getallcolas"))
        assertEquals(SuccessProducts(listOf()), response("getalldrinks"))
        assertEquals(SuccessProducts(listOf(food)), response("getallfoods"))
    }

    @Test
    fun reviewIsAddedAndDeleted() {
        call("addproduct", cola)
        // No product has id "9", so nothing is modified.
        assertEquals("false", call("addreview", review, "9"))
        assertEquals("true", call("addreview", review, "1"))
        assertEquals(SuccessProducts(listOf(cola.copy(reviews = listOf(review)))), response("getallproducts"))
        assertEquals("true", call("deletereview", review, "1"))
        // The review was already pulled, so modifiedCount is 0.
        assertEquals("false", call("deletereview", review, "1"))
    }

    @Test
    fun failingDatabaseAnswersError() {
        // Once the server is down, find fails and respondWithProducts turns the exception into
        // Error.
        server.shutdown()
        assertInstanceOf<Error>(response("getallproducts"))
    }

    @Test
    fun registeredUserLogsInByUsernameOrEmail() {
        assertEquals(SuccessUser(user), response("register", user))
        // The username is already taken.
        assertInstanceOf<Error>(response("register", user.copy(email = "b@example.com")))
        // The email is already taken.
        assertInstanceOf<Error>(response("register", user.copy(username = "bob")))
        assertEquals(SuccessUser(user), response("login", UserCredentials("ann", "secret")))
        assertEquals(SuccessUser(user), response("login", UserCredentials("ann@example.com", "secret")))
        // The username matches, but the password does not.
        assertInstanceOf<Error>(response("login", UserCredentials("ann", "x")))
    }

    @Test
    fun bodyWithoutDataOrMessageIsLoadingAndANonObjectFails() {
        // These assertions expect an empty object to decode as Loading and a JSON array to be
        // rejected with IllegalArgumentException.
        assertEquals(Loading, Json.decodeFromString(ListResponseSerializer, "{}"))
        assertThrows<IllegalArgumentException> { Json.decodeFromString(ListResponseSerializer, "[]") }
    }
}
