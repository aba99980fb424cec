/*
 * Three integer status codes plus a source-only annotation that lets lint restrict annotated ints
 * to those codes.
 */
package com.teltaza.delivery.data;

import androidx.annotation.IntDef;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

public class UserStatusTypeIntDef {
    /**
     * Discarded after compilation, so it costs nothing at runtime.
     */
    @Retention(RetentionPolicy.SOURCE)
    @IntDef({AVAILABLE,NOT_AVAILABLE,OUT_FOR_DELIVERY})
    public @interface GlobalType {
    }

    public static final int NOT_AVAILABLE = 0;
    public static final int AVAILABLE = 1;
    public static final int OUT_FOR_DELIVERY = 2;
}
