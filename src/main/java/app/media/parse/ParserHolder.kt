/*
 * Holds one shared UrlFilterRegistry, created on the first read of parser.
 */
package app.media.parse

import app.download.filter.UrlFilterRegistry

object ParserHolder {
    val parser by lazy { UrlFilterRegistry() }
}
