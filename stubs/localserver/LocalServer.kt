// Stand-in for the servers the app names (purchase store, online versions, feedback, the video
// sites): none can be reached here, so runs and tests point the app's URL settings at this one
// local HTTP server on 127.0.0.1, which keeps a handler for each server and does its work.
package localserver

import com.sun.net.httpserver.HttpHandler
import com.sun.net.httpserver.HttpServer
import java.net.InetSocketAddress
import java.util.concurrent.Executors

object LocalServer {
    private var server: HttpServer? = null

    /** "http://127.0.0.1:port/" once started. */
    val baseUrl: String
        get() = "http://127.0.0.1:${server!!.address.port}/"

    @Synchronized
    fun start(): LocalServer {
        if (server == null) {
            server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
                executor = Executors.newCachedThreadPool()
                start()
            }
        }
        return this
    }

    /** Serves the requests under [path] with [handler]. */
    fun handle(path: String, handler: HttpHandler) {
        start()
        server!!.createContext(path, handler)
    }
}
