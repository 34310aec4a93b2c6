/*
 * Holds the web history list that observers see as LiveData, rebuilt from database rows by
 * updateHistoryCache.
 */
package app.media.db

import android.text.TextUtils
import androidx.lifecycle.MutableLiveData
import java.util.concurrent.CopyOnWriteArrayList

public object WebHistoryCache {

    public val historyLiveData: MutableLiveData<CopyOnWriteArrayList<WebHistoryBean>> =
        MutableLiveData<CopyOnWriteArrayList<WebHistoryBean>>()

    // keeps only entries with a title, at most 50 of them
    public fun updateHistoryCache(dataList: List<WebHistoryBean>?) {
        // A null list posts an empty list, and the rest is skipped because tmpDataList is then
        // null too.
        if (dataList == null) {
            historyLiveData.postValue(CopyOnWriteArrayList<WebHistoryBean>())
        }
      val tmpDataList: MutableList<WebHistoryBean>? = dataList?.filter { !TextUtils.isEmpty(it.title) }?.toMutableList()
        tmpDataList?.run {
            var len: Int = this.size
            // With 70 titled rows len becomes 50; with 12 it stays 12.
            len = if (len > 50) {
                50
            } else {
                len
            }
            val finalList = this.subList(0, len)
            // The current value is refilled in place, so holders of that list see the new entries
            // before the posted copy arrives on the main thread.
            historyLiveData.value.run {
                this?.clear()
                this?.addAll(finalList)
            }
            historyLiveData.postValue(CopyOnWriteArrayList<WebHistoryBean>(finalList))
        }

    }
}
