/*
 * Gives access to the ViewGroup that holds a blackboard view.
 */
package com.xh.business_module.interfaces;

import android.view.ViewGroup;

public interface IBlackboard {
    ViewGroup getBlackboardContainer();
}
