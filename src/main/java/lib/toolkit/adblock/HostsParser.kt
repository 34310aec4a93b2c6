package lib.toolkit.adblock

import java.io.BufferedReader
import java.io.Reader

/**
 * Reads a hosts file: each line is an address followed by one or more host names; `#` starts a
 * comment. The address is dropped and the host names are kept.
 */
class HostsParser {

    fun parse(reader: Reader): Set<String> {
        val hosts = HashSet<String>()
        BufferedReader(reader).useLines { lines ->
            for (line in lines) {
                val fields = line.substringBefore('#').trim().split(Regex("\\s+"))
                if (fields.size > 1) {
                    // Lowercased so names that differ only in case collapse into one entry in the
                    // set.
                    hosts.addAll(fields.drop(1).map { it.lowercase() })
                }
            }
        }
        return hosts
    }
}
