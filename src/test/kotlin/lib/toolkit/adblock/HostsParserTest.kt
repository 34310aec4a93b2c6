/*
 * Checks that the hosts parser turns hosts-file text into a set of lowercase host names, using
 * both the shipped zip and a handwritten sample.
 */
package lib.toolkit.adblock

import org.junit.Assert.assertEquals
import org.junit.Test
import java.io.File
import java.io.StringReader
import java.util.zip.ZipFile

class HostsParserTest {

    @Test
    fun shippedListGivesItsHosts() {
        // Only the zip's first entry is read; the path is relative to the directory the tests run
        // in.
        val hosts = ZipFile(File("src/main/assets/ad_hosts.zip")).use { zip ->
            HostsParser().parse(zip.getInputStream(zip.entries().nextElement()).reader())
        }
        assertEquals(
            setOf("ads.example.com", "adserver.example.net", "tracker.example.org", "pagead.example.com"),
            hosts
        )
    }

    @Test
    fun commentsAndAddressesAreNotHosts() {
        // Comment lines, blank lines, leading addresses, trailing comments and a one-word line
        // yield nothing; C.Example.com comes back lowercased.
        val text = "# list\n\n127.0.0.1 a.example.com b.example.com # two\n0.0.0.0\tC.Example.com\nlonely\n"
        assertEquals(
            setOf("a.example.com", "b.example.com", "c.example.com"),
            HostsParser().parse(StringReader(text))
        )
    }
}
