package com.talsano.surveys.presentation.base

import android.content.Context
import android.widget.Toast

/**
 * Shows validation errors of the survey screens as a short toast.
 */
class ErrorDisplayer {
    /**
     * Must be called on a thread with a Looper, normally the main thread, as Toast requires.
     */
    fun displayError(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show()
    }
}
