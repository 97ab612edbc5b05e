/*
 * Registers a Glide module that swaps Glide's loader for GlideUrl-to-InputStream with the factory
 * from XHGlideUrlLoader, so URL image loads are fetched through the file service instead of
 * Glide's built-in HTTP stack.
 */
package com.zalnerex.service.glidemodule;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import java.io.InputStream;

public class XHGlideModule implements GlideModule {

    /**
     * Left empty, so Glide's default options are kept.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {}

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        //替换 图片加载逻辑 -> 引入盒子逻辑
        registry.replace(GlideUrl.class, InputStream.class, new XHGlideUrlLoader.XHGlideFactory());
    }
}
