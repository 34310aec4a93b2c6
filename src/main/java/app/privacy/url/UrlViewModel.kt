package app.privacy.url

import j.q.b0
import j.q.s

class UrlViewModel : b0() {

    /**
     * Created with no initial value until a URL is posted.
     */
    val url = s<String>()
}
