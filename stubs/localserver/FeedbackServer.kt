// Stand-in for the feedback upload of the media service (https://www.media-service.example/,
// ApiConfig.baseUrl), which can't be reached here: receives the feedback the app posts and keeps it.
package localserver

import org.json.JSONObject
import java.util.concurrent.CopyOnWriteArrayList

object FeedbackServer {
    /** The feedback received, oldest first. */
    val received = CopyOnWriteArrayList<JSONObject>()

    private var registered = false

    /** Adds the feedback handler to [LocalServer] once. */
    @Synchronized
    fun register(): LocalServer {
        if (!registered) {
            LocalServer.handle("/feedback") { exchange ->
                val status = try {
                    if (exchange.requestMethod != "POST") 405 else {
                        received.add(JSONObject(exchange.requestBody.readBytes().toString(Charsets.UTF_8)))
                        200
                    }
                } catch (e: Exception) {
                    400
                }
                exchange.sendResponseHeaders(status, -1)
                exchange.close()
            }
            registered = true
        }
        return LocalServer
    }
}
