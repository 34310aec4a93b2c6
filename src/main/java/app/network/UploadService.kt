/*
 * Declares a Retrofit POST whose full target URL and raw body are supplied on each call.
 */
package app.network

import okhttp3.RequestBody
import retrofit2.Call
import retrofit2.http.Body
import retrofit2.http.POST
import retrofit2.http.Url

interface UploadService {
    @POST
    fun upload(@Url url: String, @Body body: RequestBody): Call<Void>
}
