/*
 * Glide model loader that hands every GlideUrl to OkHttpGlideStreamFetcher to be read as an
 * InputStream. Glide gets the loader from the nested Factory, which builds a new loader on each
 * build call.
 */
package com.xh.business_module.glide.okhttp;

import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;

import java.io.InputStream;

/**
 * Glide替换请求库之后，进行Glide的配置
 */
public class OkHttpGlideUrlLoader implements ModelLoader<GlideUrl, InputStream> {

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options) {
        // The GlideUrl itself is the cache key, and the fetcher reads its bytes; width, height and
        // options are ignored.
        return new LoadData<>(model, new OkHttpGlideStreamFetcher(model));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl.
        return true;
    }

    public static class Factory implements ModelLoaderFactory<GlideUrl, InputStream> {

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory multiFactory) {
            return new OkHttpGlideUrlLoader();
        }

        /**
         * The factory holds no resources, so teardown has nothing to release.
         */
        @Override
        public void teardown() {

        }
    }

}
