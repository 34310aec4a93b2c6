/*
 * Gson type token for the home site list, a RecommendSiteBean array.
 */
package app.data.favorite

import com.google.gson.reflect.TypeToken
import free.video.downloader.converter.music.data.RecommendSiteBean

class WebSiteListType : TypeToken<List<RecommendSiteBean>>()
