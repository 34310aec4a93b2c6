package app.data.favorite

import j.q.s

/**
 * Shared observable for whether the search bar is shown.
 */
object SearchBarState {
    val showSearchBar = s<Boolean>()
}
