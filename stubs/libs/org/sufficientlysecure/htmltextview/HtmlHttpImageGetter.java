// Stand-in for the html-textview library (org.sufficientlysecure.htmltextview), which cannot be had here.
// Written from the app's caller, CanvasFragment, which passes the HtmlTextView to the constructor.
package org.sufficientlysecure.htmltextview;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.TextView;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Image getter for http(s) img sources. It returns at once a placeholder as wide as the text view
 * and one line high, downloads the image on a background thread, and then draws it scaled to the
 * text view's width in the placeholder's place. Other sources keep the empty placeholder.
 */
public class HtmlHttpImageGetter implements Html.ImageGetter {

    private static final ExecutorService LOADER = Executors.newSingleThreadExecutor();

    private final TextView textView;

    public HtmlHttpImageGetter(TextView textView) {
        this.textView = textView;
    }

    @Override
    public Drawable getDrawable(String source) {
        Holder holder = new Holder();
        holder.setBounds(0, 0, availableWidth(), Math.max(1, textView.getLineHeight()));
        if (source != null && (source.startsWith("http://") || source.startsWith("https://"))) {
            LOADER.execute(() -> {
                Bitmap bitmap = download(source);
                if (bitmap != null) textView.post(() -> show(holder, bitmap));
            });
        }
        return holder;
    }

    private void show(Holder holder, Bitmap bitmap) {
        int width = Math.min(availableWidth(), bitmap.getWidth());
        int height = Math.max(1, Math.round((float) bitmap.getHeight() * width / bitmap.getWidth()));
        holder.image = new BitmapDrawable(textView.getResources(), bitmap);
        holder.image.setBounds(0, 0, width, height);
        holder.setBounds(0, 0, width, height);
        textView.setText(textView.getText()); // lays the text out again around the new size
    }

    private int availableWidth() {
        int w = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
        return w > 0 ? w : textView.getResources().getDisplayMetrics().widthPixels;
    }

    private static Bitmap download(String source) {
        HttpURLConnection conn = null;
        try {
            conn = (HttpURLConnection) new URL(source).openConnection();
            conn.setConnectTimeout(15000);
            conn.setReadTimeout(15000);
            try (InputStream in = conn.getInputStream()) {
                return BitmapFactory.decodeStream(in);
            }
        } catch (Exception e) {
            return null; // the placeholder stays
        } finally {
            if (conn != null) conn.disconnect();
        }
    }

    /** Draws the downloaded image once there is one; nothing before. */
    private static final class Holder extends Drawable {
        Drawable image;

        @Override
        public void draw(Canvas canvas) {
            if (image != null) image.draw(canvas);
        }

        @Override
        public void setAlpha(int alpha) {
            if (image != null) image.setAlpha(alpha);
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
            if (image != null) image.setColorFilter(colorFilter);
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
