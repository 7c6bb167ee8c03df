/*
 * Builds the API server object: one MutableData store is made, wrapped with the environment and
 * logger in an Apis, ten URL paths are bound to handler functions, and then Mongo initialization
 * runs with a context that holds that same Apis and store, before the Apis is returned.
 */
import com.example.empty3.api.addProduct
import com.example.empty3.api.addReview
import com.example.empty3.api.deleteReview
import com.example.empty3.api.getAllColas
import com.example.empty3.api.getAllDrinks
import com.example.empty3.api.getAllFoods
import com.example.empty3.api.getAllProducts
import com.example.empty3.api.loginUser
import com.example.empty3.api.registerUser
import com.example.empty3.api.updateProduct
import com.example.empty3.api.data.initializeMongo
import com.varabyte.kobweb.api.Apis
import com.varabyte.kobweb.api.ApisFactory
import com.varabyte.kobweb.api.data.MutableData
import com.varabyte.kobweb.api.env.Environment
import com.varabyte.kobweb.api.event.Events
import com.varabyte.kobweb.api.init.InitApiContext
import com.varabyte.kobweb.api.log.Logger

class ApisFactoryImpl : ApisFactory {
    override fun create(env: Environment, events: Events, logger: Logger): Apis {
        // The same instance is passed to both Apis and InitApiContext, so the handlers and the
        // initialization share one store.
        val objects = MutableData()
        val apis =  Apis(env, objects, logger)
        // Each lambda only forwards the request context to its handler.
        apis.register("/addproduct") { ctx -> addProduct(ctx) }
        apis.register("/addreview") { ctx -> addReview(ctx) }
        apis.register("/deletereview") { ctx -> deleteReview(ctx) }
        apis.register("/getallcolas") { ctx -> getAllColas(ctx) }
        apis.register("/getalldrinks") { ctx -> getAllDrinks(ctx) }
        apis.register("/getallfoods") { ctx -> getAllFoods(ctx) }
        apis.register("/getallproducts") { ctx -> getAllProducts(ctx) }
        apis.register("/login") { ctx -> loginUser(ctx) }
        apis.register("/register") { ctx -> registerUser(ctx) }
        apis.register("/updateproduct") { ctx -> updateProduct(ctx) }

        // This runs after every route is registered and before the Apis is returned.
        val ctx = InitApiContext(env, apis, objects, events, logger)
        initializeMongo(ctx)
        return apis
    }

}
