package com.talsano.surveys.entities.views

/**
 * A view whose value can be checked quietly, before the user submits, to enable the submit button.
 */
interface InitialValidationView<T> {
    fun bindInitialValidation(validator: (T) -> Boolean)

    /**
     * Gives the validator's result for the current value without showing an error.
     */
    fun isInitiallyValid(): Boolean
}
