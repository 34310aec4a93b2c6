/*
 * Holds the state of the downloading screen: the visible task list, dialog visibility, selection
 * count, premium status, ad flag and loading flag. tasks is mapped from the downloader's listener
 * list, and isPremium is mapped from the purchase entitlements, each through a stateless singleton
 * mapper. showAds is a mediator that is recomputed every time isPremium emits. Mapped values are
 * only computed while something observes them.
 */
package free.video.downloader.converter.music.downloading

import androidx.arch.core.util.Function
import androidx.databinding.ObservableInt
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.Observer
import androidx.lifecycle.Transformations
import androidx.lifecycle.ViewModel
import app.download.NovaDownloader
import app.download.dao.DownloadTask
import app.purchase.PurchaseAgent
import com.synerix.android.purchase.data.EntitlementsBean
import java.util.concurrent.CopyOnWriteArrayList

class DownloadingViewModel : ViewModel() {

    /**
     * Tasks whose files are not in the private directory.
     */
    @JvmField
    val tasks: LiveData<List<DownloadTask>> = Transformations.map(NovaDownloader.listeners, FilterTasksMapper.INSTANCE)

    /**
     * Controls dialog visibility.
     */
    @JvmField
    val dialogVisible = MutableLiveData(false)

    /**
     * An ObservableInt for data binding, unlike the LiveData fields around it.
     */
    @JvmField
    val selectedCount = ObservableInt(0)

    @JvmField
    val isPremium: LiveData<Boolean> = Transformations.map(PurchaseAgent.purchaseManager.entitlementLiveData, NonEmptyMapper.INSTANCE)
    @JvmField
    val showAds = MediatorLiveData<Boolean>().apply {
        // isPremium must be declared above this property, because initializers run in order and
        // addSource needs a non-null source.
        addSource(isPremium, ShowAdsObserver(this, this@DownloadingViewModel))
    }

    @JvmField
    val isLoading = NovaDownloader.downloadStore.loading

    private class FilterTasksMapper private constructor() : Function<CopyOnWriteArrayList<DownloadTask>, List<DownloadTask>> {

        companion object {
            val INSTANCE = FilterTasksMapper()
        }

        /**
         * Builds a new list on each emission and keeps the original order; a task with a null
         * localUri is tested as an empty path.
         */
        override fun apply(tasks: CopyOnWriteArrayList<DownloadTask>): List<DownloadTask> {
            return arrayListOf<DownloadTask>().apply {
                tasks.forEach { task ->
                    if (!NovaDownloader.isInPrivateDir(task.localUri ?: "")) {
                        add(task)
                    }
                }
            }
        }
    }

    private class NonEmptyMapper private constructor() : Function<List<EntitlementsBean>?, Boolean> {

        companion object {
            val INSTANCE = NonEmptyMapper()
        }

        /**
         * Null or empty means not premium; any entitlement at all makes it true.
         */
        override fun apply(purchases: List<EntitlementsBean>?): Boolean = !purchases.isNullOrEmpty()
    }

    private class ShowAdsObserver<T>(
        private val showAds: MediatorLiveData<Boolean>,
        private val viewModel: DownloadingViewModel
    ) : Observer<T> {
        /**
         * The emitted value is ignored, and premium status is read back from viewModel.isPremium
         * instead.
         */
        override fun onChanged(t: T) {
            // Always false for this application id
            showAds.value = ("all.video.downloader.etm.videodownloader" != "all.video.downloader.etm.videodownloader") &&
                (viewModel.isPremium.value != true)
        }
    }
}
