package com.xh.business_module.utils;

/**
 * The handwriting view's action types (0 write, 1 erase, 2 area erase, 3 area copy, 4 area cut).
 */
public class HandActionTypeUtils {

    /** True for the actions that work on a selected area (2, 3, 4). */
    public static boolean isAreaActionType(int actionType) {
        // Write (0), erase (1) and any other value give false.
        return actionType == 2 || actionType == 3 || actionType == 4;
    }
}
