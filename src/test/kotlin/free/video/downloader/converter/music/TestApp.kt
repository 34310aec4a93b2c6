package free.video.downloader.converter.music

import app.purchase.PurchaseAgent
import localserver.StoreServer

/**
 * The app as the tests start it (robolectric.properties): the store's URL points at the local
 * server before App.onCreate builds the purchase client, which then lasts for the whole test run.
 */
class TestApp : App() {
    override fun onCreate() {
        PurchaseAgent.baseUrl = StoreServer.register()
        super.onCreate()
    }
}
