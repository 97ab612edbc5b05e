package com.xh.business_module.glide.okhttp;

import com.bumptech.glide.request.RequestOptions;

/**
 * The request options type of the GlideRequests API in this package: GlideRequests stores its
 * default options as this subclass, and a plain RequestOptions is applied onto a new one.
 */
public final class GlideOptions extends RequestOptions implements Cloneable {
}
