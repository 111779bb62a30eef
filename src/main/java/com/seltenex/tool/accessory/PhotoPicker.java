/*
 * Each start method launches another activity with its own request code, and the answer comes back
 * later. The one piece of state needed across that gap, the photo path, is held in the instance.
 * handleActivityResult dispatches on the code: a camera or single-image result becomes a full file
 * plus a scaled JPEG, a multi-pick becomes a list of copied files, and the file manager returns a
 * FileInfo. Every file made here goes into AppConfig.tmp_path.
 */
package com.seltenex.tool.accessory;

import android.app.Activity;
import android.content.ClipData;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.core.content.FileProvider;

import app.config.AppConfig;

import com.seltenex.tool.filemanager.activity.SDCardActivity;
import com.seltenex.tool.filemanager.bean.FileInfo;
import com.seltenex.tool.image.FileViewer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;

/**
 * Starts the camera, the gallery (one or many images) and the in-app file manager for an attach
 * screen, and turns their results into local files. The screen forwards every onActivityResult to
 * handleActivityResult; results with other request codes are ignored.
 * A camera photo is reported through onPictureResult and a gallery image through onBitmapResult;
 * either is then scaled down into a JPEG copy that is reported through onPathResult.
 */
public class PhotoPicker {
    /**
     * These codes must differ from any other request code the host activity uses, because its
     * onActivityResult passes results here.
     */
    public static final int REQUEST_TAKE_PHOTO = 1601;
    public static final int REQUEST_PICK_IMAGE = 1602;
    public static final int REQUEST_PICK_IMAGES = 1603;
    public static final int REQUEST_FILE_MANAGER = 1604;
    /** Longest side of the scaled copy. */
    private static final int MAX_SIDE = 1280;

    private Activity activity;
    /**
     * An instance that did not start the camera holds null here, so its camera result is dropped
     * unless setPhotoPath supplied the path.
     */
    private String photoPath;

    public PhotoPicker(Activity activity) {
        this.activity = activity;
    }

    public interface AccessoryCallback {
        void onPictureResult(String filePath, File file);

        void onBitmapResult(String bitmapPath, File file);

        void onImagesResult(ArrayList<Image> pathList);

        void onFileResult(FileInfo file);

        void onPathResult(String filePath, File file);
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    /**
     * The folder is created on demand. The name is prefix, then the millisecond clock, then
     * suffix, so two calls in the same millisecond with the same prefix and suffix return the same
     * file.
     */
    private static File newFile(String prefix, String suffix) {
        File dir = new File(AppConfig.tmp_path);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + suffix);
    }

    public void takePhoto() {
        File file = newFile("IMG_", ".jpg");
        photoPath = file.getAbsolutePath();
        // The camera writes into this file through a FileProvider content URI, and the grant flags
        // allow it to.
        Uri uri = FileProvider.getUriForFile(activity, FileViewer.authority, file);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        activity.startActivityForResult(intent, REQUEST_TAKE_PHOTO);
    }

    public void pickImage() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        // ACTION_GET_CONTENT returns a content URI, not a path, so handleActivityResult copies the
        // content to a local file.
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public void pickMultipleImages() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGES);
    }

    /**
     * The activity passed here, not the one the picker holds, receives the result, so that
     * activity must forward it to handleActivityResult.
     */
    public void openFileManager(Activity activity, String type) {
        SDCardActivity.start(activity, type, REQUEST_FILE_MANAGER);
    }

    public void handleActivityResult(int requestCode, int resultCode, Intent data, AccessoryCallback callback) {
        // A cancelled or failed result, or a null callback, ends here without any callback.
        if (resultCode != Activity.RESULT_OK || callback == null) {
            return;
        }
        switch (requestCode) {
            case REQUEST_TAKE_PHOTO:
                File photo = new File(photoPath == null ? "" : photoPath);
                // The camera may report OK without writing, so a missing or empty file counts as
                // no photo.
                if (!photo.exists() || photo.length() == 0) {
                    return;
                }
                callback.onPictureResult(photo.getAbsolutePath(), photo);
                // photoPath already points at the camera file, so the scaled copy is made from it.
                deliverScaledCopy(callback);
                break;
            case REQUEST_PICK_IMAGE:
                if (data == null || data.getData() == null) {
                    return;
                }
                File picked = copyToFile(data.getData());
                if (picked == null) {
                    return;
                }
                // photoPath is switched to the copy so that deliverScaledCopy reads it.
                photoPath = picked.getAbsolutePath();
                callback.onBitmapResult(picked.getAbsolutePath(), picked);
                deliverScaledCopy(callback);
                break;
            case REQUEST_PICK_IMAGES:
                if (data == null) {
                    return;
                }
                ArrayList<Uri> uris = new ArrayList<Uri>();
                // Several chosen images come back in ClipData; a single choice may arrive only
                // through getData.
                ClipData clip = data.getClipData();
                if (clip != null) {
                    for (int i = 0; i < clip.getItemCount(); i++) {
                        uris.add(clip.getItemAt(i).getUri());
                    }
                } else if (data.getData() != null) {
                    uris.add(data.getData());
                }
                ArrayList<Image> images = new ArrayList<Image>();
                for (Uri uri : uris) {
                    File f = copyToFile(uri);
                    if (f != null) {
                        // Images that fail to copy are skipped, so the list can be shorter than
                        // the selection or empty, and onImagesResult is still called.
                        images.add(new Image(f.getAbsolutePath(), f.getName(), f.length()));
                    }
                }
                callback.onImagesResult(images);
                break;
            case REQUEST_FILE_MANAGER:
                if (data == null || data.getExtras() == null) {
                    return;
                }
                // The file manager puts its choice under the "file" extra.
                FileInfo fileInfo = data.getExtras().getParcelable("file");
                if (fileInfo != null) {
                    callback.onFileResult(fileInfo);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Scales the image at photoPath so that its longer side is at most MAX_SIDE and reports the
     * JPEG copy; nothing is reported when the file is not an image.
     */
    private void deliverScaledCopy(AccessoryCallback callback) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        // This decode reads only the bounds, without allocating pixels; a non-image leaves them at
        // zero or below.
        BitmapFactory.decodeFile(photoPath, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return;
        }
        int sample = 1;
        // The sample size doubles until the longer side fits. For 4000x3000: 4000 is over 1280,
        // 4000/2 = 2000 is still over, and 4000/4 = 1000 fits, so a sample of 4 decodes about
        // 1000x750.
        while (Math.max(options.outWidth, options.outHeight) / sample > MAX_SIDE) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(photoPath, options);
        if (bitmap == null) {
            return;
        }
        File out = newFile("BMP_", ".jpg");
        OutputStream os = null;
        try {
            os = new FileOutputStream(out);
            // The copy is re-encoded as JPEG at quality 80 whatever the source format was, so any
            // alpha is lost.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 80, os);
            os.flush();
        } catch (IOException e) {
            e.printStackTrace();
            // On a write failure onPathResult is not called, although onPictureResult or
            // onBitmapResult already was.
            return;
        } finally {
            close(os);
        }
        callback.onPathResult(out.getAbsolutePath(), out);
    }

    /**
     * Copies a picked content into a new file, keeping the name's suffix.
     */
    private File copyToFile(Uri uri) {
        // The suffix comes from the URI's last segment. A segment with no dot, such as a bare id,
        // gives .jpg.
        String name = uri.getLastPathSegment() == null ? "" : uri.getLastPathSegment();
        int dot = name.lastIndexOf('.');
        File file = newFile("PIC_", dot >= 0 ? name.substring(dot) : ".jpg");
        InputStream in = null;
        OutputStream out = null;
        try {
            in = activity.getContentResolver().openInputStream(uri);
            // openInputStream may return null, and that counts as a failed copy.
            if (in == null) {
                return null;
            }
            out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            out.flush();
            return file;
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            // Both streams are closed on every path, including the early returns; close skips
            // nulls.
            close(in);
            close(out);
        }
    }

    private static void close(java.io.Closeable c) {
        if (c != null) {
            try {
                c.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
