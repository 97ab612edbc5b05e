/*
 * Supplies the two service configurations the base basket config asks for, each pairing a fixed
 * service code with the 3000 value returned by getTimeout.
 */
package com.xh.business_module.schoolmode.config;

import com.zalnerex.basket.BasketConfig;
import com.zalnerex.service.ServiceConfig;

import org.jetbrains.annotations.NotNull;

public class MyBasketConfig extends BasketConfig {

    @NotNull
    @Override
    public ServiceConfig basketSmartClassConfig() {
        return new ServiceConfig("BSB301004", getTimeout());
    }

    @NotNull
    @Override
    public ServiceConfig basketFileServiceConfig() {
        return new ServiceConfig("SB103013", getTimeout());
    }

    @Override
    protected long getTimeout() {
        return 3000;
    }
}
