/*
 * Glide request manager whose builders and default options are this package's subclasses. Its as
 * override is the single place AppRequestBuilder instances are made; asBitmap, asDrawable and the
 * load overloads reach it through the base class, which is why their results can be cast. Options
 * handed to setRequestOptions are converted to AppRequestOptions before the base stores them.
 */
package com.seltenex.tool;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.manager.Lifecycle;
import com.bumptech.glide.manager.RequestManagerTreeNode;
import com.bumptech.glide.request.RequestOptions;

import java.io.File;

/**
 * Glide request manager that creates {@link AppRequestBuilder}s and wraps request options
 * in {@link AppRequestOptions}.
 */
public class AppRequestManager extends RequestManager {

  public AppRequestManager(
      Glide glide,
      Lifecycle lifecycle,
      RequestManagerTreeNode treeNode,
      Context context) {
    super(glide, lifecycle, treeNode, context);
  }

  /**
   * Replaces the base factory so every builder from this manager, including those made by asBitmap
   * and asDrawable, is an AppRequestBuilder.
   */
  @Override
  public <ResourceType> AppRequestBuilder<ResourceType> as(
      Class<ResourceType> resourceClass) {
    return new AppRequestBuilder<>(glide, this, resourceClass, context);
  }

  @Override
  public AppRequestBuilder<Bitmap> asBitmap() {
    return (AppRequestBuilder<Bitmap>) super.asBitmap();
  }

  @Override
  public AppRequestBuilder<Drawable> asDrawable() {
    return (AppRequestBuilder<Drawable>) super.asDrawable();
  }

  @Override
  public AppRequestBuilder<Drawable> load(File file) {
    return (AppRequestBuilder<Drawable>) super.load(file);
  }

  @Override
  public AppRequestBuilder<Drawable> load(Integer resourceId) {
    return (AppRequestBuilder<Drawable>) super.load(resourceId);
  }

  @Override
  public AppRequestBuilder<Drawable> load(String string) {
    return (AppRequestBuilder<Drawable>) super.load(string);
  }

  @Override
  protected void setRequestOptions(RequestOptions options) {
    // An AppRequestOptions passes through as is; any other RequestOptions is copied into a new
    // AppRequestOptions by apply.
    super.setRequestOptions(options instanceof AppRequestOptions ? (AppRequestOptions) options : new AppRequestOptions().apply(options));
  }
}
