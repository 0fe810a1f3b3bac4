package com.talsano.surveys.utils

import android.content.res.Resources

import com.talsano.surveys.R

internal object ScreenUtils {

    /**
     * @return true if the screen width is regular, which is treated as landscape
     */
    @JvmStatic
    fun isLandscape(resources: Resources): Boolean {
        // Value comes from a resource qualifier, so it follows the current configuration, not the
        // device orientation sensor.
        return resources.getBoolean(R.bool.isWidthRegular)
    }
}
