/*
 * Glide model loader that turns each GlideUrl into a load backed by XHStreamFetcher. Glide calls
 * XHGlideFactory.build, which looks up the file service from BoxServer and caches it in a static
 * field shared by all factory instances. Each loader passes that service and the factory's timeout
 * into a new fetcher for every request.
 */
package com.zalnerex.service.glidemodule;

import android.content.Context;

import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.Options;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.bumptech.glide.load.model.MultiModelLoaderFactory;
import com.zalnerex.service.box.BoxServer;
import com.zalnerex.service.file.AbsFileService;

import java.io.InputStream;

public class XHGlideUrlLoader implements ModelLoader<GlideUrl, InputStream>{

    private final AbsFileService fileService;

    private long timeout;

    private XHGlideUrlLoader(AbsFileService fileService, long timeout){
        this.fileService = fileService;
        this.timeout = timeout;
    }

    @Override
    public LoadData<InputStream> buildLoadData(GlideUrl model, int width, int height, Options options){
        // A new fetcher is made per request because it holds that load's stream and response body;
        // the GlideUrl itself serves as the source key.
        return new LoadData<>(model, new XHStreamFetcher(fileService, model, timeout));
    }

    @Override
    public boolean handles(GlideUrl model) {
        // Accepts every GlideUrl, including empty ones, which the fetcher later reports as a
        // failed load.
        return true;
    }

    public static class XHGlideFactory implements ModelLoaderFactory<GlideUrl, InputStream> {

        private long timeout;

        private static volatile AbsFileService innerService;

        public XHGlideFactory(){
            // A timeout of 0 leaves the download request's own timeout in place, since the fetcher
            // only applies values above 10000.
            this(0);
        }

        public XHGlideFactory(long timeout){
            this.timeout = timeout;
        }

        private static AbsFileService getInnerService() {
            // Double-checked locking on a volatile field means BoxServer is asked at most once
            // while it returns a non-null service; a null result is not cached, so the next build
            // asks again.
            if(innerService == null){
                synchronized (XHGlideFactory.class){
                    if(innerService == null){
                        innerService = BoxServer.getInstance().getFileService();
                    }
                }
            }
            return innerService;
        }

        @Override
        public ModelLoader<GlideUrl, InputStream> build(MultiModelLoaderFactory factories) {
            return new XHGlideUrlLoader(getInnerService(), timeout);
        }

        @Override
        public void teardown() {
        }
    }

}
