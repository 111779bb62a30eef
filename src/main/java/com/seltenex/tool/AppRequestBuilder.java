/*
 * Extends Glide's RequestBuilder so that chained option and load calls keep returning
 * AppRequestBuilder instead of the base type. Every override forwards to the same RequestBuilder
 * method and casts the result back, adding no state of its own. Instances come from
 * AppRequestManager.as, which Glide's asBitmap, asDrawable and load paths go through, so a chain
 * started from AppRequestManager stays typed as AppRequestBuilder until a target is given.
 */
package com.seltenex.tool;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.Priority;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.Key;
import com.bumptech.glide.load.Option;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.BaseRequestOptions;
import com.bumptech.glide.request.RequestListener;

import java.io.File;

/**
 * Glide request builder whose methods return this type.
 */
public class AppRequestBuilder<TranscodeType> extends RequestBuilder<TranscodeType> implements Cloneable {

  /**
   * Package-private, so only classes in this package can create builders; AppRequestManager.as
   * passes its Glide, itself, the resource class and its context.
   */
  AppRequestBuilder(
      Glide glide,
      RequestManager requestManager,
      Class<TranscodeType> transcodeClass,
      Context context) {
    super(glide, requestManager, transcodeClass, context);
  }

  /**
   * Each cast in this class holds because the base method returns either this builder or a copy
   * made by clone, and a clone keeps the runtime class AppRequestBuilder.
   */
  @Override
  public AppRequestBuilder<TranscodeType> addListener(
      RequestListener<TranscodeType> requestListener) {
    return (AppRequestBuilder<TranscodeType>) super.addListener(requestListener);
  }

  /**
   * Copies the settings of the given options onto this builder and returns the builder for further
   * chaining.
   */
  @Override
  public AppRequestBuilder<TranscodeType> apply(BaseRequestOptions<?> o) {
    return (AppRequestBuilder<TranscodeType>) super.apply(o);
  }

  /**
   * The unchecked cast is needed because clone is declared on the base type with its own generic
   * result; the copy keeps this builder's runtime class and transcode type.
   */
  @SuppressWarnings("unchecked")
  @Override
  public AppRequestBuilder<TranscodeType> clone() {
    return (AppRequestBuilder<TranscodeType>) super.clone();
  }

  @Override
  public AppRequestBuilder<TranscodeType> decode(Class<?> clazz) {
    return (AppRequestBuilder<TranscodeType>) super.decode(clazz);
  }

  @Override
  public AppRequestBuilder<TranscodeType> diskCacheStrategy(DiskCacheStrategy diskCacheStrategy) {
    return (AppRequestBuilder<TranscodeType>) super.diskCacheStrategy(diskCacheStrategy);
  }

  @Override
  public AppRequestBuilder<TranscodeType> downsample(DownsampleStrategy downsampleStrategy) {
    return (AppRequestBuilder<TranscodeType>) super.downsample(downsampleStrategy);
  }

  @Override
  public AppRequestBuilder<TranscodeType> error(int resourceId) {
    return (AppRequestBuilder<TranscodeType>) super.error(resourceId);
  }

  @Override
  public AppRequestBuilder<TranscodeType> load(File file) {
    return (AppRequestBuilder<TranscodeType>) super.load(file);
  }

  @Override
  public AppRequestBuilder<TranscodeType> load(Integer resourceId) {
    return (AppRequestBuilder<TranscodeType>) super.load(resourceId);
  }

  /**
   * Accepts any model type; Glide picks the loader from the model's class when the request runs.
   */
  @Override
  public AppRequestBuilder<TranscodeType> load(Object model) {
    return (AppRequestBuilder<TranscodeType>) super.load(model);
  }

  @Override
  public AppRequestBuilder<TranscodeType> load(String string) {
    return (AppRequestBuilder<TranscodeType>) super.load(string);
  }

  @Override
  public AppRequestBuilder<TranscodeType> optionalCenterInside() {
    return (AppRequestBuilder<TranscodeType>) super.optionalCenterInside();
  }

  @Override
  public AppRequestBuilder<TranscodeType> optionalCircleCrop() {
    return (AppRequestBuilder<TranscodeType>) super.optionalCircleCrop();
  }

  @Override
  public AppRequestBuilder<TranscodeType> optionalFitCenter() {
    return (AppRequestBuilder<TranscodeType>) super.optionalFitCenter();
  }

  /**
   * Fixed target size in pixels, used instead of the size Glide would take from the view.
   */
  @Override
  public AppRequestBuilder<TranscodeType> override(int width, int height) {
    return (AppRequestBuilder<TranscodeType>) super.override(width, height);
  }

  @Override
  public AppRequestBuilder<TranscodeType> priority(Priority priority) {
    return (AppRequestBuilder<TranscodeType>) super.priority(priority);
  }

  @Override
  public <Y> AppRequestBuilder<TranscodeType> set(Option<Y> option, Y value) {
    return (AppRequestBuilder<TranscodeType>) super.set(option, value);
  }

  @Override
  public AppRequestBuilder<TranscodeType> signature(Key o) {
    return (AppRequestBuilder<TranscodeType>) super.signature(o);
  }

  /**
   * Scales the requested size by the factor, for example 0.5 asks for half the target width and
   * height; Glide accepts values from 0 to 1.
   */
  @Override
  public AppRequestBuilder<TranscodeType> sizeMultiplier(float sizeMultiplier) {
    return (AppRequestBuilder<TranscodeType>) super.sizeMultiplier(sizeMultiplier);
  }

  @Override
  public AppRequestBuilder<TranscodeType> skipMemoryCache(boolean b) {
    return (AppRequestBuilder<TranscodeType>) super.skipMemoryCache(b);
  }

  @Override
  public AppRequestBuilder<TranscodeType> transform(Transformation<Bitmap> transformation) {
    return (AppRequestBuilder<TranscodeType>) super.transform(transformation);
  }

  @Override
  public AppRequestBuilder<TranscodeType> useAnimationPool(boolean isCacheable) {
    return (AppRequestBuilder<TranscodeType>) super.useAnimationPool(isCacheable);
  }

}
