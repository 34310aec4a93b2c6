package app.network2

import o.e0
import o.q0.c
import java.util.concurrent.TimeUnit

/**
 * Builds the shared client for HttpFetcher with three timeouts all set from timeoutSeconds.
 */
object ClientFactory: () -> e0 {
    override fun invoke(): e0 {
        val builder: e0.a = e0.a()
        // Reads timeoutSeconds at build time only.
        builder.y = c.b("timeout", HttpFetcher.timeoutSeconds, TimeUnit.SECONDS)
        builder.z = c.b("timeout", HttpFetcher.timeoutSeconds, TimeUnit.SECONDS)
        builder.A = c.b("timeout", HttpFetcher.timeoutSeconds, TimeUnit.SECONDS)
        return e0(builder)
    }
}
