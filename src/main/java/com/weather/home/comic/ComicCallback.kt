package com.weather.home.comic

/** Result of one [ComicRequest.loadHS] call, delivered on OkHttp's thread. */
interface ComicCallback {
    /** [data] is the server's Base64 result (an image, a video, or for type 25 a JSON of scores). */
    fun finish(data: String?)

    fun error()
}
