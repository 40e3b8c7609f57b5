// Stand-in for the uCrop library (com.yalantis.ucrop), which cannot be had here.
// Written from the app's caller, CorrectDetailActivity, which starts it through UCrop.getIntent.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Crops without asking: it takes the largest centred rectangle of the requested aspect ratio from
 * the source image, writes it as JPEG to the output uri and finishes with RESULT_OK and the output
 * uri, or with RESULT_CANCELED when the image cannot be read or written.
 */
public class UCropActivity extends Activity {

    /** Longest side decoded; larger images are subsampled to keep memory bounded. */
    private static final int MAX_SIDE = 2048;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        String title = in.getStringExtra(UCrop.EXTRA_TOOLBAR_TITLE);
        if (title != null) setTitle(title);
        Uri source = in.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = in.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = in.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        boolean ok = false;
        if (source != null && output != null) {
            try {
                Bitmap image = decode(source);
                if (image != null) {
                    Bitmap cropped = crop(image, ratioX, ratioY);
                    try (OutputStream out = open(output)) {
                        ok = out != null && cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
                    }
                }
            } catch (IOException | SecurityException e) {
                ok = false;
            }
        }
        if (ok) {
            setResult(RESULT_OK, new Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    /** A file uri is written directly; any other goes through the content resolver. */
    private OutputStream open(Uri output) throws IOException {
        if ("file".equals(output.getScheme()) && output.getPath() != null) {
            return new FileOutputStream(output.getPath());
        }
        return getContentResolver().openOutputStream(output);
    }

    /** Reads the image, subsampled to at most MAX_SIDE, and turned upright from its EXIF data. */
    private Bitmap decode(Uri source) throws IOException {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        try (InputStream s = getContentResolver().openInputStream(source)) {
            if (s == null) return null;
            BitmapFactory.decodeStream(s, null, bounds);
        }
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) return null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = 1;
        while (Math.max(bounds.outWidth, bounds.outHeight) / opts.inSampleSize > MAX_SIDE) {
            opts.inSampleSize *= 2;
        }
        Bitmap bitmap;
        try (InputStream s = getContentResolver().openInputStream(source)) {
            bitmap = s == null ? null : BitmapFactory.decodeStream(s, null, opts);
        }
        if (bitmap == null) return null;
        int degrees = 0;
        try (InputStream s = getContentResolver().openInputStream(source)) {
            if (s != null) {
                int o = new ExifInterface(s).getAttributeInt(
                        ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                degrees = o == ExifInterface.ORIENTATION_ROTATE_90 ? 90
                        : o == ExifInterface.ORIENTATION_ROTATE_180 ? 180
                        : o == ExifInterface.ORIENTATION_ROTATE_270 ? 270 : 0;
            }
        } catch (IOException e) {
            degrees = 0; // no readable EXIF: keep the image as decoded
        }
        if (degrees == 0) return bitmap;
        Matrix m = new Matrix();
        m.postRotate(degrees);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
    }

    /** The largest centred rectangle with width:height = ratioX:ratioY; the whole image without a ratio. */
    private static Bitmap crop(Bitmap image, float ratioX, float ratioY) {
        int w = image.getWidth(), h = image.getHeight();
        if (ratioX <= 0 || ratioY <= 0) return image;
        int cropW = w, cropH = Math.round(w * ratioY / ratioX);
        if (cropH > h) {
            cropH = h;
            cropW = Math.round(h * ratioX / ratioY);
        }
        cropW = Math.max(1, Math.min(cropW, w));
        cropH = Math.max(1, Math.min(cropH, h));
        return Bitmap.createBitmap(image, (w - cropW) / 2, (h - cropH) / 2, cropW, cropH);
    }
}
