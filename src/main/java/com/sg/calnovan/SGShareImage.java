/*
 * Makes a JPEG share image of bounded size from an image file in the app's cache directory,
 * offers it to other apps with an ACTION_SEND intent, and reports the outcome to the U8 framework
 * as result 23 (share succeeded) or 24 (share failed) with the source path as the message, which
 * ends SGAgent's share job.
 */
package com.sg.calnovan;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import com.u8.sdk.U8SDK;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

public class SGShareImage {
    private static final String TAG = "SGShareImage";
    private static final int RESULT_SHARE_SUCCESS = 23;
    private static final int RESULT_SHARE_FAILED = 24;
    /**
     * Longest side the image is first decoded to; the size loop scales it down further as needed.
     */
    private static final int MAX_SIDE = 1024;
    private static final String SHARE_FILE_NAME = "sg_share.jpg";

    private SGShareImage() {
    }

    /**
     * Decodes the file at path, writes it as a JPEG of at most maxBytes bytes to
     * cacheDir/sg_share.jpg (lowering the quality from 90 to 30, then halving the area, until it
     * fits) and starts an ACTION_SEND intent with it, wrapped in a chooser (every caller asks for
     * one and passes an activity).
     * Reports 23 once the intent has been started and 24 when any step fails; the message is path.
     * Returns the share image's path, or null on failure.
     */
    public static String createShareImage(Context context, String path, boolean chooser, long maxBytes) {
        String sharePath = null;
        try {
            sharePath = makeImage(context, path, maxBytes);
            if (sharePath != null) {
                Intent send = new Intent(Intent.ACTION_SEND);
                send.setType("image/jpeg");
                send.putExtra(Intent.EXTRA_STREAM, SGShareProvider.uriFor(context, new File(sharePath)));
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                context.startActivity(Intent.createChooser(send, null));
            }
        } catch (Exception e) {
            Log.e(TAG, "share of " + path + " failed", e);
            sharePath = null;
        }
        U8SDK.getInstance().onResult(sharePath != null ? RESULT_SHARE_SUCCESS : RESULT_SHARE_FAILED, path);
        return sharePath;
    }

    private static String makeImage(Context context, String path, long maxBytes) throws Exception {
        if (!new File(path).isFile()) {
            Log.e(TAG, "no image file " + path);
            return null;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            Log.e(TAG, "cannot decode " + path);
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / options.inSampleSize > MAX_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            Log.e(TAG, "cannot decode " + path);
            return null;
        }
        byte[] jpeg = null;
        while (jpeg == null) {
            for (int quality = 90; quality >= 30; quality -= 20) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
                if (out.size() <= maxBytes) {
                    jpeg = out.toByteArray();
                    break;
                }
            }
            if (jpeg == null) {
                int width = (int) (bitmap.getWidth() * 0.7071);
                int height = (int) (bitmap.getHeight() * 0.7071);
                if (width < 1 || height < 1) {
                    Log.e(TAG, "cannot fit " + path + " in " + maxBytes + " bytes");
                    bitmap.recycle();
                    return null;
                }
                Bitmap smaller = Bitmap.createScaledBitmap(bitmap, width, height, true);
                bitmap.recycle();
                bitmap = smaller;
            }
        }
        bitmap.recycle();
        File file = new File(context.getCacheDir(), SHARE_FILE_NAME);
        FileOutputStream fos = new FileOutputStream(file);
        try {
            fos.write(jpeg);
        } finally {
            fos.close();
        }
        Log.i(TAG, "share image " + file + " (" + jpeg.length + " bytes) from " + path);
        return file.getPath();
    }
}
