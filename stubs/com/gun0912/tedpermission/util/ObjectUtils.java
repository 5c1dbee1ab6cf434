// Stand-in for com.gun0912.tedpermission.util.ObjectUtils (not served): only isEmpty, for the permission list.
package com.gun0912.tedpermission.util;

public final class ObjectUtils {
    private ObjectUtils() {
    }

    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }
}
