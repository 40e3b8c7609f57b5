// Stand-in for the TextBannerView library (com.superluo.textbannerlibrary), which cannot be had here.
// Written from the app's callers: setDatas(List<String>) and setItemOnClickListener(...).
package com.superluo.textbannerlibrary;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

/** Shows one line at a time and moves to the next line every few seconds; a click reports the shown line. */
public class TextBannerView extends FrameLayout {

    private static final long INTERVAL_MS = 3000;

    private final TextView line;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<String> datas = new ArrayList<>();
    private int position;
    private ITextBannerItemClickListener itemClickListener;
    private boolean cycling;

    private final Runnable next = new Runnable() {
        @Override
        public void run() {
            if (datas.size() < 2) {
                cycling = false;
                return;
            }
            position = (position + 1) % datas.size();
            show();
            line.setTranslationY(getHeight());
            line.animate().translationY(0).setDuration(300).start();
            handler.postDelayed(this, INTERVAL_MS);
        }
    };

    public TextBannerView(Context context) {
        this(context, null);
    }

    public TextBannerView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Unlike the library, which reads its own XML attributes such as the interval and the text
     * size, this stub hands attrs only to FrameLayout and applies none of them: the text style,
     * the three-second interval and the 300 ms slide are fixed.
     */
    public TextBannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        line = new TextView(context);
        line.setSingleLine(true);
        line.setEllipsize(TextUtils.TruncateAt.END);
        line.setGravity(Gravity.CENTER_VERTICAL);
        addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        setOnClickListener(v -> {
            if (itemClickListener != null && position < datas.size()) {
                itemClickListener.onItemClick(datas.get(position), position);
            }
        });
    }

    /** Replaces the lines and starts again from the first one. */
    public void setDatas(List<String> list) {
        datas.clear();
        if (list != null) datas.addAll(list);
        position = 0;
        show();
        stopCycling();
        if (isAttachedToWindow()) startCycling();
    }

    public void setItemOnClickListener(ITextBannerItemClickListener listener) {
        itemClickListener = listener;
    }

    private void show() {
        line.setText(position < datas.size() ? datas.get(position) : "");
    }

    private void startCycling() {
        if (!cycling && datas.size() > 1) {
            cycling = true;
            handler.postDelayed(next, INTERVAL_MS);
        }
    }

    private void stopCycling() {
        cycling = false;
        handler.removeCallbacks(next);
        line.animate().cancel();
        line.setTranslationY(0);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startCycling();
    }

    @Override
    protected void onDetachedFromWindow() {
        stopCycling();
        super.onDetachedFromWindow();
    }
}
