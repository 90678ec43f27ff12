/*
 * Glide calls applyOptions while it builds its instance and registerComponents afterwards.
 * Registering for the GlideUrl-to-InputStream pair replaces Glide's default loader for that pair.
 */
package com.calvitra.catalog.glide;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;

import android.content.Context;

import java.io.InputStream;

/**
 * Decoded bitmaps prefer ARGB_8888, and GlideUrl models are loaded as InputStream through
 * CachedModelLoader.
 */
public class GlideConfiguration implements GlideModule {
  @Override
  public void applyOptions(Context context, GlideBuilder builder) {
    builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
  }

  @Override
  public void registerComponents(Context context, Glide glide) {
    // Each call creates a new factory, and with it a new OkHttpClient.
    glide.register(GlideUrl.class, InputStream.class,
        new CachedModelLoader.CachedModelLoaderFactory());
  }
}
