/*
 * Hosts a menu view and a content view and slides them sideways by scrolling the group itself. The
 * menu is laid out to the left of x = 0, so a scroll X of 0 is closed and -m_distance is fully
 * open. Finger drags from the GestureDetector move the scroll directly, and on ACTION_UP
 * slidingMenu snaps to one end. showMenu, closeMenu and the two slideContent methods start
 * Scroller animations that computeScroll plays frame by frame. m_isMenuOpened is read by callers
 * and decides which taps and drags are handled.
 */
package com.garvivel.slidemenu;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Scroller;

/**
 * 整个MenuView，包括菜单项和内容项
 */
public class SlideMenuViewGroup extends ViewGroup implements GestureDetector.OnGestureListener {

    public static final String TAG = "SlideMenuViewGroup";

    private Scroller m_scroller;
    private GestureDetector m_gestureDetector;
    private ViewTreeObserver m_viewTreeObserver;
    private boolean m_isScrolling = false;
    public View m_menuView;
    public View m_contentView;
    protected Context m_context;
    /**
     * Menu width in pixels, and also the scroll X, negated, at which the menu is fully shown.
     */
    public int m_distance = 200;   //菜单宽度
    private int m_duration = 500;  //动画的时间，500ms
    private float mLastX = -1;
    public boolean m_isMenuOpened = false; //菜单显示标志
    private CloseAnimation m_closeAnimation; //动画控制类

    public SlideMenuViewGroup(Context context) {
        super(context, null);
        initView(context);
    }

    public SlideMenuViewGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    private void initView(Context context) {
        m_context = context;
        m_scroller = new Scroller(m_context);
        // The group is its own listener, so events passed on by onTouchEvent reach onDown,
        // onScroll and onSingleTapUp below.
        m_gestureDetector = new GestureDetector(this);
    }

    public void setMenu(View menu) {
        m_menuView = menu;
        // Inserting at index 1 in setContent needs a child already present, so setMenu has to run
        // first.
        addView(m_menuView, 0);
    }

    public void setContent(View content) {
        m_contentView = content;
        addView(m_contentView, 1);
    }

    public void setCloseAnimation(CloseAnimation closeAnimation) {
        m_closeAnimation = closeAnimation;
    }

    public void setDistance(int distance) {
        m_distance = distance;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if(m_menuView != null){
            // Both children get the group's own specs, but onLayout then places the menu in a
            // strip only m_distance wide.
            m_menuView.measure(widthMeasureSpec, heightMeasureSpec);
        }
        if(m_contentView != null){
            m_contentView.measure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        // Without the setters, the first two children, as in an XML layout, are taken as menu then
        // content.
        if(m_menuView == null){
            m_menuView = getChildAt(0);
        }
        if(m_contentView == null){
            m_contentView = getChildAt(1);
        }
        int w = this.getWidth();
        int h = this.getHeight();
        //Layout a child view.
        if(m_menuView != null){
            // With m_distance 200 the menu spans x -200..0, off screen until scroll X goes
            // negative; at -200 it is fully visible.
            m_menuView.layout(-m_distance, 0, 0, h);
        }
        if(m_contentView != null){
            m_contentView.layout(0, 0, w, h);
        }
    }

    @Override
    public void computeScroll() {

        // While the Scroller is running this applies the current offset and posts a redraw, which
        // calls computeScroll again, so the animation drives itself until it finishes.
        if (m_scroller.computeScrollOffset()) {
            scrollTo(m_scroller.getCurrX(), m_scroller.getCurrY());
            postInvalidate();
            // The hook runs once per frame of any animation, not only when closing.
            if (m_closeAnimation != null)
                m_closeAnimation.closeMenuAnimation();
        }
    }



    void showMenu() {
        m_isMenuOpened = true;
        // Moves left by the menu width from wherever it is; from 0 with m_distance 200 it ends at
        // -200.
        m_scroller.startScroll(getScrollX(), 0, -m_distance, 0, m_duration);
        invalidate();
    }

    void closeMenu() {
        Log.i(TAG, "closeMenu");
        m_isMenuOpened = false;
        // The reverse move: from -200 it ends at 0.
        m_scroller.startScroll(getScrollX(), 0, m_distance, 0, m_duration);
        invalidate();
    }

    //打开二级菜单项之后调用，菜单向右移，离开手机屏幕
    void slideContentOut() {
        m_isMenuOpened = false;
        // From fully open this ends at -width, pushing the content off the right edge; e.g. width
        // 1080, m_distance 540 gives -540 + (540 - 1080) = -1080.
        m_scroller.startScroll(getScrollX(), 0, m_distance - getWidth(), 0, m_duration);
        invalidate();
    }

    /***
     * 二级菜单项的关闭，先把菜单移出手机屏幕，然后拖回主菜单
     */
    void slideContentBack() {
        m_isMenuOpened = false;
        // Adds the full width, so from -1080 it returns to 0 with the menu hidden.
        m_scroller.startScroll(getScrollX(), 0, getWidth(), 0, m_duration);
        invalidate();
    }

    void slidingMenu() {
        Log.i(TAG, "slidingMenu");
        // Snap on release. Less than half the menu showing returns to 0 (closed); otherwise it
        // snaps to -m_distance (open).
        if (getScrollX() > -m_distance / 2) {
            // Example with m_distance 200: scroll -60 is above -100, so the delta 60 brings it to
            // 0.
            m_scroller.startScroll(getScrollX(), 0, -getScrollX(), 0, m_duration);
            m_isMenuOpened = false;
        } else if (getScrollX() <= -m_distance / 2) {
            // Example with m_distance 200: scroll -150 gives delta -(200 - 150) = -50, ending at
            // -200.
            m_scroller.startScroll(getScrollX(), 0, -(m_distance + getScrollX()), 0, m_duration);
            m_isMenuOpened = true;
        }
        invalidate();

        Log.i(TAG, "getScrollX()=" + getScrollX());
    }

    @Override
    public boolean onDown(MotionEvent e) {
        // Returning true here makes the detector claim ACTION_DOWN, so the view keeps receiving
        // the rest of the gesture.
        return true;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A tap on the content that onInterceptTouchEvent took from it closes the open menu.
        if (m_isMenuOpened && e.getRawX() > m_distance)
            closeMenu();
        return false;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {

        // distanceX is the previous x minus the current one, so a positive value is a leftward
        // drag, which is ignored while closed.
        if (!m_isMenuOpened && distanceX > 0) {
            //菜单关闭时向左滑动，不处理
        } else {
            // Fully open and dragged further right: nothing moves and the flag is cleared so
            // release does not snap.
            if (getScrollX() == -m_distance && m_isMenuOpened && distanceX < 0) {
                m_isScrolling = false;
            } else if (getScrollX() >= -m_distance && getScrollX() <= 0) {
                // Marks a drag in progress so onTouchEvent snaps the position on ACTION_UP.
                m_isScrolling = true;
                scrollBy((int) distanceX, 0);
            }
        }

        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float v, float v1) {
        return false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        //菜单打开时，点击菜单以外的内容区域由本视图拦截，内容区域不响应这次事件。
        if (m_isMenuOpened && event.getAction() == MotionEvent.ACTION_DOWN
                && event.getRawX() > m_distance) {
            return true;
        }
        return super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The snap check runs before the detector sees ACTION_UP, and the flag is cleared so the
        // next tap does not snap again.
        if (event.getAction() == MotionEvent.ACTION_UP && m_isScrolling) {
            slidingMenu();
            m_isScrolling = false;
        }
        return m_gestureDetector.onTouchEvent(event);
    }
}
