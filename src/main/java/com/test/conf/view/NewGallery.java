/*
 * A horizontal scroll view that shows adapter items side by side and snaps so the selected item's
 * left edge sits at the scroll origin. It holds one horizontal LinearLayout, and that layout is
 * filled from the SpinnerAdapter only when the adapter reports a data change. The selection moves
 * in three ways: a fast fling steps to the previous or next item with wrap-around, lifting the
 * finger selects the item under the centre, and code can call setSelection or the step methods.
 * Each selection change scrolls, animated or not, and notifies the selection listener; the end of
 * the scroll fires the animation-end callback. Child sizes are rechecked against the view's own
 * size whenever it resizes and after each draw.
 */
package com.test.conf.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.SpinnerAdapter;

import com.test.conf.R;
import com.test.conf.interfaces.SimpleCallBack;
import com.test.conf.tool.AttributeTool;
import com.test.conf.tool.LogTool;
import com.test.conf.tool.SelfAnimation;
import com.test.conf.tool.TimeCost;

/**
 * 继承HorizontalScrollView，使滑动平滑过渡<br>
 * 非adapter方式
 */
public class NewGallery extends HorizontalScrollView implements GestureDetector.OnGestureListener {

    /**
     * The scroll view's only child, holding the item views; it stays null in the layout editor.
     */
    LinearLayout mFirstChild;
    /**
     * Created with this view as listener; of its callbacks only onFling acts, the rest return
     * false or do nothing.
     */
    GestureDetector mGestureDetector = new GestureDetector(this);

    SpinnerAdapter mAdapter = null;
    /**
     * View.setTag(int, Object) needs an app resource ID as its key, so a string resource ID is
     * used.
     */
    private static final int TAG_KEY_POSITION = R.string.new_gallery_key;

    /**
     * One listener shared by all item views; it reads the position stored in onAdapterChanged and
     * passes a null parent and id -1.
     */
    View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            // 如果item被点击
            Integer position = (Integer) view.getTag(TAG_KEY_POSITION);
            if (mItemClickListener != null) {
                // p1,p3 :The position of the view in the adapter.
                mItemClickListener.onItemClick(null, view, position, -1);
            }
        }
    };

    AdapterView.OnItemSelectedListener mItemSelectedListener = null;
    AdapterView.OnItemClickListener mItemClickListener = null;

    /**
     * 当前选择的索引
     */
    private int mSelectedItemPosition = -1;

    public NewGallery(Context context) {
        super(context);
        init();
    }

    public NewGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NewGallery(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * In the layout editor no container is added, so the preview shows an empty scroll view.
     */
    private void init() {
        if (!isInEditMode()) {
            mFirstChild = new LinearLayout(getContext());
            mFirstChild.setOrientation(LinearLayout.HORIZONTAL);
            AttributeTool.SetSize(mFirstChild, LayoutParams.WRAP_CONTENT,
                    LayoutParams.WRAP_CONTENT, true);
            addView(mFirstChild);
        }
    }

    /**
     * 获取LinearLayout，在编辑模式下为null
     */
    private LinearLayout getFake() {
        return mFirstChild;
    }

    /**
     * Returns the adapter currently associated with this widget.
     *
     * @return The adapter used to provide this view's content.
     */
    public Adapter getAdapter() {
        return mAdapter;
    }

    /**
     * Sets the adapter that represents the data set for this widget.
     *
     * @param adapter The adapter to use to create this view's content.
     */
    public void setAdapter(SpinnerAdapter adapter) {
        // 设置后更新数据
        mAdapter = adapter;

        // A null adapter clears the items at once. A non-null one is only observed: its items
        // appear on its first notifyDataSetChanged, and each call registers another observer.
        if (mAdapter == null) {
            getFake().removeAllViews();
        } else {
            mAdapter.registerDataSetObserver(new DataSetObserver() {
                @Override
                public void onChanged() {
                    super.onChanged();
                    onAdapterChanged();
                }

            });
        }
    }

    /**
     * Each item is measured with AT_MOST this view's current size, so it can be no larger than the
     * visible area. It then gets that measured size, its position tag and the click listener. The
     * closing setSelection(0, false) jumps back to the start and reports position 0 to the
     * selection listener, even when the adapter is empty.
     */
    private void onAdapterChanged() {
        LogTool.d(this, "onAdapterChanged:" + mAdapter);
        if (mAdapter != null) {
            getFake().removeAllViews();

            // 获取最大的宽度和高度
            int width = MeasureSpec.makeMeasureSpec(getWidth(), MeasureSpec.AT_MOST);
            int height = MeasureSpec.makeMeasureSpec(getHeight(), MeasureSpec.AT_MOST);

            // 获取Child个数，然后计算组装
            int mChildCount = mAdapter.getCount();
            for (int i = 0; i < mChildCount; i++) {
                // No convert view is passed, so every rebuild gets new views from the adapter.
                View v = mAdapter.getView(i, null, this);
                v.measure(width, height);
                int vWidth = v.getMeasuredWidth();
                int vHeight = v.getMeasuredHeight();
                LogTool.d(this, "onAdapterChanged:" + vWidth + "," + vHeight);
                // A zero measured size leaves the view's own layout params unchanged.
                if (vWidth != 0 && vHeight != 0) {
                    AttributeTool.SetSize(v, vWidth, vHeight, false);
                }
                v.setTag(TAG_KEY_POSITION, i);
                v.setOnClickListener(mOnClickListener);
                getFake().addView(v);
            }
            setSelection(0, false);
        } else {
            getFake().removeAllViews();
        }
    }

    public void setOnItemSelectedListener(AdapterView.OnItemSelectedListener l) {
        mItemSelectedListener = l;
    }

    public void setOnItemClickListener(AdapterView.OnItemClickListener l) {
        mItemClickListener = l;
    }

    public int getSelectedItemPosition() {
        return mSelectedItemPosition;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        // Children are resized before the scroll view handles the new size, so the next layout
        // uses their updated dimensions.
        setChildrenAsMaxSize(w, h);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    /**
     * 绘制后重新计算子控件的大小
     */
    @Override
    public void draw(Canvas canvas) {
        // Because this runs after every draw, the children follow any later change in this view's
        // size without a separate callback.
        super.draw(canvas);
        recalChildrenSize();
    }

    /**
     * 重新计算与控件同样大小
     */
    public void recalChildrenSize() {
        setChildrenAsMaxSize(getWidth(), getHeight());
    }

    /**
     * 设置子控件为自身的最大的宽度和高度
     */
    private void setChildrenAsMaxSize(int w, int h) {
        if (!isInEditMode()) {
            TimeCost.mark();

            // 获取最大的宽度和高度
            int width = MeasureSpec.makeMeasureSpec(w, MeasureSpec.AT_MOST);
            int height = MeasureSpec.makeMeasureSpec(h, MeasureSpec.AT_MOST);

            int childCount = getFake().getChildCount();
            for (int i = 0; i < childCount; i++) {
                View view = getFake().getChildAt(i);
                // 如果尺寸相同，则认为已经reset过了
                if (view.getWidth() != w || view.getHeight() != h) {
                    view.measure(width, height);

                    AttributeTool.SetSize(view, view.getMeasuredWidth(), view.getMeasuredHeight(),
                            1.0F, false);
                }
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // A fling the detector accepted has already changed the selection, so the event stops
        // here.
        if (mGestureDetector.onTouchEvent(ev)) {
            // mGestureDetector已经处理了事件，返回true
            return true;
        }
        // When a slow drag ends, the view snaps, animated, to the item under its centre. Returning
        // true keeps HorizontalScrollView from handling this ACTION_UP and starting its own fling.
        if (ev.getAction() == MotionEvent.ACTION_UP) {
            int position = calcSelectedItem();

            setSelection(position, true);
            return true;
        }

        // 否则正常调用下去
        return super.onTouchEvent(ev);
    }

    /**
     * 直接设置选择，不显式调用item点击
     */
    public void setSelection(int position, boolean animate) {
        LogTool.d(this, "setSelection:" + position + "," + animate);
        mSelectedItemPosition = position;
        startSetScrollOperation(position, animate);
        if (mItemSelectedListener != null) {
            mItemSelectedListener.onItemSelected(null, getFake().getChildAt(position), position, -1);
        }
    }

    /**
     * Wraps around: with 5 items, position 0 goes to 4. Before any selection, -1 - 1 = -2 is
     * negative, so it also goes to the last item.
     */
    public void goToBeforeItem() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            int newPosition = getSelectedItemPosition() - 1;
            if (newPosition < 0) {
                newPosition = adapter.getCount() - 1;
            }
            setSelection(newPosition, true);
        }
    }

    /**
     * Wraps around: with 5 items, position 4 goes to 0; from the initial -1 it goes to 0.
     */
    public void goToNextItem() {
        Adapter adapter = getAdapter();
        if (adapter != null) {
            int newPosition = getSelectedItemPosition() + 1;
            if (newPosition >= adapter.getCount()) {
                newPosition = 0;
            }
            setSelection(newPosition, true);
        }
    }

    private int getFakeChildCount() {
        return getFake().getChildCount();
    }

    private View getFakeChildAt(int index) {
        return getFake().getChildAt(index);
    }

    /**
     * Sums the widths of the children before the position. Example: widths 100, 120 and 80 give
     * 220 for position 2; a position past the end stops at the total width.
     */
    private int getItemLeft(int position) {
        int childCount = getFakeChildCount();
        int left = 0;
        for (int i = 0; i < position && i < childCount && i != position; i++) {
            left += getFakeChildAt(i).getWidth();
        }
        return left;
    }

    SimpleCallBack onRoolbackAnimationEndListener = null;

    public void setOnRoolbackAnimationEndListener(SimpleCallBack l) {
        onRoolbackAnimationEndListener = l;
    }

    /**
     * 动画结束
     */
    private void onRoolbackAnimationEnd() {
        if (onRoolbackAnimationEndListener != null) {
            onRoolbackAnimationEndListener.CallFunction();
        }
    }

    /**
     * Called on each animation frame with the value between start and end scroll X, and scrolls
     * there directly.
     */
    SelfAnimation.SelfAnimationApplyListener onSelfAnimationApplyListener = new SelfAnimation.SelfAnimationApplyListener() {
        @Override
        public void applyTransformation(float fromSize, float targetSize, float currentSize,
                View view, SelfAnimation animation) {

            int x = (int) currentSize;
            scrollTo(x, getScrollY());
        }
    };

    Animation.AnimationListener onRoolbackAnimationListener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // 动画结束
            onRoolbackAnimationEnd();
        }
    };

    /**
     * 调试用法： scrollTo(0, getScrollY()); （0px，0px）返回到左上角 scrollTo(100, getScrollY());（100px，0px）返回到左边100像素的地方 scrollTo(200,
     * 0)；//相对于左上角向右移动200px。 scrollTo(-200, 0);//相对于左上角向左移动200px。
     */
    protected void startSetScrollOperation(int position, boolean animate) {
        clearAnimation();
        int xStart = getScrollX();
        int xEnd = getItemLeft(position);
        if (animate) {
            SelfAnimation animation = new SelfAnimation(this, xStart, xEnd);

            int xOff = Math.abs(xEnd - xStart);
            final int maxDuration = 300;
            final int eachDuration = 2;
            int realDuration = xOff * eachDuration;
            animation.setDuration(Math.min(realDuration, maxDuration)); // 动画的执行时间
            animation.setOnApplyListener(onSelfAnimationApplyListener);
            animation.setAnimationListener(onRoolbackAnimationListener);
            animation.StartAnimation();
        } else {
            scrollTo(xEnd, getScrollY());
            onRoolbackAnimationEnd();
        }
    }

    /**
     * 通过计算中间点进行判断位置，然后再更新显示
     */
    private int calcSelectedItem() {
        // Example: scrollX 150 and width 200 give a centre at 250; with widths 100, 120 and 80 the
        // item spans are 0-100, 100-220 and 220-300, so position 2 is chosen. Both ends are
        // inclusive, so a centre on a shared edge picks the earlier item. A centre past all items
        // gives 0.
        int leftOff = getScrollX();
        int width = getWidth();
        int centerOff = leftOff + width / 2;

        int position = 0;
        int childCount = getFake().getChildCount();

        int viewLeft = 0;
        for (int i = 0; i < childCount; i++) {
            View view = getFake().getChildAt(i);
            int viewRight = viewLeft + view.getWidth();

            if (viewLeft <= centerOff && centerOff <= viewRight) {
                // 在此范围内，则为中
                position = i;
                break;
            }
            viewLeft = viewRight;
        }
        return position;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        // In pixels per second. A positive velocityX means the finger moved right, which shows the
        // previous item; a negative one shows the next. A slower fling returns false, so the snap
        // on ACTION_UP in onTouchEvent applies.
        final int FLING_MIN_VELOCITY = 800;// 移动最小速度

        boolean result = true;

        // X轴的移动速度大于FLING_MIN_VELOCITY个像素/秒
        LogTool.d("velocity: " + velocityX + " - " + velocityY);

        if (Math.abs(velocityX) > FLING_MIN_VELOCITY) {
            if (velocityX > 0) {
                goToBeforeItem();
            } else {
                goToNextItem();
            }

        } else {
            result = false;
        }
        return result;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }

}
