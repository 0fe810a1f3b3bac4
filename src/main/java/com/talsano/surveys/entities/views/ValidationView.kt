package com.talsano.surveys.entities.views

/**
 * A view that checks its value on submit and shows the error text when the check fails.
 */
interface ValidationView<T> {
    /**
     * Binds the check that is run on submit; errorText may be null.
     */
    fun bindValidation(errorText: String?, validator: (T) -> Boolean)

    fun validate(): Boolean

    fun isValid(): Boolean
}
