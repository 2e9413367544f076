/*
 * Stands in for com.ajguan.library.EasyRefreshLayout: a pull-to-refresh container around a list.
 * A downward drag that starts while the first child cannot scroll up pulls the content down (it
 * takes the gesture from the child, even when the touch went down on the list); released past a
 * threshold it starts refreshing and calls every EasyEvent's onRefreshing() once, and further
 * pulls are ignored until refreshComplete(). There is no header and no load-more footer.
 */
package com.ajguan.library;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class EasyRefreshLayout extends FrameLayout {

    private final List<EasyEvent> events = new ArrayList<>();
    private final int touchSlop;
    private final float threshold;
    private LoadModel loadModel = LoadModel.NONE;
    private boolean refreshing;
    private boolean pulling;
    private float downY;

    public EasyRefreshLayout(Context context) {
        this(context, null);
    }

    public EasyRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = 70 * getResources().getDisplayMetrics().density;
    }

    public void setLoadMoreModel(LoadModel model) {
        loadModel = model;
    }

    public void addEasyEvent(EasyEvent event) {
        events.add(event);
    }

    public void refreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        float dy = ev.getY() - downY;
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getY();
                pulling = false;
                super.dispatchTouchEvent(ev);
                // Keep the gesture even when no child takes the down, so a pull can follow.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!pulling && !refreshing && dy > touchSlop && !canChildScrollUp()) {
                    pulling = true;
                    MotionEvent cancel = MotionEvent.obtain(ev);
                    cancel.setAction(MotionEvent.ACTION_CANCEL);
                    super.dispatchTouchEvent(cancel);
                    cancel.recycle();
                }
                if (pulling) {
                    setContentOffset(Math.max(0, Math.min(dy, 2 * threshold)) / 2);
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pulling) {
                    pulling = false;
                    setContentOffset(0);
                    if (ev.getActionMasked() == MotionEvent.ACTION_UP && dy >= threshold) {
                        refreshing = true;
                        for (EasyEvent event : new ArrayList<>(events)) {
                            event.onRefreshing();
                        }
                    }
                    return true;
                }
                break;
        }
        return super.dispatchTouchEvent(ev);
    }

    private boolean canChildScrollUp() {
        View child = getChildAt(0);
        return child != null && child.canScrollVertically(-1);
    }

    private void setContentOffset(float offset) {
        for (int i = 0; i < getChildCount(); i++) {
            getChildAt(i).setTranslationY(offset);
        }
    }

    public interface EasyEvent {
        void onRefreshing();

        void onLoadMore();
    }
}
