package com.calvitra.catalog.glide;

import C0.i_2;
import C0.j_2;

import N0.d_2;

import android.content.Context;

import java.io.InputStream;

/**
 * Decoded bitmaps prefer ARGB_8888, and d_2 models are loaded as InputStream through
 * CachedModelLoader.
 */
public class GlideConfiguration implements Y0.a_2 {
  @Override
  public void a(Context context, j_2 builder) {
    builder.b(G0.a_2.PREFER_ARGB_8888);
  }

  @Override
  public void b(Context context, i_2 glide) {
    glide.s(d_2.class, InputStream.class,
        new CachedModelLoader.CachedModelLoaderFactory());
  }
}
