/*
 * Hands out a SharedPreferences store by its name.
 */
package com.autonavi.business.map.sp;

import android.content.SharedPreferences;

public interface IMapSharedPreferences {
    SharedPreferences getSharedPreferences(String name);
}
