package com.calvitra.catalog.glide;

import H0.c_2;

import N0.d_2;
import N0.l_2;
import N0.m_2;

import N3.p_2;

import android.content.Context;

import network.UrlFetcher;

/**
 * Every fetcher this loader makes shares the single bitmapPool. The width and height are ignored.
 */
public class CachedModelLoader implements l_2 {
  private final p_2 bitmapPool;

  public CachedModelLoader(p_2 bitmapPool) {
    this.bitmapPool = bitmapPool;
  }

  @Override
  public c_2 a(Object model, int width, int height) {
    return createFetcher((d_2) model, width, height);
  }

  public c_2 createFetcher(d_2 uriLoader, int width,
      int height) {
    return new UrlFetcher(bitmapPool, uriLoader);
  }

  public static class CachedModelLoaderFactory implements m_2 {
    private p_2 bitmapPool;

    public CachedModelLoaderFactory() {
      // The no-argument factory creates its own p_2, and every loader it builds shares it.
      this(new p_2());
    }

    public CachedModelLoaderFactory(p_2 bitmapPool) {
      this.bitmapPool = bitmapPool;
    }

    @Override
    public l_2 a(Context context, N0.c_2 factories) {
      return new CachedModelLoader(bitmapPool);
    }

    @Override
    public void b() {
    }
  }
}
