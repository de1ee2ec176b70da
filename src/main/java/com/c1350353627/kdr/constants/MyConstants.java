/*
 * Holds the user's last located address in one shared static field.
 */
package com.c1350353627.kdr.constants;

import android.location.Address;

public class MyConstants {

    /**
     * 用户所在位置，未定位时为null
     */
    public static Address address;
}
