/*
 * Lazily builds one mutable list holding both filters on first access.
 */
package app.download.filter

class UrlFilterRegistry {

    val filters by lazy { arrayListOf<UrlFilter>(ExtensionFilter(), MediaUrlFilter()) }

}
