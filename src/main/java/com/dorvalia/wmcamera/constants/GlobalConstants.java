/*
 * Holds process-wide mutable state; sLocationBo stays null until something assigns it.
 */
package com.dorvalia.wmcamera.constants;

import com.dorvalia.wmcamera.orm.bo.location.LocationBO;

public class GlobalConstants {
    /** The last located place, shown by the location stickers. */
    public static LocationBO sLocationBo;
}
