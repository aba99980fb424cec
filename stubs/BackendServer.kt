/*
 * Stand-in for the delivery backend, which can't be had here (stubs/ holds only this replacement).
 * An HTTP server on 127.0.0.1 that answers the POST paths of RequestURL with the ResponseBase
 * envelope (response, hasError, errorCode, message), computed from its own state, which starts
 * from backend-data.json beside this file. Requests other than login, join, forgot password and
 * the payment report need "Authorization: JWT <token>" with a token that login issued (else 401);
 * a body that is not JSON gets 400, a failure inside a handler 500. The tests and the start command
 * run it in-process.
 */
package stubs

import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Collections
import java.util.Locale
import java.util.UUID

class BackendServer(private val dataFile: File = File("stubs/backend-data.json")) {

    class Area(val id: Int, val name: String)
    class Branch(val id: Int, val address: String, val phone: String, val email: String)
    class Address(val id: Int, var address: String?, val locality: String, val city: String, val state: String, val pin: String, val isdefault: Boolean)
    class Customer(val name: String, val phone: String, var address: Address?)
    class Item(val name: String, val image: String, val qty: Int, val price: Double)
    class Account(val userId: Int, var name: String, var email: String, var phone: String, var password: String, var status: Int, var areas: List<Int>) {
        var token: String? = null
        var deviceId: String? = null
    }
    class Order(val id: Int, val boyId: Int, val customer: Int, val branch: Int, var status: Int, val paymentmode: Int, val daysAgo: Int,
                val time: String, val deliveryCharge: Double, val tax: Double, val items: List<Item>) {
        var deliveryTime: String? = null
    }
    class Data(val areas: List<Area>, val branches: List<Branch>, val customers: List<Customer>, val accounts: MutableList<Account>, val orders: List<Order>)

    private val gson = Gson()
    lateinit var data: Data
    /** The paths asked for, in order. */
    val requests: MutableList<String> = Collections.synchronizedList(ArrayList())

    /** Starts the state anew from the data file. */
    fun reset() {
        data = gson.fromJson(dataFile.readText(), Data::class.java)
        requests.clear()
    }
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
    val url: String get() = "http://127.0.0.1:${server.address.port}/"

    private class Reply(val code: Int, val body: Any?)

    init {
        reset()
        server.createContext("/api/delivery/") { exchange -> respond(exchange) }
        server.start()
    }

    fun stop() = server.stop(0)

    private fun respond(exchange: HttpExchange) {
        val path = exchange.requestURI.path.removePrefix("/api/delivery/")
        requests.add(path)
        val reply = try {
            val body = gson.fromJson(exchange.requestBody.reader().readText(), JsonElement::class.java)
            if (body == null || !body.isJsonObject) Reply(400, null) else synchronized(this) { handle(path, body.asJsonObject, exchange) }
        } catch (e: com.google.gson.JsonParseException) {
            Reply(400, null)
        } catch (e: Exception) {
            Reply(500, null)
        }
        val bytes = if (reply.body == null) ByteArray(0) else gson.toJson(reply.body).toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
        exchange.close()
    }

    private fun ok(response: Any?, message: String? = null) =
        Reply(200, mapOf("response" to response, "hasError" to false, "errorCode" to 0, "message" to message))

    private fun error(message: String, response: Any? = null) =
        Reply(200, mapOf("response" to response, "hasError" to true, "errorCode" to 1, "message" to message))

    private fun handle(path: String, body: JsonObject, exchange: HttpExchange): Reply {
        fun str(name: String) = body.get(name)?.takeUnless { it.isJsonNull }?.asString ?: ""
        fun int(name: String) = body.get(name)?.asInt ?: 0
        when (path) {
            "login" -> {
                val account = data.accounts.find { it.phone == str("phone") && it.password == str("password") }
                    ?: return error("Invalid phone number or password")
                account.token = UUID.randomUUID().toString()
                account.deviceId = exchange.requestHeaders.getFirst("DEVICEID")
                return ok(login(account))
            }
            "join" -> {
                if (data.accounts.any { it.phone == str("phone") })
                    return error("This phone number is already registered", mapOf("message" to "This phone number is already registered"))
                val account = Account((data.accounts.maxOfOrNull { it.userId } ?: 0) + 1, str("name"), str("email"), str("phone"), str("password"), 0, emptyList())
                data.accounts.add(account)
                return ok(mapOf("message" to "Welcome ${account.name}, you can now log in"))
            }
            "send-link-for-password" -> {
                val account = data.accounts.find { it.email.equals(str("emailId"), ignoreCase = true) }
                    ?: return error("No account uses this email")
                return ok("A link to reset your password has been sent to ${account.email}")
            }
            "dailysales-boy-report" -> {
                val date = try {
                    SimpleDateFormat("yyyy-M-d", Locale.ENGLISH).apply { isLenient = false }.parse(str("date"))
                } catch (e: java.text.ParseException) {
                    return error("Invalid date")
                }
                val day = SimpleDateFormat("yyyy-MM-dd", Locale.ENGLISH).format(date)
                val delivered = data.orders.filter { it.boyId == int("userId") && it.status == 5 && dayOf(it, "yyyy-MM-dd") == day }
                val cash = delivered.filter { it.paymentmode == 1 }.sumOf { net(it) }
                val online = delivered.filter { it.paymentmode != 1 }.sumOf { net(it) }
                return ok(mapOf("cashTotal" to money(cash), "onlineTotal" to money(online), "grandTotal" to money(cash + online)))
            }
        }
        val account = data.accounts.find { it.token != null && exchange.requestHeaders.getFirst("Authorization") == "JWT ${it.token}" }
        if (account == null || (body.has("userId") && int("userId") != account.userId)) return Reply(401, null)
        val order = data.orders.find { it.id == int("orderId") && it.boyId == account.userId }
        return when (path) {
            "change-password" -> {
                if (account.password != str("oldPassword")) return error("Old password is wrong")
                account.password = str("newPassword")
                ok("Password changed")
            }
            "edit-profile" -> {
                if (data.accounts.any { it !== account && it.phone == str("phone") }) return error("This phone number is already registered")
                account.name = str("name")
                account.email = str("email")
                account.phone = str("phone")
                ok(login(account))
            }
            "user-change-status" -> {
                val label = listOf("Not available", "Available", "Out for delivery").getOrNull(int("type")) ?: return error("Unknown status")
                account.status = int("type")
                ok(mapOf("message" to "Status changed to $label"))
            }
            "get-areas" -> ok(mapOf("areaList" to data.areas.map { mapOf("name" to it.name, "id" to it.id, "status" to (it.id in account.areas)) }))
            "add-update-boy-areas" -> {
                val chosen = body.getAsJsonArray("selectedAreas")?.map { it.asInt } ?: emptyList()
                if (chosen.isEmpty() || chosen.any { id -> data.areas.none { it.id == id } }) return error("Unknown delivery area")
                account.areas = chosen
                ok("Delivery areas saved")
            }
            "get-boy-orders" -> ok(mapOf("orderList" to rows(account) { it.status in 2..4 }, "rejectedList" to emptyList<Any>()))
            "get-completed-orders" -> finished(account) { it.daysAgo == 0 }
            "get-past-orders" -> finished(account) { it.daysAgo > 0 }
            "accept-reject-order" -> {
                if (order == null) return error("Order not found")
                if (order.status != 2) return ok(mapOf("orderId" to order.id, "status" to 2))
                order.status = if (body.get("accept")?.asBoolean == true) 3 else 7
                ok(mapOf("orderId" to order.id, "status" to order.status))
            }
            "get-order-details" -> if (order == null) error("Order not found") else ok(details(order))
            "order-status-update" -> {
                if (order == null) return error("Order not found")
                when {
                    order.status == 3 && int("status") == 4 -> order.deliveryTime = str("time")
                    order.status == 4 && int("status") == 5 -> {}
                    else -> return error("Order ${order.id} can't move from status ${order.status} to ${int("status")}")
                }
                order.status = int("status")
                ok(mapOf("orderId" to order.id, "status" to order.status))
            }
            "logout" -> {
                account.token = null
                ok(null, "Logged out")
            }
            else -> Reply(404, null)
        }
    }

    private fun login(account: Account) = mapOf("userId" to account.userId, "userStatus" to account.status, "name" to account.name,
        "email" to account.email, "phone" to account.phone, "accessToken" to account.token)

    /** This account's orders that pass the filter, as rows of the order lists. */
    private fun rows(account: Account, filter: (Order) -> Boolean) = data.orders.filter { it.boyId == account.userId && filter(it) }.map { o ->
        val customer = data.customers[o.customer]
        mapOf("id" to o.id, "userName" to customer.name, "orderNumber" to "ORD-${o.id}", "phone" to customer.phone, "status" to o.status, "address" to customer.address)
    }

    /** Delivered and cancelled orders of the chosen days in orderList, rejected ones in rejectedList. */
    private fun finished(account: Account, day: (Order) -> Boolean) =
        ok(mapOf("orderList" to rows(account) { day(it) && (it.status == 5 || it.status == 6) }, "rejectedList" to rows(account) { day(it) && it.status == 7 }))

    private fun details(o: Order): Map<String, Any?> {
        val customer = data.customers[o.customer]
        return mapOf(
            "itemList" to o.items.map { mapOf("selectedQty" to it.qty, "name" to it.name, "image" to it.image, "offerPrice" to it.price, "actualPrice" to it.price) },
            "orderId" to o.id, "ordernumber" to "ORD-${o.id}", "customerName" to customer.name, "phone" to customer.phone,
            "orderdate" to "${dayOf(o, "dd MMM, yyyy")} ${o.time}", "ordertime" to (o.deliveryTime ?: o.time), "image" to o.items.first().image,
            "paymentmode" to o.paymentmode, "status" to o.status, "deliveryCharge" to o.deliveryCharge, "tax" to o.tax,
            "netpayable" to net(o), "totalPrice" to subtotal(o), "deliveryAddress" to customer.address,
            "branchAddress" to data.branches.first { it.id == o.branch })
    }

    private fun dayOf(o: Order, pattern: String): String =
        SimpleDateFormat(pattern, Locale.ENGLISH).format(Calendar.getInstance().apply { add(Calendar.DAY_OF_YEAR, -o.daysAgo) }.time)

    private fun subtotal(o: Order) = o.items.sumOf { it.price * it.qty }

    private fun net(o: Order) = subtotal(o) + o.deliveryCharge + o.tax

    private fun money(amount: Double) = String.format(Locale.ENGLISH, "QAR %.2f", amount)
}
