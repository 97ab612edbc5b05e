package com.xh.business_module.desktophelper.upstate

import com.xh.business_module.desktophelper.UpClassStateHelper

/**
 * The class modes name the class state they wrap ClassState; it is the state that
 * UpClassStateHelper keeps (default, up, end, pause ...).
 */
typealias ClassState = UpClassStateHelper.UpClassState
