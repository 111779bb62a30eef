/*
 * Glide request options subclass whose overrides only forward to RequestOptions and cast the
 * result back, so option chains built here keep the AppRequestOptions type. It adds no fields of
 * its own. AppRequestManager converts any plain RequestOptions to this type before storing it as
 * the manager default, and the class is final, so the casts rely on this exact runtime class.
 */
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

  @Override
  public AppRequestOptions signature(Key o) {
    return (AppRequestOptions) super.signature(o);
  }

  @Override
  public AppRequestOptions sizeMultiplier(float sizeMultiplier) {
    return (AppRequestOptions) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public AppRequestOptions skipMemoryCache(boolean b) {
    return (AppRequestOptions) super.skipMemoryCache(b);
  }

  @Override
  public AppRequestOptions transform(Transformation<Bitmap> transformation) {
    return (AppRequestOptions) super.transform(transformation);
  }

  @Override
  public AppRequestOptions useAnimationPool(boolean isCacheable) {
    return (AppRequestOptions) super.useAnimationPool(isCacheable);
  }

  /**
   * Copies the settings of another options object onto this one; AppRequestManager uses it to turn
   * a plain RequestOptions into this type.
   */
  @Override
  public AppRequestOptions apply(BaseRequestOptions<?> o) {
    return (AppRequestOptions) super.apply(o);
  }

  /**
   * Forwards to the base autoClone, after which later option calls work on copies instead of this
   * object, so a shared default is not changed by a chain built from it.
   */
  @Override
  public AppRequestOptions autoClone() {
    return (AppRequestOptions) super.autoClone();
  }

  /**
   * The copy has the same runtime class, so the cast to AppRequestOptions holds.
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
  public AppRequestOptions error(int resourceId) {
    return (AppRequestOptions) super.error(resourceId);
  }

  /**
   * fitCenter is applied in its required form, unlike the optional variants below, which only take
   * effect for resource types Glide knows how to transform.
   */
  @Override
  public AppRequestOptions fitCenter() {
    return (AppRequestOptions) super.fitCenter();
  }

  @Override
  public AppRequestOptions optionalCenterCrop() {
    return (AppRequestOptions) super.optionalCenterCrop();
  }

  @Override
  public AppRequestOptions optionalCenterInside() {
    return (AppRequestOptions) super.optionalCenterInside();
  }

  @Override
  public AppRequestOptions optionalCircleCrop() {
    return (AppRequestOptions) super.optionalCircleCrop();
  }

  @Override
  public AppRequestOptions optionalFitCenter() {
    return (AppRequestOptions) super.optionalFitCenter();
  }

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
