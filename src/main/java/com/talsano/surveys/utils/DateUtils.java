package com.talsano.surveys.utils;

import java.util.Date;
import java.util.concurrent.TimeUnit;

public class DateUtils {

    /**
     * Time from first to second in the given unit, truncated; negative when second is earlier.
     */
    public static long DifferenceBetweenDates(Date first, Date second, TimeUnit timeUnit) {
        // convert truncates toward zero, e.g. 90 minutes gives 1 hour and -90 gives -1.
        return timeUnit.convert(second.getTime() - first.getTime(), TimeUnit.MILLISECONDS);
    }
}
