package com.dorvavia.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.core.R;

/**
 * 下拉刷新 / 上拉加载容器。It holds the refreshable view T between a header label (pull from the
 * start) and a footer label (pull from the end). Pulling the view past its start (or, in
 * {@link Mode#BOTH}, past its end) by more than the label height and letting go starts a refresh
 * and calls the listener; {@link #onRefreshComplete()} ends it.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Only pulling down at the start refreshes (the default). */
        PULL_FROM_START,
        /** Pulling down at the start refreshes, pulling up at the end loads more. */
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        /** Called for a pull from either end. */
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    protected final T mRefreshableView;
    private final TextView mHeaderLabel;
    private final TextView mFooterLabel;
    private final int mTouchSlop;
    private final int mLabelHeight;
    private Mode mMode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> mOnRefreshListener;
    private OnRefreshListener2<T> mOnRefreshListener2;
    private boolean mRefreshing;
    /** Set while a pull is being dragged: +1 from the start, -1 from the end, 0 otherwise. */
    private int mPullDirection;
    private float mInitialY;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        mLabelHeight = (int) (56 * context.getResources().getDisplayMetrics().density);
        mHeaderLabel = createLabel(context);
        mFooterLabel = createLabel(context);
        mRefreshableView = createRefreshableView(context, attrs);
        // The XML attributes went to the inner view too: it keeps their look, not their id or
        // visibility, which stay with this container.
        mRefreshableView.setId(android.R.id.list);
        mRefreshableView.setVisibility(VISIBLE);
        super.addView(mHeaderLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
        super.addView(mRefreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1f));
        super.addView(mFooterLabel, -1, new LayoutParams(LayoutParams.MATCH_PARENT, 0));
    }

    private TextView createLabel(Context context) {
        TextView label = new TextView(context);
        label.setGravity(Gravity.CENTER);
        label.setVisibility(GONE);
        return label;
    }

    /** Creates the view that is pulled, built with this container's XML attributes. */
    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** True when the view shows its first content, so a pull down may start. */
    protected abstract boolean isReadyForPullStart();

    /** True when the view shows its last content, so a pull up may start. */
    protected abstract boolean isReadyForPullEnd();

    /** Called while the header label is pulled (value in pixels, 0 when it closes). */
    protected void onHeaderScroll(boolean refreshing, int value) {
    }

    /** Children declared in XML (e.g. a ScrollView's content) go into the refreshable view. */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (mRefreshableView instanceof ViewGroup && !(mRefreshableView instanceof AdapterView)) {
            ((ViewGroup) mRefreshableView).addView(child, index, params);
        } else {
            super.addView(child, index, params);
        }
    }

    public final T getRefreshableView() {
        return mRefreshableView;
    }

    public void setMode(Mode mode) {
        mMode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        mOnRefreshListener = listener;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        mOnRefreshListener2 = listener;
    }

    /** The refreshable view always stays shown while a refresh runs. */
    public final boolean getShowViewWhileRefreshing() {
        return true;
    }

    /** Ends a running refresh: the labels close and a new pull may start. */
    public void onRefreshComplete() {
        mRefreshing = false;
        mPullDirection = 0;
        setLabelHeight(mHeaderLabel, 0);
        setLabelHeight(mFooterLabel, 0);
        onHeaderScroll(false, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return !mRefreshing && detectPull(ev);
    }

    /** Follows a gesture until it turns into a pull; true once it has. */
    private boolean detectPull(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mInitialY = ev.getY();
                mPullDirection = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                float dy = ev.getY() - mInitialY;
                if (dy > mTouchSlop && isReadyForPullStart()) {
                    mPullDirection = 1;
                } else if (dy < -mTouchSlop && mMode == Mode.BOTH && isReadyForPullEnd()) {
                    mPullDirection = -1;
                }
                break;
            default:
                break;
        }
        return mPullDirection != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (mRefreshing) {
            return super.onTouchEvent(event);
        }
        if (mPullDirection == 0) {
            // No child took the gesture: it is followed here.
            detectPull(event);
            return true;
        }
        // Half the finger's travel opens the label, so a full pull needs twice its height.
        int pulled = (int) Math.max(0, (event.getY() - mInitialY) * mPullDirection / 2);
        TextView label = mPullDirection > 0 ? mHeaderLabel : mFooterLabel;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                label.setText(pulled >= mLabelHeight ? R.string.core_widgets_ptr_release
                        : mPullDirection > 0 ? R.string.core_widgets_ptr_pull_down : R.string.core_widgets_ptr_pull_up);
                setLabelHeight(label, pulled);
                if (mPullDirection > 0) {
                    onHeaderScroll(false, pulled);
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (pulled >= mLabelHeight) {
                    startRefresh(mPullDirection > 0);
                } else {
                    onRefreshComplete();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                onRefreshComplete();
                return true;
            default:
                return true;
        }
    }

    private void startRefresh(boolean fromStart) {
        mRefreshing = true;
        mPullDirection = 0;
        TextView label = fromStart ? mHeaderLabel : mFooterLabel;
        label.setText(R.string.core_widgets_loading);
        setLabelHeight(label, mLabelHeight);
        if (fromStart) {
            onHeaderScroll(true, mLabelHeight);
        }
        if (mOnRefreshListener != null) {
            mOnRefreshListener.onRefresh(this);
        } else if (mOnRefreshListener2 != null) {
            if (fromStart) {
                mOnRefreshListener2.onPullDownToRefresh(this);
            } else {
                mOnRefreshListener2.onPullUpToRefresh(this);
            }
        }
    }

    private void setLabelHeight(TextView label, int height) {
        label.getLayoutParams().height = height;
        label.setVisibility(height > 0 ? VISIBLE : GONE);
        label.requestLayout();
    }
}
