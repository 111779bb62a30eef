package com.seltenex.tool;

import android.graphics.Bitmap;

import com.bumptech.glide.Priority;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestOptions;

/**
 *
 * Glide请求选项，各方法返回本类型
 */

public final class AppRequestOptions extends RequestOptions implements Cloneable {

  /**
   * Every override calls the superclass and casts the result. The cast holds as long as the
   * superclass returns this object or a clone of it, keeping the runtime type AppRequestOptions.
   */
  @Override
  public AppRequestOptions signature(Key o) {
    return (AppRequestOptions) super.signature(o);
  }

  @Override
  public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public AppRequestOptions c0(boolean b) {
    return (AppRequestOptions) super.c0(b);
  }

  @Override
  public AppRequestOptions d0(Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.d0(transformation);
  }

  @Override
  public AppRequestOptions h0(boolean isCacheable) {
    return (AppRequestOptions) super.h0(isCacheable);
  }

  @Override
  public AppRequestOptions apply(BaseRequestOptions<?> o) {
    return (AppRequestOptions) super.apply(o);
  }

  @Override
  public AppRequestOptions b() {
    return (AppRequestOptions) super.b();
  }

  /**
   * Object.clone keeps the runtime class, so the copy is still an AppRequestOptions.
   */
  @Override
  public AppRequestOptions clone() {
    return (AppRequestOptions) super.clone();
  }

  @Override
  public AppRequestOptions decode(Class<?> clazz) {
    return (AppRequestOptions) super.decode(clazz);
  }

  @Override
  public AppRequestOptions diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestOptions) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public AppRequestOptions downsample(DownsampleStrategy downsampleStrategy) {
    return (AppRequestOptions) super.downsample(downsampleStrategy);
  }

  @Override
  public AppRequestOptions i(int resourceId) {
    return (AppRequestOptions) super.i(resourceId);
  }

  @Override
  public AppRequestOptions j() {
    return (AppRequestOptions) super.j();
  }

  @Override
  public AppRequestOptions N() {
    return (AppRequestOptions) super.N();
  }

  @Override
  public AppRequestOptions O() {
    return (AppRequestOptions) super.O();
  }

  @Override
  public AppRequestOptions P() {
    return (AppRequestOptions) super.P();
  }

  @Override
  public AppRequestOptions Q() {
    return (AppRequestOptions) super.Q();
  }

  /**
   * Same pattern: only the return type is narrowed, so chained calls keep returning
   * AppRequestOptions.
   */
  @Override
  public AppRequestOptions override(int width, int height) {
    return (AppRequestOptions) super.override(width, height);
  }

  @Override
  public AppRequestOptions priority(Priority priority) {
    return (AppRequestOptions) super.priority(priority);
  }

  @Override
  public <Y> AppRequestOptions set(Option<Y> option, Y value) {
    return (AppRequestOptions) super.set(option, value);
  }
}
