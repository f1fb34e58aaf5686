/*
 * Shows a draggable floating icon in an overlay window that snaps to the left or right screen
 * edge, keeps its vertical position in shared preferences and, when tapped, opens a row of three
 * action buttons. Touches on the icon drive everything. A press restores the icon from its
 * half-hidden look and a move drags the window. A release either toggles the button row (a tap) or
 * starts a timer, and then snaps the window to an edge while dragging is allowed. When the timer
 * ends, timeFinish slides the icon half off screen. Button clicks go to the Callback, chosen by
 * each button's tag.
 */
package com.garrovio.freesdk.myview;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.PixelFormat;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.service.YLFloatService;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLTimerUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YLWindowView extends RelativeLayout implements View.OnClickListener, YLTimerUtil.TimerCallback {

    //悬浮窗管理对象
    public WindowManager wm = null;
    /**
     * Overlay window layout whose x and y give the window's top-left corner; rewritten on every
     * drag and snap.
     */
    WindowManager.LayoutParams wmParams = null;

    private Context context;

    private ImageView ivIcon;
    private ImageView ivServer;
    private ImageView ivLogout;
    private ImageView ivUpgrade;
    private final static String IV_SERVER = "ivServer";
    private final static String IV_LOGOUT = "ivLogout";
    private final static String IV_UPGRADE = "ivUpgrade";
    private View backView;

    /**
     * Finger offset inside the icon at press time, subtracted from raw coordinates so the window
     * stays under the finger.
     */
    private float mTouchStartX;
    private float mTouchStartY;
    /**
     * Latest raw screen coordinates of the touch.
     */
    private float x;
    private float y;
    /**
     * Raw coordinates at press time, compared with x and y in showMore to tell a tap from a drag.
     */
    private float StartX;
    private float StartY;

    private int delaytime = 3000;       //浮窗半隐藏的时间
    /**
     * True while the button row is open.
     */
    private boolean isShow;             //展开事件判断
    /**
     * Cleared when the row opens, so drags and snaps are ignored until it closes.
     */
    private boolean canMove = true;     //是否能够移动
    private Map<String, String> params;
    /**
     * Order of this list sets the order of the buttons in the open row.
     */
    private List<View> views;
    /**
     * Holds the hide animation so floatToNormal can cancel it.
     */
    private AnimatorSet as;
    private int screenWidth;

    private Callback callback;

    /**
     * Exposes backView's layout width as an int "width" property for ObjectAnimator.
     */
    private ViewWrapper wrapper;

    public YLWindowView(Context context, Callback callback) {
        super(context);
        this.context = context;
        this.callback = callback;
        this.params = new HashMap();
        this.views = new ArrayList();
        screenWidth = YLDensityUtil.getScreenWidth(context);
        // init ends in createView, so building this view already adds it to the screen.
        init();
    }

    private void init() {
        backView = LayoutInflater.from(context).inflate(YLCPResourceUtil.getLayoutId(context, "yl_layout_window_bg"), null, false);
        // Background starts 0 wide and 70dp tall; showMore animates its width.
        LayoutParams lp = new LayoutParams(YLDensityUtil.dip2px(context, 0), YLDensityUtil.dip2px(context, 70));
        addView(backView, lp);
        backView.setVisibility(GONE);
        wrapper = new ViewWrapper(backView);

        ivServer = new ImageView(context);
        ivServer.setImageResource(YLCPResourceUtil.getDrawableId(context, "yl1_server"));
        lp = new LayoutParams(YLDensityUtil.dip2px(context, 50), YLDensityUtil.dip2px(context, 50));
        lp.addRule(CENTER_VERTICAL);
        addView(ivServer, lp);
        ivServer.setVisibility(INVISIBLE);

        ivLogout = new ImageView(context);
        ivLogout.setImageResource(YLCPResourceUtil.getDrawableId(context, "yl1_exchangeun"));
        lp = new LayoutParams(YLDensityUtil.dip2px(context, 50), YLDensityUtil.dip2px(context, 50));
        lp.addRule(CENTER_VERTICAL);
        addView(ivLogout, lp);
        ivLogout.setVisibility(GONE);

        ivUpgrade = new ImageView(context);
        ivUpgrade.setImageResource(YLCPResourceUtil.getDrawableId(context, "yl1_shengji"));
        lp = new LayoutParams(YLDensityUtil.dip2px(context, 50), YLDensityUtil.dip2px(context, 50));
        lp.addRule(CENTER_VERTICAL);
        addView(ivUpgrade, lp);
        ivUpgrade.setVisibility(GONE);

        // Added last, so the icon draws above the buttons and the background in this
        // RelativeLayout.
        ivIcon = new ImageView(context);
        ivIcon.setImageResource(YLCPResourceUtil.getDrawableId(context, "yl1_loading_03"));
        lp = new LayoutParams(YLDensityUtil.dip2px(context, 50), YLDensityUtil.dip2px(context, 50));
        lp.addRule(CENTER_VERTICAL);
        addView(ivIcon, lp);

        // Tags let onClick tell the three buttons apart.
        ivLogout.setOnClickListener(this);
        ivLogout.setTag(IV_LOGOUT);
        ivUpgrade.setOnClickListener(this);
        ivUpgrade.setTag(IV_UPGRADE);
        ivServer.setOnClickListener(this);
        ivServer.setTag(IV_SERVER);
        views.add(ivLogout);
        views.add(ivUpgrade);
        views.add(ivServer);
        createView();
    }

    private void createView() {
        x = 0;
        // An empty stored value gives y = 0; x is always 0, so the window opens at the left edge.
        String floatY = YLSPUtil.getSPString(context, "float_y");
        y = Float.parseFloat(floatY.equals("") ? "0" : floatY);

        wm = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        //设置LayoutParams(全局变量）相关参数
        wmParams = new WindowManager.LayoutParams();
        // Overlay window type; FLAG_NOT_FOCUSABLE keeps key focus with the windows behind it.
        wmParams.type = WindowManager.LayoutParams.TYPE_TOAST;
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // Top-left gravity makes wmParams.x and y offsets from the screen's top-left corner.
        wmParams.gravity = Gravity.TOP | Gravity.LEFT;     // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值
        wmParams.x = (int) x;
        wmParams.y = (int) y;

        // 设置悬浮窗口长宽数据
        wmParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        wmParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;

        wmParams.format = PixelFormat.RGBA_8888;

        wm.addView(this, wmParams);

        ivIcon.setOnTouchListener(new OnTouchListener() {

            public boolean onTouch(View v, MotionEvent event) {
                x = event.getRawX();
                y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Any press first undoes the half-hidden look left by hideFloat.
                        floatToNormal();
                        StartX = x;
                        StartY = y;
                        if (event.getX() <= screenWidth / 2) {
                            mTouchStartX = event.getX();
                        } else {
                            mTouchStartX = 0;
                        }
                        mTouchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_MOVE:
                        if (canMove) {
                            YLLog.i(YLFloatService.class, "move:" + x + "|" + mTouchStartX);
                            // Example: raw y 400, finger offset 20, status bar 60 px, 10dp = 30 px
                            // gives a window y of 400 - 20 - 60 - 30 = 290.
                            wmParams.x = (int) (x - mTouchStartX);
                            wmParams.y = (int) (y - mTouchStartY - YLDensityUtil.getStatusbarHeight(context) - YLDensityUtil.dip2px(context, 10));
                            wm.updateViewLayout(YLWindowView.this, wmParams);    //刷新显示
                        }
                        break;
                    case MotionEvent.ACTION_UP:
                        // showMore reads x, y, StartX and StartY, so it runs before the offsets
                        // are reset below.
                        showMore();
                        YLLog.i(YLWindowView.class, "canMove:" + canMove);
                        if (canMove) {
                            updateViewPosition();
                        }
                        mTouchStartX = mTouchStartY = 0;
                        break;
                }
                // Consumes every event, so this listener alone handles taps on the icon.
                return true;
            }
        });
    }

    //移动距离小于10视为点击：展开或收起菜单；否则开始半隐藏计时
    private void showMore() {
        // Tap threshold is 10 raw pixels on each axis, not dp.
        if (Math.abs(x - StartX) < 10 && Math.abs(y - StartY) < 10) {
            if (!isShow) {
                final int size = views.size();
                wmParams.width = LayoutParams.WRAP_CONTENT;
                wm.updateViewLayout(YLWindowView.this, wmParams);
                // With three buttons, the width grows from 0 to 70dp * 4 = 280dp, leaving room for
                // the icon plus the three buttons.
                ObjectAnimator animator = ObjectAnimator.ofInt(wrapper, "width", 0, YLDensityUtil.dip2px(context, 70) * (size + 1));
                // 设置动画周期
                animator.setDuration(100);
                animator.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        backView.setVisibility(VISIBLE);
                        canMove = false;
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // On the right edge, buttons are placed right to left: i = 3, 2, 1 puts
                        // logout at 200dp, upgrade at 130dp and server at 60dp. On the left edge,
                        // i = 1, 2, 3 puts them at 70, 140 and 210dp.
                        if (wmParams.x > screenWidth / 2) {
                            int i = size;
                            for (View v : views) {
                                v.setVisibility(VISIBLE);
                                v.setX(YLDensityUtil.dip2px(context, 70) * i - YLDensityUtil.dip2px(context, 10));
                                i--;
                            }
                        } else {
                            int i = 1;
                            for (View v : views) {
                                v.setVisibility(VISIBLE);
                                v.setX(YLDensityUtil.dip2px(context, 70) * i);
                                i++;
                            }
                        }
                        isShow = true;
                    }

                });
                //动画功能生效
                animator.start();
            } else {
                // Closing: buttons go back under the icon and hide, the background shrinks to 0,
                // and the window shrinks to the 50dp icon before dragging is allowed again.
                for (View v : views) {
                    v.setX(ivIcon.getX());
                    v.setVisibility(GONE);
                }
                backView.getLayoutParams().width = 0;
                backView.requestLayout();
                wmParams.width = YLDensityUtil.dip2px(context, 50);
                wm.updateViewLayout(YLWindowView.this, wmParams);
                isShow = false;
                canMove = true;
            }
        } else {
            // After a drag, timeFinish runs once delaytime (3000 ms) has passed.
            YLTimerUtil.startTime(delaytime, this);
        }
    }

    @Override
    public void onClick(View v) {
        // Only the three buttons with tags set in init are registered for clicks here.
        switch (v.getTag().toString()) {
            case IV_LOGOUT:
                callback.logout();
                break;
            case IV_UPGRADE:
                callback.upgrade();
                break;
            case IV_SERVER:
                callback.server();
                YLLog.i(getClass(), "server");
                break;
        }
    }

    //正常显示动画和事件触发
    private void floatToNormal() {
        // The restore only runs when YLTimerUtil.interrupt() returns true.
        if (!YLTimerUtil.interrupt()) {
            return;
        }
        if (as != null)
            as.cancel();
        // With a duration of 0, the icon jumps straight back from half its width offset to 0 and
        // to full opacity. The set is local, so the field still holds the hide animation.
        ObjectAnimator iconMove = ObjectAnimator.ofFloat(ivIcon, "translationX", -ivIcon.getWidth() / 2, 0);
        ObjectAnimator iconFade = ObjectAnimator.ofFloat(ivIcon, "alpha", 0.5F, 1);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(iconMove,iconFade);
        as.setDuration(0);
        as.start();
    }

    //隐藏悬浮窗的动画和事件触发
    private void hideFloat() {
        // Slides the icon half its width off the edge it is snapped to and fades it to 50% over
        // 500 ms; kept in the field so floatToNormal can cancel it.
        ObjectAnimator iconMove = ObjectAnimator.ofFloat(ivIcon, "translationX", 0, (wmParams.x > screenWidth / 2 ? 1 : -1) * ivIcon.getWidth() / 2);
        ObjectAnimator iconFade = ObjectAnimator.ofFloat(ivIcon, "alpha", 1, 0.5F);
        as = new AnimatorSet();
        as.playTogether(iconMove, iconFade);
        as.setDuration(500);
        as.start();
    }

    /**
     * Snaps by where the window's left edge would be: on a 1080 px screen, a left edge of 600 (not
     * below 540) sends the window to x = 1080 and right-aligns the icon and background. Anything
     * below 540 returns it to x = 0 and drops that alignment. The y value uses the same formula as
     * a drag and is stored as text, so createView can parse it back.
     */
    private void updateViewPosition() {
        //更新浮动窗口位置参数
        if ((int) (x - mTouchStartX) < screenWidth / 2) {
            wmParams.x = 0;
            // Back on the left, the icon and background drop the right alignment set below.
            ((LayoutParams) ivIcon.getLayoutParams()).removeRule(ALIGN_PARENT_RIGHT);
            ((LayoutParams) backView.getLayoutParams()).removeRule(ALIGN_PARENT_RIGHT);
        } else {
            wmParams.x = screenWidth;
            RelativeLayout.LayoutParams rule = (LayoutParams) ivIcon.getLayoutParams();
            rule.addRule(ALIGN_PARENT_RIGHT);
            rule = (LayoutParams) backView.getLayoutParams();
            rule.addRule(ALIGN_PARENT_RIGHT);
        }
        YLSPUtil.putSPString(context, "float_y", Float.toString(y - mTouchStartY - YLDensityUtil.getStatusbarHeight(context) - YLDensityUtil.dip2px(context, 10)));
        wmParams.y = (int) (y - mTouchStartY - YLDensityUtil.getStatusbarHeight(context) - YLDensityUtil.dip2px(context, 10));
        wm.updateViewLayout(YLWindowView.this, wmParams);  //刷新显示
    }

    @Override
    public void timeFinish() {
        // hideFloat starts view animations, so it is posted to the UI thread of
        // FreePlatform.sActivity.
        FreePlatform.sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFloat();
            }
        });
    }

    /**
     * ObjectAnimator calls setWidth on each frame, which writes the background's layout width and
     * requests a new layout.
     */
    private class ViewWrapper {
        private View view;

        public ViewWrapper(View view) {
            this.view = view;
        }

        public void setWidth(int width) {
            YLLog.i(getClass(), "setWidth" + width);
            view.getLayoutParams().width = width;
            view.requestLayout();
        }

        public int getWidth() {
            return view.getLayoutParams().width;
        }
    }

    /**
     * Supplied by the creator; each method runs when its button is clicked.
     */
    public interface Callback {
        void logout();
        void upgrade();
        void server();
    }

}
