package app.privacy.policy

import j.q.b0
import j.q.s

class ConsentViewModel : b0() {

    /**
     * Starts as false regardless of any stored consent.
     */
    val consent = s<Boolean>(false)
}
