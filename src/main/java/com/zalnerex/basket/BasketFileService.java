/*
 * Wraps FileService with a given config so BasketManager can hold typed basket file services.
 */
package com.zalnerex.basket;

import com.zalnerex.service.ServiceConfig;
import com.zalnerex.service.file.FileService;

/**
 * 篮子文件服务
 */
public class BasketFileService extends FileService {

    public BasketFileService(ServiceConfig config) {
        super(config);
    }
}
