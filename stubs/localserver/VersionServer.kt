// Stand-in for the online-version server (https://version-api.example/, VersionController.baseUrl),
// which can't be reached here: answers appsOnlineVersions from a data file of online versions and
// keeps the reportAppChannelVersion reports it accepts.
package localserver

import com.sun.net.httpserver.HttpExchange
import org.json.JSONObject
import java.io.File
import java.util.concurrent.CopyOnWriteArrayList

object VersionServer {
    /** A JSON object: package name → { distribution channel → online version }; read on each request. */
    var dataFile = File("stubs/localserver/online_versions.json")

    /** The channel-version reports accepted, oldest first. */
    val reports = CopyOnWriteArrayList<JSONObject>()

    private var registered = false

    /** Adds this server's handlers to [LocalServer] once. */
    @Synchronized
    fun register(): LocalServer {
        if (!registered) {
            LocalServer.handle("/appsOnlineVersions") { exchange ->
                answer(exchange) { request ->
                    val version = JSONObject(dataFile.readText())
                        .optJSONObject(request.optString("app_package_name"))
                        ?.optString(request.optString("app_dist_channel"))
                    if (version.isNullOrEmpty()) {
                        JSONObject().put("code", 404).put("msg", "No online version for this app and channel")
                    } else {
                        JSONObject().put("code", 200).put("data", JSONObject().put("version", version))
                    }
                }
            }
            LocalServer.handle("/reportAppChannelVersion") { exchange ->
                answer(exchange) { request ->
                    reports.add(request)
                    JSONObject().put("code", 200)
                }
            }
            registered = true
        }
        return LocalServer
    }

    /** Refuses a request without an api key or a JSON body; otherwise sends [reply]'s JSON. */
    private fun answer(exchange: HttpExchange, reply: (JSONObject) -> JSONObject) {
        val (status, body) = try {
            if (exchange.requestMethod != "POST" || exchange.requestHeaders.getFirst("x-api-key").isNullOrEmpty()) {
                401 to JSONObject().put("code", 401)
            } else {
                200 to reply(JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
            }
        } catch (e: Exception) {
            400 to JSONObject().put("code", 400)
        }
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json; charset=utf-8")
        exchange.sendResponseHeaders(status, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }
}
