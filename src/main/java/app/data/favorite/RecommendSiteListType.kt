/*
 * Gson type token for deserializing a JSON array of RecommendSiteBean.
 */
package app.data.favorite

import com.google.gson.reflect.TypeToken
import free.video.downloader.converter.music.data.RecommendSiteBean

class RecommendSiteListType : TypeToken<List<RecommendSiteBean>>()
