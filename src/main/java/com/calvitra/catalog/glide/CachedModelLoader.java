/*
 * A Glide model loader that turns each GlideUrl into an OkHttpStreamFetcher, so image bytes are
 * fetched through a single OkHttpClient. The factory builds every loader over that client. The
 * requested width and height are not used.
 */
package com.calvitra.catalog.glide;

import com.bumptech.glide.load.data.DataFetcher;

import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;

import com.squareup.okhttp.OkHttpClient;

import android.content.Context;

import com.bumptech.glide.integration.okhttp.OkHttpStreamFetcher;

public class CachedModelLoader implements ModelLoader {
  private final OkHttpClient bitmapPool;

  public CachedModelLoader(OkHttpClient bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public DataFetcher getResourceFetcher(Object model, int width, int height) {
    // Models other than GlideUrl fail this cast with a ClassCastException; GlideConfiguration
    // registers the factory only for GlideUrl.
    return createFetcher((GlideUrl) model, width, height);
  }

  public DataFetcher createFetcher(GlideUrl uriLoader, int width,
      int height) {
    return new OkHttpStreamFetcher(bitmapPool, uriLoader);
  }

  public static class CachedModelLoaderFactory implements ModelLoaderFactory {
    private OkHttpClient bitmapPool;

    public CachedModelLoaderFactory() {
      // The no-argument factory creates its own OkHttpClient, and every loader it builds shares it.
      this(new OkHttpClient());
    }

    public CachedModelLoaderFactory(OkHttpClient bitmapPool) {
      this.bitmapPool = bitmapPool;
    }

    @Override
    public ModelLoader build(Context context, GenericLoaderFactory factories) {
      return new CachedModelLoader(bitmapPool);
    }

    @Override
    public void teardown() {
    }
  }
}
