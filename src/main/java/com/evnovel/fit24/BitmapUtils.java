/*
 * Decodes image files into bitmaps sized for display, using EXIF data to choose a thumbnail or a
 * sample size and to turn the picture upright; it also names a scratch capture file and saves
 * bitmaps as JPEG. loadBitmapFromUri only turns the URI's path into a File for loadBitmap.
 * loadBitmap downsamples first, shrinks small results further with computeScale and BitmapScaler,
 * and finishes with rotateBitmap. Callers get null when the file's EXIF data can't be read.
 */
package com.evnovel.fit24;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public abstract class BitmapUtils {
    /**
     * Factor that would bring the shorter side to 100 pixels; e.g. a 400 by 300 bitmap gives
     * 100/300, about 0.33.
     */
    private static float computeScale(Bitmap bm) {
        int wid = bm.getWidth();
        int hei = bm.getHeight();
        int shorter = wid > hei ? hei : wid;
        return 100f / shorter;
    }

    /**
     * Rotates with filtering and recycles the source unless it is already recycled, so the caller
     * must use only the returned bitmap afterwards.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();

        Matrix mtx = new Matrix();
        mtx.postRotate(rotation);
        
        Bitmap rotatedBitmap = Bitmap.createBitmap(bitmap, 0, 0, w, h, mtx, true);
        if (!bitmap.isRecycled()) {
            bitmap.recycle();
        }
        return rotatedBitmap;
    }

    /**
     * Only the URI's path is used, so it must name a local file.
     */
    public static Bitmap loadBitmapFromUri(Uri imageUri, int maxDimen, Integer rotateDegs) {
        File file = new File(imageUri.getPath());
        return loadBitmap(file, maxDimen, rotateDegs);
    }

    /**
     * A maxDimen of 100 or less takes the small path (thumbnail or sampled decode). Larger values
     * sample the full image so its shorter side lands near maxDimen. Returns null when
     * ExifInterface can't read the file.
     */
    public static Bitmap loadBitmap(File file, int maxDimen, Integer rotateDegs) {
        try {            
            ExifInterface exif = new ExifInterface(file.getAbsolutePath());
            Bitmap bitmap = null;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inPurgeable = true;
            opts.inInputShareable = true;
            opts.inScaled = true;
            if (maxDimen <= 100) {
                // The embedded EXIF thumbnail is decoded as is, with no sample size and no
                // rescaling.
                if (exif.hasThumbnail()) {
                    byte[] dat = exif.getThumbnail();
                    bitmap = BitmapFactory.decodeByteArray(dat, 0, dat.length, opts);
                } else {
                    int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
                    int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);
    
                    int imgShorter = width < height ? width : height;
                    if (imgShorter > 0) {
                        // inSampleSize grows in powers of two until it reaches the size ratio;
                        // e.g. a shorter side of 1200 gives ratio 12 and sampleSize 16.
                        int ratio = imgShorter / 100;
                        int sampleSize = 1;
                        while (sampleSize < ratio) {
                            sampleSize *= 2;
                        }
                        opts.inSampleSize = sampleSize;
                    } else {
                        // Reached when EXIF lacks width or height, so the -1 defaults leave
                        // imgShorter not positive and a fixed sample size of 4 is used.
                        opts.inSampleSize = 4;
                    }
                    FileInputStream in = null;
                    try {
                        in = new FileInputStream(file);
                        bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                        if (bitmap != null) {
                            float scale = computeScale(bitmap);
                            // Rescales only when the decoded shorter side is over 200 pixels. E.g.
                            // with no EXIF sizes, a 2000 pixel side sampled by 4 decodes to 500,
                            // scale 0.2, so it is shrunk toward 100; a 150 pixel side stays as
                            // decoded.
                            if (scale < 0.5) {
                                Bitmap scaledBitmap = BitmapScaler.scaleBitmap(bitmap, scale);
                                if (!bitmap.isRecycled()) {
                                    bitmap.recycle();
                                }
                                bitmap = scaledBitmap;
                            }
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        if (in != null) {
                            in.close();
                        }
                    }
                }                
            } else {
                int width = exif.getAttributeInt(ExifInterface.TAG_IMAGE_WIDTH, -1);
                int height = exif.getAttributeInt(ExifInterface.TAG_IMAGE_LENGTH, -1);

                int imgShorter = width < height ? width : height;
                if (imgShorter > 0) {
                    // E.g. a shorter side of 3000 with maxDimen 800 gives ratio 3 and sampleSize
                    // 4, so the decoded side is about 750. Rounding up to a power of two can leave
                    // it below maxDimen, and a side smaller than maxDimen gives ratio 0 and
                    // sampleSize 1.
                    int ratio = imgShorter / maxDimen;
                    int sampleSize = 1;
                    while (sampleSize < ratio) {
                        sampleSize *= 2;
                    }
                    opts.inSampleSize = sampleSize;
                } else {
                    opts.inSampleSize = 4;
                }
                bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
            }                        
            // Orientation values 6, 8 and 3 are the EXIF codes for 90, 270 and 180 degree
            // clockwise turns; any other value, or none, leaves the bitmap as decoded.
            if (bitmap != null) {
                if (rotateDegs != null) {
                    rotateDegs = 0;
                }
                // apply the EXIF orientation
                if ("6".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                    if (rotateDegs != null) {
                        rotateDegs = 90;
                    }
                    bitmap = rotateBitmap(bitmap, 90);
                } else if ("8".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                    if (rotateDegs != null) {
                        rotateDegs = 270;
                    }
                    bitmap = rotateBitmap(bitmap, 270); 
                } else if("3".equalsIgnoreCase(exif.getAttribute(ExifInterface.TAG_ORIENTATION))) {
                    if (rotateDegs != null) {
                        rotateDegs = 180;
                    }
                    bitmap = rotateBitmap(bitmap, 180); 
                }
            }
            return bitmap;
        } catch (IOException e) {
            e.printStackTrace();
        }
        return null;
    }

    public static Uri getTempImageUri(Context context) {
        // Every call returns the same file name in the external cache, so a new capture replaces
        // the previous one.
        return Uri.fromFile(new File(context.getExternalCacheDir(), "tmp.jpg"));
    }

    public static Uri saveBitmapToGallery(Context context, Bitmap pic) {
        File picDir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "ToBeThin");
        // If the folder is missing and can't be made, an app-private directory from getDir with
        // mode 0 is used. mkdir creates only the last level, so it also fails when the public
        // pictures directory doesn't exist.
        if (!picDir.exists() && !picDir.mkdir()) {
            picDir = context.getDir("ToBeThin", 0);
            if (picDir == null) {
                return null;
            }
        }
        // The millisecond timestamp keeps names distinct across saves made at different times.
        String fn = "diet_" + System.currentTimeMillis() + ".jpg";
        File pf = new File(picDir, fn);
        try {
            FileOutputStream fs = new FileOutputStream(pf);
            // JPEG at quality 90; an IOException while writing returns null instead of a URI.
            pic.compress(Bitmap.CompressFormat.JPEG, 90, fs);
            fs.close();
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return Uri.fromFile(pf);                    
    }
}
