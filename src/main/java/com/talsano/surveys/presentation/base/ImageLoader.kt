package com.talsano.surveys.presentation.base

import android.graphics.BitmapFactory
import android.os.Handler
import android.os.Looper
import android.widget.ImageView
import java.net.URL
import kotlin.concurrent.thread

/**
 * Loads an image from a URL on a background thread and shows it in a view; an image that cannot
 * be loaded leaves the view as it was.
 */
class ImageLoader {
    fun load(url: String, target: ImageView) {
        // A daemon thread, so a slow download does not keep the JVM alive.
        thread(isDaemon = true) {
            // A bad URL, a failed download or data decodeStream cannot read all leave the bitmap
            // null.
            val bitmap = runCatching {
                URL(url).openStream().use { BitmapFactory.decodeStream(it) }
            }.getOrNull()
            if (bitmap != null) {
                // Views may only be changed on the main thread.
                Handler(Looper.getMainLooper()).post { target.setImageBitmap(bitmap) }
            }
        }
    }
}
