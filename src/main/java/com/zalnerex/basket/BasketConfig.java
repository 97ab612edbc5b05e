/*
 * Supplies one shared config object that builds the service configs used by BasketManager, each
 * pairing a fixed service type code with the same timeout.
 */
package com.zalnerex.basket;

import com.zalnerex.service.ServiceConfig;

/**
 * @description: 配置管理
 */
public class BasketConfig {
    private static BasketConfig basketConfig = new BasketConfig();

    public static BasketConfig getBasketConfig() {
        return basketConfig;
    }

    public ServiceConfig basketSmartClassConfig() {
        return new ServiceConfig("BSB301005", getTimeout());
    }

    public ServiceConfig basketFileServiceConfig() {
        return new ServiceConfig("BSB301008", getTimeout());
    }

    public ServiceConfig schoolBasketSmartClassConfig() {
        return new ServiceConfig("BSB301004", getTimeout());
    }

    public ServiceConfig schoolBasketFileServiceConfig() {
        return new ServiceConfig("SB103013", getTimeout());
    }

    /**
     * 自动重新检测
     */
    public boolean autoReCheck() {
        return true;
    }

    /**
     * All four configs built here take their timeout from this method, so overriding it in a
     * subclass changes every one of them.
     */
    protected long getTimeout() {
        return 15000L;
    }
}
