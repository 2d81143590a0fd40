/*
 * Shows a draggable floating button over an activity, with a menu that opens beside it.
 * createFloatView stores the activity, reads the screen size and puts the button in its own
 * PopupWindow anchored at the decor view's first child; a timer then swaps it to a half image
 * after idle time. Touches drag that window, and on release it snaps to the left or right edge,
 * which picks the side the menu opens on and the half image used. Choosing a menu entry stores its
 * number in shared preferences, opens the personal centre view and hides the button until
 * floatViewShow runs. All state lives in one lazily created shared instance.
 */
package com.eltator.mobile.floatView;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;

import com.eltator.mobile.base.R;
import com.eltator.mobile.utils.ImageUtils;
import com.eltator.mobile.widget.TwChangeCenterView;
import com.eltator.mobile.widget.view.TwViewID;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as its own touch, click and pre-draw listener, so every callback works on this one
 * instance's fields.
 */
public class TwFloatView implements View.OnClickListener, View.OnTouchListener,
        ViewTreeObserver.OnPreDrawListener {

    private static TwFloatView mInstance;
    private ImageButton mFloatView;
    public static final String ACTION_NAME = "com.eltator.mobile.IsHintFloat";
    public static final String VIEW_GETFOCUS = "view_getfocus"; //获取焦点状态的标记
    public static final String ISRUNONBACKGUOUND = "isrunonbackguound"; //程序运行状态的标记

    private Activity mActivity;
    private RelativeLayout mFloatLayout; // 整体浮窗布局
    private PopupWindow mPopupWindow; // 浮窗点击展开后的弹出框
    private PopupWindow mFirstPop;
    private int mSreenHeight; // 屏幕高
    private int mScreenWidth; // 屏幕宽
    /**
     * Snapped X after the last release: 0 on the left edge, screen width on the right; drag
     * offsets are added to it.
     */
    private int mScreenX; // 屏幕吸附x值
    /**
     * Y kept from the last drag, used as the base of the next drag and as the vertical coordinate
     * when snapping.
     */
    private int mScreenY; // 屏幕吸附Y值
    /**
     * Raw touch coordinates at ACTION_DOWN; moves are measured from them, and release uses them to
     * tell a tap from a drag.
     */
    private int lastX;
    private int lastY; // 窗口上一次的位置
    /**
     * Window position from the latest move; dy becomes mScreenY on release.
     */
    private int dx;
    private int dy; // 窗口当前位置

    /**
     * Button size measured before each draw by onPreDraw and used to offset the menu.
     */
    private int mFloatView_width; // 浮窗点击区域宽
    private int mFloatView_height; // 浮窗点击区域高

    /**
     * True while the idle half image is shown; the next press restores the full image.
     */
    private boolean mIsFloatViewSmall;

    private Timer mTimer;
    /**
     * Idle ticks since the timer started; cancelTimer resets it to 0.
     */
    private int mCnt;
    private static final String POSITION_LEFT = "left";
    private static final String POSITION_RIGHT = "right";
    /**
     * Edge the button last snapped to; it picks the idle half image and the side the menu opens
     * on.
     */
    private String mPosition = POSITION_LEFT;

    /**
     * Estimated menu width, set in popupWindows, used to place the menu left of a right-edge
     * button.
     */
    private int mTotalWidth;
    /**
     * First child of the decor view; anchors both the button window and the menu.
     */
    private View parentView;
    private RadioButton mRbtnHomepage; // 首页
    private RadioButton mRbtnMSG; // 消息
    private RadioButton mRbtnGift; // 礼包
    private RadioButton mRbtnDownload;// 下载
    private RadioGroup mRG_floatView_menu;

    // 设置为单例模式，保证浮窗的唯一性
    public static TwFloatView getInstance() {

        // The first call creates the instance and later calls return the same one, even after
        // onDestroyFloatView, which resets fields but keeps the instance.
        if (mInstance == null) {
            mInstance = new TwFloatView();
        }
        return mInstance;
    }

    // 创建浮窗
    public void createFloatView(Activity activity) {

        // The activity must be stored before initMeasure, which reads the screen size from it.
        mActivity = activity;
        initMeasure();
        inflaterLayout(activity);
    }

    /**
     * Reuses the stored activity, so an earlier createFloatView(Activity) call is required or
     * mActivity is null.
     */
    public void createFloatView() {
        createFloatView(mActivity);
    }

    private void initMeasure() {
        mScreenWidth = ImageUtils.getScreenWidth(mActivity);// 屏幕宽
        mSreenHeight = ImageUtils.getScreenHeight(mActivity);// 屏幕高
    }

    /**
     * 加载布局
     */
    private void inflaterLayout(Activity activity) {

        // 点击触摸区域
        LayoutInflater inflater = (LayoutInflater) activity
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 获取根
        mFloatLayout = (RelativeLayout) inflater.inflate(
                R.layout.tw_service_floatwindow, null, false);

        View rootView = activity.getWindow().getDecorView();
        ViewGroup viewGroup = (ViewGroup) rootView;
        View v = viewGroup.getChildAt(0);
        // 获取点击按钮
        mFloatView = (ImageButton) mFloatLayout
                .findViewById(R.id.img_floatwindows);

        // 获取按钮长宽
        mFloatView.setOnTouchListener(this);
        mFloatView.setOnClickListener(this);
        // The pre-draw listener keeps the measured button size current for menu placement.
        ViewTreeObserver vto_img_floatView = mFloatView.getViewTreeObserver();
        vto_img_floatView.addOnPreDrawListener(this);
        // 定义浮动图标的尺寸
        mFirstPop = new PopupWindow(mFloatLayout,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);

        // Shown at the left edge with zero offset, matching mPosition's initial left value.
        mFirstPop.showAtLocation(v, Gravity.LEFT, 0, 0);

        parentView = v;

        // The idle countdown starts at once, so an untouched button shrinks after about 3.5
        // seconds.
        startTimer();
    }

    private void startTimer() {
        // An earlier timer is cancelled so only one countdown runs; a cancelled Timer cannot be
        // rescheduled, hence a new one.
        if (mTimer != null) {
            mTimer.cancel();
        }
        mTimer = new Timer();
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {

                mCnt++; // 每次计数约100毫秒

                // With a 100 ms period, count 35 is reached after about 3.5 seconds without touch;
                // the button then shrinks to a side-specific half image. The small flag is set
                // on the UI thread with the image, so a touch never sees one without the other.
                if (mCnt == 35) { // 约3.5秒后切换图片
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            mIsFloatViewSmall = true;
                            Resources res = mActivity.getResources();
                            Drawable drawableRight;
                            Drawable drawableLeft;
                            if (mPosition.equals(POSITION_LEFT)) {
                                drawableLeft = res.getDrawable(R.drawable.tw_toolbar_normalbtn_left);
                                mFloatView.setBackground(drawableLeft);
                            } else if (mPosition.equals(POSITION_RIGHT)) {
                                drawableRight = res.getDrawable(R.drawable.tw_toolbar_normalbtn_right);
                                mFloatView.setBackground(drawableRight);
                            }
                            // Stops the countdown after the single swap; a later release or
                            // floatViewShow starts a new one.
                            cancelTimer();
                        }
                    });
                }
            }
        }, 0, 100); // 每100毫秒运行一次
    }

    private void cancelTimer() {
        // Resets the tick count too, so the next startTimer counts from zero.
        mTimer.cancel();
        mCnt = 0;
    }

    @Override
    public boolean onPreDraw() {
        // 获取测量属性
        mFloatView_width = mFloatView.getMeasuredWidth();
        mFloatView_height = mFloatView.getMeasuredHeight();

        return true;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Any touch stops the idle countdown; release restarts it when no menu is open.
        cancelTimer();
        // 当前视图逻辑
        if (v == mFloatView) {
            return touchLayoutFloatView(v, event);
        }
        return false;
    }

    // 点击手势
    private boolean touchLayoutFloatView(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // Raw screen coordinates are used because the window itself moves during the drag.
                lastX = (int) event.getRawX();
                lastY = (int) event.getRawY();
                // A press on the shrunk button only restores the full image and consumes the
                // event, so the view's own click handling never sees this press.
                if (mIsFloatViewSmall) {
                    Resources res = mActivity.getResources();
                    Drawable drawable = res.getDrawable(R.drawable.tw_toolbar_normalbtn);
                    mFloatView.setBackground(drawable);
                    mIsFloatViewSmall = false;
                    return true;
                }
                break;

            case MotionEvent.ACTION_MOVE: //随意拖动
                // While the menu is showing, dragging is ignored so the menu stays beside the
                // button.
                if (mPopupWindow != null && mPopupWindow.isShowing()) { //菜单状态
                    return false;
                }
                // Position = movement since the press + base. E.g. snapped right with mScreenX
                // 1080 and mScreenY 400, press at (1050, 500), move to (900, 520): dx = 900 - 1050
                // + 1080 = 930, dy = 520 - 500 + 400 = 420.
                dx = (int) event.getRawX() - lastX + mScreenX;
                dy = (int) event.getRawY() - lastY + mScreenY;
                // -1 for width and height keeps the window's current size.
                mFirstPop.update(dx,dy, -1, -1);
                break;

            case MotionEvent.ACTION_UP: //松手自动吸附
                // A tap with no ACTION_MOVE leaves dy at its value from the previous drag.
                mScreenY = dy;
                floatViewWhereToGo(v, event); //贴边
                // The countdown restarts only when no menu is open.
                if (mPopupWindow == null || !mPopupWindow.isShowing()) {
                    startTimer();
                }
                // Movement under 5 pixels on both axes counts as a tap; returning false lets the
                // view's click handling call onClick, while a larger move returns true and blocks
                // the click.
                if (Math.abs((int) event.getRawX() - lastX) < 5 &&
                        Math.abs((int) event.getRawY() - lastY) < 5) {       //click the float button
                    return false;
                }
                return true;
        }
        return false;
    }

    //点击事件
    @Override
    public void onClick(View v) {
        // The button toggles the menu; any other view reaching here is a menu entry.
        if (v == mFloatView) { //展开或收起菜单
            initPopupWindow(parentView);
        } else {
            TwChangeCenterView.toShowView(mActivity,
                    -1, TwViewID.PERSONAL_CENTER_VIEW_ID, null);
            // num maps the tapped entry to 1 to 4; 0 (no match) leaves the stored value unchanged.
            int num = 0;

            if (v == mRbtnHomepage) {
                num = 1;
            } else if (v == mRbtnMSG) {
                num = 2;
            } else if (v == mRbtnGift) {
                num = 3;
            } else if (v == mRbtnDownload) {
                num = 4;
            }
            if (num != 0) {
                ImageUtils.setSharePreferences(mActivity, "eltator_personcenter_radiobutton_number", num);
            }
            // Hides the button after opening a page; closing the centre (exitPlatform) brings it back.
            mFloatView.setVisibility(View.GONE);
            mPopupWindow.dismiss();
        }
    }

    private void initPopupWindow(View v) {
        // An open menu is closed and the countdown resumes; otherwise the countdown stops and the
        // menu is built anew before showing.
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
            startTimer();
        } else {
            cancelTimer();
            popupWindows();
            whereFloatMenuShow(v);
        }
    }

    private void whereFloatMenuShow(View v) {
        //根据左右两边，弹出界面
        Resources res = mActivity.getResources();
        int[] location = new int[2];
        mFloatView.getLocationOnScreen(location);

        int[] location_v = new int[2];
        v.getLocationOnScreen(location_v);
        RelativeLayout.LayoutParams layout_params = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        if (mPosition.equals(POSITION_LEFT)) {
            Drawable drawable = res.getDrawable(R.drawable.tw_popbackground_left);
            mPopupWindow.setBackgroundDrawable(drawable);
            // showAsDropDown places the menu below the anchor; -(screen height - button top) lifts
            // it to the button's row when the anchor ends at the screen bottom (height 1920, top
            // 800 gives -1120). On the left it starts a tenth of the button width past the button:
            // width 100 gives xoff 110.
            mPopupWindow.showAsDropDown(v, mFloatView_width + mFloatView_width / 10, -(mSreenHeight - location[1]));
            
        } else if (mPosition.equals(POSITION_RIGHT)) {
            Drawable drawable = res.getDrawable(R.drawable.tw_popbackground_right);
            mPopupWindow.setBackgroundDrawable(drawable);
            // On the right the menu's left is screen width minus button width minus estimated menu
            // width: 1080 - 100 - 604 = 376.
            mPopupWindow.showAsDropDown(v, mScreenWidth - mFloatView_width - mTotalWidth, -(mSreenHeight - location[1]));
            
        }
    }

    /**
     * Declared width from layout params plus horizontal margins; the cast requires the entry to
     * sit in a LinearLayout.
     */
    private int getViewWindowWidth(View v) {
        LinearLayout.LayoutParams layout_parms = (LinearLayout.LayoutParams) v
                .getLayoutParams();
        int margin_width2 = layout_parms.leftMargin
                + layout_parms.rightMargin;
        return layout_parms.width + margin_width2;

    }

    private void floatViewWhereToGo(View v, MotionEvent event) {
        //获取对象的x y坐标，如果x小于屏幕宽度的一半则按钮左移，否则右移

        int[] location = new int[2];
        v.getLocationOnScreen(location);

        // mScreenWidth >> 1 is half the screen width: with 1080, a left edge below 540 snaps left.
        if (location[0] < mScreenWidth >> 1) {
            mScreenX = 0;
            mPosition = POSITION_LEFT;
            // A negative X pushes the window against the left edge wherever the finger is.
            mFirstPop.update(-((int) event.getRawX()), mScreenY, -1, -1);
        } else {
            mPosition = POSITION_RIGHT;
            mScreenX = mScreenWidth;
            // Screen width as X pushes the window to the right edge; mScreenX matches so the next
            // drag starts there.
            mFirstPop.update(mScreenWidth, mScreenY, -1, -1);
        }
        // Resets the count; the ACTION_UP caller then restarts the countdown if no menu is open.
        cancelTimer();
    }

    // 加载浮窗布局文件--浮窗菜单
    private void popupWindows() {

        // Inflated from the application context and rebuilt each time the menu opens, so the entry
        // fields point at the newest views.
        View view = LayoutInflater.from(mActivity.getApplicationContext())
                .inflate(R.layout.tw_floatview_popumenu, null, false);
        view.setBackgroundColor(Color.TRANSPARENT);

        mRG_floatView_menu = (RadioGroup) view
                .findViewById(R.id.tw_rg_float_radiogroup);
        mRbtnHomepage = (RadioButton) view
                .findViewById(R.id.tw_rbtn_float_homepage);
        mRbtnMSG = (RadioButton) view
                .findViewById(R.id.tw_rbtn_float_msg);
        mRbtnGift = (RadioButton) view
                .findViewById(R.id.tw_rbtn_float_gift);
        mRbtnDownload = (RadioButton) view
                .findViewById(R.id.tw_rbtn_float_suggest);

        // Sum of the four entries' widths and margins times 2.16 estimates the menu width. E.g.
        // four entries totalling 280 px: 280 * 2.16 = 604.8, truncated to 604.
        mTotalWidth = (int) ((getViewWindowWidth(mRbtnHomepage)
                + getViewWindowWidth(mRbtnMSG)
                + getViewWindowWidth(mRbtnGift)
                + getViewWindowWidth(mRbtnDownload)) * 2.16);
        // 绑定listener
        mRbtnHomepage.setOnClickListener(this);
        mRbtnMSG.setOnClickListener(this);
        mRbtnGift.setOnClickListener(this);
        mRbtnDownload.setOnClickListener(this);

        // Closed in this class by tapping the button again, choosing an entry, floatViewHit or
        // onDestroyFloatView.
        mPopupWindow = new PopupWindow(view,
                WindowManager.LayoutParams.WRAP_CONTENT,
                WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Hides the menu and button and stops the countdown; the button part is skipped before
     * createFloatView has run.
     */
    public void floatViewHit() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
        if (mFloatView != null) {
            mFloatView.setVisibility(View.GONE);
            cancelTimer();
        }
    }

    /**
     * Shows the button again and restarts the countdown, so it shrinks about 3.5 seconds later if
     * untouched.
     */
    public void floatViewShow() {
        if (mFloatView != null) {
            mFloatView.setVisibility(View.VISIBLE);
            startTimer();
        }
    }
    /**
     * Closes both windows and resets position and state, so the next createFloatView starts on the
     * left at full size; the shared instance and its activity remain.
     */
    public void onDestroyFloatView() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }

        if(mFirstPop != null && mFirstPop.isShowing()) {
            mFirstPop.dismiss();
        }
        //所有变量归位
        lastX = 0;
        lastY = 0;
        dx = 0;
        dy = 0;

        mScreenX = 0;
        mScreenY = 0;
        mPosition = POSITION_LEFT;
        mIsFloatViewSmall = false;
        // Checked because no timer exists if the button was never created.
        if (mTimer != null) {
            cancelTimer();
        }
    }
}
