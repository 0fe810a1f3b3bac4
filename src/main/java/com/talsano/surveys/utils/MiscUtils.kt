/*
 * Decides whether a survey's recurrence allows showing it again, and builds a debug string from an
 * object's fields by reflection.
 */
package com.talsano.surveys.utils

import com.talsano.surveys.entities.survey.Survey
import java.lang.reflect.Field
import java.lang.reflect.Modifier
import java.util.Date
import java.util.LinkedList
import java.util.concurrent.TimeUnit

internal fun ifRecurringApplies(survey: Survey, lastPresented: Date?): Boolean {
    return when {
        survey.settings?.recurring == true && lastPresented == null -> true
        survey.settings?.recurring == true && lastPresented != null -> {
            // Due only when the elapsed seconds strictly exceed recurringPeriod. With a period of
            // 3600, a survey presented 7200 seconds ago qualifies, and one presented exactly 3600
            // seconds ago does not.
            survey.settings!!.recurringPeriod < DateUtils.DifferenceBetweenDates(
                lastPresented,
                Date(),
                TimeUnit.SECONDS
            )
        }
        else -> {
            false
        }
    }
}

internal fun isRecurring(survey: Survey) = survey.settings?.recurring == true

/**
 * Walks the class and every superclass, listing non-static fields with the subclass first, giving
 * for example "Foo=[a=1, b=null]".
 */
internal fun reflectionToString(obj: Any): String {
    val entries = LinkedList<String>()
    var cls: Class<*>? = obj.javaClass
    while (cls != null) {
        val fields = cls.declaredFields
        val instanceFields = ArrayList<Field>()
        for (field in fields) {
            if (!Modifier.isStatic(field.modifiers)) {
                instanceFields.add(field)
            }
        }
        for (field in instanceFields) {
            field.isAccessible = true
            entries.add("${field.name}=${field.get(obj)?.toString()?.trim()}")
        }
        cls = cls.superclass
    }
    return "${obj.javaClass.simpleName}=[${entries.joinToString(", ")}]"
}
