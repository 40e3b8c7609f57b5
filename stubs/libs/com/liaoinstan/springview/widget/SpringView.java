// Stand-in for the SpringView library (com.liaoinstan.springview), which cannot be had here.
// Written from the app's callers only: setHeader/setFooter/setListener/setEnableFooter/onFinishFreshAndLoad.
package com.liaoinstan.springview.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A FrameLayout holding one scrolling child. Pulling down while the child cannot scroll up past the
 * header's height calls {@link OnFreshListener#onRefresh()} and keeps the header shown until
 * {@link #onFinishFreshAndLoad()}; pulling up at the bottom, when the footer is enabled, does the
 * same with {@link OnFreshListener#onLoadmore()} and the footer.
 */
public class SpringView extends FrameLayout {

    /** Called when a pull is released past the threshold. */
    public interface OnFreshListener {
        void onRefresh();

        void onLoadmore();
    }

    /** Supplies the header or footer view and is told how the pull goes. */
    public abstract static class DragHander {
        /** Creates the view; called once by setHeader/setFooter. */
        public abstract View getView(ViewGroup parent);

        /** The pull moved; distance is in pixels, always positive. */
        public void onPull(View view, int distance, boolean pastThreshold) {
        }

        /** The refresh or load has started and the view stays shown. */
        public void onWorking(View view) {
        }

        /** The view has gone back out of sight. */
        public void onReset(View view) {
        }
    }

    private static final float DAMPING = 0.5f;
    private static final int DEFAULT_THRESHOLD_DP = 60;
    private static final int IDLE = 0, PULLING_DOWN = 1, PULLING_UP = 2, REFRESHING = 3, LOADING = 4;

    private final int touchSlop;
    private OnFreshListener listener;
    private DragHander header, footer;
    private View headerView, footerView;
    private boolean footerEnabled = true;
    private int state = IDLE;
    private float downY;
    private float offset; // > 0 shows the header, < 0 shows the footer
    private ValueAnimator settle;

    public SpringView(Context context) {
        this(context, null);
    }

    public SpringView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SpringView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setListener(OnFreshListener listener) {
        this.listener = listener;
    }

    public void setHeader(DragHander header) {
        if (headerView != null) removeView(headerView);
        this.header = header;
        headerView = header == null ? null : header.getView(this);
        if (headerView != null) addView(headerView, new LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
        applyOffset();
    }

    public void setFooter(DragHander footer) {
        if (footerView != null) removeView(footerView);
        this.footer = footer;
        footerView = footer == null ? null : footer.getView(this);
        if (footerView != null) {
            addView(footerView, new LayoutParams(
                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
            footerView.setVisibility(footerEnabled ? VISIBLE : GONE);
        }
        applyOffset();
    }

    public void setEnableFooter(boolean enable) {
        footerEnabled = enable;
        if (footerView != null) footerView.setVisibility(enable ? VISIBLE : GONE);
    }

    /** Ends a running refresh or load and hides the header or footer again. */
    public void onFinishFreshAndLoad() {
        if (state == PULLING_DOWN || state == PULLING_UP) return; // a finger is still on it
        state = IDLE;
        if (offset != 0) animateTo(0);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        applyOffset();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return false;
            case MotionEvent.ACTION_MOVE:
                return startPullIfAllowed(ev.getY() - downY);
            default:
                return false;
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                return true; // nothing below took the gesture, so watch it here
            case MotionEvent.ACTION_MOVE: {
                float dy = ev.getY() - downY;
                if (state != PULLING_DOWN && state != PULLING_UP && !startPullIfAllowed(dy)) {
                    return true;
                }
                float pull = (Math.abs(dy) - touchSlop) * DAMPING;
                if (pull < 0) pull = 0;
                offset = state == PULLING_DOWN ? pull : -pull;
                applyOffset();
                DragHander h = state == PULLING_DOWN ? header : footer;
                View v = state == PULLING_DOWN ? headerView : footerView;
                if (h != null) h.onPull(v, (int) pull, pull >= threshold(v));
                return true;
            }
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                release();
                return true;
            default:
                return true;
        }
    }

    /** Starts a pull when the move is past the slop in an allowed direction. */
    private boolean startPullIfAllowed(float dy) {
        if (state != IDLE || Math.abs(dy) <= touchSlop) return false;
        View content = content();
        if (dy > 0 && headerView != null && (content == null || !content.canScrollVertically(-1))) {
            stopSettle();
            state = PULLING_DOWN;
            return true;
        }
        if (dy < 0 && footerView != null && footerEnabled
                && (content == null || !content.canScrollVertically(1))) {
            stopSettle();
            state = PULLING_UP;
            return true;
        }
        return false;
    }

    private void release() {
        if (state == PULLING_DOWN && offset >= threshold(headerView)) {
            state = REFRESHING;
            animateTo(threshold(headerView));
            header.onWorking(headerView);
            if (listener != null) listener.onRefresh();
        } else if (state == PULLING_UP && -offset >= threshold(footerView)) {
            state = LOADING;
            animateTo(-threshold(footerView));
            footer.onWorking(footerView);
            if (listener != null) listener.onLoadmore();
        } else if (state == PULLING_DOWN || state == PULLING_UP) {
            state = IDLE;
            animateTo(0);
        }
    }

    /** The pull needed to trigger: the view's height, or 60dp before it has been measured. */
    private int threshold(View v) {
        int h = v == null ? 0 : v.getHeight();
        return h > 0 ? h : (int) (DEFAULT_THRESHOLD_DP * getResources().getDisplayMetrics().density);
    }

    /** The scrolling child: the first child that is neither header nor footer. */
    private View content() {
        for (int i = 0; i < getChildCount(); i++) {
            View c = getChildAt(i);
            if (c != headerView && c != footerView) return c;
        }
        return null;
    }

    private void applyOffset() {
        View content = content();
        if (content != null) content.setTranslationY(offset);
        if (headerView != null) headerView.setTranslationY(offset - headerView.getHeight());
        if (footerView != null) footerView.setTranslationY(offset + footerView.getHeight());
    }

    private void stopSettle() {
        if (settle != null) settle.cancel();
        settle = null;
    }

    private void animateTo(float target) {
        stopSettle();
        settle = ValueAnimator.ofFloat(offset, target);
        settle.setDuration(200);
        settle.addUpdateListener(a -> {
            offset = (float) a.getAnimatedValue();
            applyOffset();
            if (offset == 0) {
                if (header != null && headerView != null) header.onReset(headerView);
                if (footer != null && footerView != null) footer.onReset(footerView);
            }
        });
        settle.start();
    }
}
