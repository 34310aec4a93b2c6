/*
 * Single-method interface; implementers define what refresh does.
 */
package ui.binding.adapter

interface Refreshable {
    fun refresh()
}
