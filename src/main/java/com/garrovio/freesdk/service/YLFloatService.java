/*
 * Runs a draggable floating button in a system overlay window above the host activity, with a
 * slide-out menu of logout, upgrade and server buttons. onCreate registers a broadcast receiver
 * that shows or hides the overlay, builds a countdown, inflates the layout and calls createView,
 * which adds the window and attaches the touch listener that drives everything else. A touch-down
 * stops the countdown and restores the icon, a move drags the window, and a release either toggles
 * the menu through the chained animations in showMore and hide, or snaps the window to the left
 * edge and saves its height in shared preferences. When the countdown ends, timeFinish tucks the
 * icon half off the edge and dims it, unless the menu is open. The fields isShow, isAniming and
 * canMove are shared by the touch listener and the animation listeners, and they keep taps, drags
 * and running animations from overlapping.
 */
package com.garrovio.freesdk.service;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Notification;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Build;
import android.os.IBinder;
import android.support.annotation.Nullable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.activity.YLPhoneNumBindingActivity;
import com.garrovio.freesdk.activity.YLServerActivity;
import com.garrovio.freesdk.bean.YLCommonWord;
import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.myview.YLMyCountDownView;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLUtil;

/**
 * Holds the overlay state for the service's lifetime; it implements the countdown's Callback so
 * that the YLMyCountDownView built in onCreate reports back through timeFinish.
 */
public class YLFloatService extends Service implements YLMyCountDownView.Callback {

    private static final String TAG = YLFloatService.class.getSimpleName() + ":";
    /**
     * Root of the inflated overlay: it is added to wm in createView, shown or hidden by
     * MyBroadCastReceiver, and removed in onDestroy.
     */
    private static View view = null;
    /**
     * Window manager taken from the application context in createView; every addView,
     * updateViewLayout and removeView call for the overlay goes through it.
     */
    public static WindowManager wm = null;
    /**
     * Layout params of the overlay window; their x and y are offsets from the screen's top-left
     * corner, and they are rewritten on each drag step and on release.
     */
    WindowManager.LayoutParams wmParams;
    /**
     * Last raw screen coordinates of a touch on the icon; before any touch, x is 0 and y is the
     * saved float_y, which createView uses as the starting position.
     */
    private float x, y;
    /**
     * Touch point inside the icon at ACTION_DOWN; it is subtracted from the raw coordinates so the
     * window keeps the same offset under the finger, and it is reset to 0 on ACTION_UP.
     */
    private float mTouchStartX, mTouchStartY;
    private ImageView ivLogout, ivUpgrade, ivServer, ivIcon;
    private TextView tvLength;
    /**
     * Raw coordinates at ACTION_DOWN; showMore compares them with the release point to tell a tap
     * from a drag.
     */
    private float StartX, StartY;
    /**
     * isShow is true from the start of an expand until a collapse finishes; isAniming is true
     * while an expand or collapse chain runs, and it blocks further taps in showMore.
     */
    private boolean isShow, isHide, isAniming;
    /**
     * Status bar height, subtracted from raw y in both the drag update and the saved position, so
     * both use one formula.
     */
    private int statusHeight;
    /**
     * Only its length is read: while it is non-empty, the server button takes part in both expand
     * and collapse. It is not reassigned in this class.
     */
    private String url = "111";
    private boolean showSetting = false;
    /**
     * False from the start of an expand until the end of a collapse, so the window can't be
     * dragged or snapped while the menu is out.
     */
    private boolean canMove = true;
    /**
     * Countdown that calls timeFinish when it runs out; it is started on each start command, after
     * a drag and after some collapses, and it is cancelled on every touch-down.
     */
    private YLMyCountDownView time;
    int delaytime = 3000;

    /**
     * The tuck-away animation last started by hideFloat, kept so that floatToNormal can cancel it
     * partway through.
     */
    private AnimatorSet as;
    private BroadcastReceiver receiver;

    @Override
    public void onCreate() {
        super.onCreate();
        // Marks the service as running; onDestroy sets it back to false.
        YLUtil.isService = true;
        wmParams = null;
        statusHeight = YLDensityUtil.getStatusbarHeight(YLFloatService.this);
        //实例化过滤器并设置要过滤的广播  
        receiver = new MyBroadCastReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(YLCommonWord.SERVER_BROAD_ACTION);
        // The highest priority puts this receiver first among the receivers of the same action
        // when the broadcast is ordered.
        intentFilter.setPriority(Integer.MAX_VALUE);

        //注册广播  
        registerReceiver(receiver, intentFilter);
        // The countdown has to exist before onStartCommand calls time.start(); for a new service
        // instance, onCreate runs before any start command.
        time = new YLMyCountDownView(delaytime, this);

        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("YLNetSharedPreferences", Context.MODE_PRIVATE);
        //InitFloatWindow
        x = 0;
        // Restores the vertical position saved by updateViewPosition; x starts at 0 because a
        // release snaps the window to the left edge.
        y = sharedPreferences.getFloat("float_y", 0);
        // The layout and view ids are looked up by resource name through YLCPResourceUtil, so
        // these strings must match the names in the resources.
        view = LayoutInflater.from(this).inflate(YLCPResourceUtil.getLayoutId(this, "yl1_float_view"), null);
        ivLogout = (ImageView) view.findViewById(YLCPResourceUtil.getId(this, "iv_logout"));
        ivUpgrade = (ImageView) view.findViewById(YLCPResourceUtil.getId(this, "iv_upgrade"));
        ivServer = (ImageView) view.findViewById(YLCPResourceUtil.getId(this, "iv_server"));
        // These handlers fire only while their buttons are clickable, and the expand and collapse
        // animations switch that on and off.
        ivLogout.setOnClickListener(new Logout());
        ivUpgrade.setOnClickListener(new Upgrade());
        ivServer.setOnClickListener(new Server());
        ivIcon = (ImageView) view.findViewById(YLCPResourceUtil.getId(this, "iv_icon"));
        tvLength = (TextView) view.findViewById(YLCPResourceUtil.getId(this, "tv_length"));
        // Runs last because it attaches view to the window and needs ivIcon, found above, for the
        // touch listener.
        createView();
    }

    /**
     * Reports SWITCH_SUCCESS with an empty message to the global callback first, then asks the
     * platform to log out; the menu is not collapsed here.
     */
    public class Logout implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            YLLog.i(getClass(), "切换账号");
            FreePlatform.freeCallback.onResult(FreeCallbackCode.SWITCH_SUCCESS, "");
            FreePlatform.getInstance().logout();
        }
    }

    private void check() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                while (FreePlatform.sActivity != null && !FreePlatform.sActivity.isFinishing()) {
                    try {
                        Thread.sleep(500);
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
                FreePlatform.isFloatShow = false;
                stopSelf();
                System.exit(0);
            }
        });
        //启动线程    
        thread.start();
        thread.setUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread thread, Throwable ex) {
                FreePlatform.isFloatShow = false;
                stopSelf();
                System.exit(0);
            }
        });
    }

    /**
     * Opens the phone-binding screen from the host activity, then collapses the menu.
     */
    public class Upgrade implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            // The saved account's username and password are passed on; with no saved account
            // split is null and this throws NullPointerException.
            String[] split = YLUserLocalData.getCurrentAccount(FreePlatform.sActivity);
            Intent intent = new Intent(FreePlatform.sActivity, YLPhoneNumBindingActivity.class);
            // CLEAR_TOP brings an existing instance of the screen to the top instead of stacking a
            // new one.
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // The username and password are the last two entries of the saved account array, so
            // the array needs at least two entries.
            intent.putExtra("username", split[split.length - 2]);
            intent.putExtra("password", split[split.length - 1]);
            intent.putExtra("in_code", 1);
            FreePlatform.sActivity.startActivity(intent);
            // Collapses with the current phone value so that hide reverses the same set of buttons
            // that showMore expanded.
            hide(YLUser.getInstance().getPhone());
        }
    }

    /**
     * Opens the server screen from the host activity and collapses the menu the same way the
     * upgrade button does.
     */
    public class Server implements View.OnClickListener {
        @Override
        public void onClick(View view) {
            Intent intent = new Intent(FreePlatform.sActivity, YLServerActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            FreePlatform.sActivity.startActivity(intent);
            hide(YLUser.getInstance().getPhone());
        }
    }

    /**
     * Adds the overlay window at the saved position and installs the icon's touch handling;
     * FreePlatform.sActivity must be set, because the permission prompts start activities from it.
     */
    private void createView() {
        YLLog.i(getClass(), "createView");
        // Uses the application context, so the window manager doesn't depend on any one activity
        // instance.
        wm = (WindowManager) getApplicationContext().getSystemService(Context.WINDOW_SERVICE);

        wmParams = new WindowManager.LayoutParams();
        YLLog.i(getClass(), "createView Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
        YLLog.i(getClass(), "createView Build.MANUFACTURER:" + Build.MANUFACTURER);
        // TYPE_SYSTEM_ALERT draws the window above other apps and needs the overlay permission.
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        // When the manufacturer string contains one of two names and
        // YLUtil.isMiuiFloatWindowOpAllowed reports the op as denied, a toast points the user to
        // the permission entry and the app details screen opens; the window is still added
        // afterwards either way.
        if (Build.MANUFACTURER.contains("Xiaomi")) {
            YLLog.i(getClass(), "createView YLUtil.isMiuiFloatWindowOpAllowed(this):" + YLUtil.isMiuiFloatWindowOpAllowed(this));
            if (!YLUtil.isMiuiFloatWindowOpAllowed(this)) {
                YLLog.i(getClass(), "createView show setting");
                String packageName = this.getPackageName();
                YLLog.i(getClass(), "手机型号：" + Build.MANUFACTURER + "|" + packageName);
                YLUtil.showToast(FreePlatform.sActivity, "请进入“权限管理”->选择“显示悬浮窗”", Toast.LENGTH_LONG);
                Uri uri = Uri.parse("package:" + packageName);
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                FreePlatform.sActivity.startActivity(intent);
            }
        } else if (Build.MANUFACTURER.contains("samsung")) {
            YLLog.i(getClass(), "createView YLUtil.isMiuiFloatWindowOpAllowed(this):" + YLUtil.isMiuiFloatWindowOpAllowed(this));
            if (!YLUtil.isMiuiFloatWindowOpAllowed(this)) {
                String packageName = this.getPackageName();
                YLLog.i(getClass(), "手机型号：" + Build.MANUFACTURER + "|" + packageName);
                YLUtil.showToast(FreePlatform.sActivity, "请进入“高级设置”->可出现在顶部的应用->打开", Toast.LENGTH_LONG);
                Uri uri = Uri.parse("package:" + packageName);
                Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS", uri);
                FreePlatform.sActivity.startActivity(intent);
                showSetting = true;
            }
        }
        YLLog.i(getClass(), "type:" + wmParams.type);
        // NOT_FOCUSABLE leaves key input, including back, with the activity underneath, while the
        // icon still receives touches.
        wmParams.flags |= WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        // With LEFT and TOP gravity, wmParams.x and wmParams.y are measured from the top-left
        // corner, which the drag and snap arithmetic relies on.
        wmParams.gravity = Gravity.LEFT | Gravity.TOP; // 调整悬浮窗口至左上角
        // 以屏幕左上角为原点，设置x、y初始值，相对于gravity
        wmParams.x = (int) x;
        wmParams.y = (int) y;

        // 设置悬浮窗口长宽数据
        wmParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        wmParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        // RGBA_8888 gives the window an alpha channel, so the icon's half-transparent tucked state
        // blends with the screen behind it.
        wmParams.format = PixelFormat.RGBA_8888;
        try {
            // A failed add is only logged, and the service keeps running.
            wm.addView(view, wmParams);
        } catch (WindowManager.BadTokenException e) {
            e.printStackTrace();
        }

        //设置可以拖动
        ivIcon.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 获取相对屏幕的坐标，即以屏幕左上角为原点
                x = event.getRawX();
                y = event.getRawY();
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        YLLog.i(YLFloatService.class, "ACTION_DOWN");
                        // Any touch cancels the countdown and brings a tucked icon back at once,
                        // before the drag starts.
                        floatToNormal();
                        StartX = x;
                        StartY = y;
                        // 获取相对View的坐标，即以此View左上角为原点
                        mTouchStartX = event.getX();
                        mTouchStartY = event.getY();
                        break;
                    case MotionEvent.ACTION_UP:
                        YLLog.i(YLFloatService.class, "ACTION_UP");
                        // showMore uses StartX and StartY to decide whether this was a tap, which
                        // toggles the menu, or a drag, which restarts the countdown.
                        showMore();
                        // The snap and save happen only when dragging is allowed, so a release
                        // while the menu is open leaves the window where it is.
                        if (canMove)
                            updateViewPosition();
                        mTouchStartX = mTouchStartY = 0;
                        break;
                    case MotionEvent.ACTION_MOVE:
                        YLLog.i(YLFloatService.class, "ACTION_MOVE");
                        // 更新浮动窗口位置参数
                        // 不可移动时不更新位置
                        if (canMove) {
                            // Example: a finger at raw (300, 800) that grabbed the icon at (20,
                            // 25) inside it, with a 60 px status bar, moves the window to (280,
                            // 715).
                            wmParams.x = (int) (x - mTouchStartX);
                            wmParams.y = (int) (y - mTouchStartY - statusHeight); // 减去状态栏的高度
                            wm.updateViewLayout(view, wmParams); // 刷新显示
                        }
                        break;
                }
                // Every event is consumed, so the icon's own click handling never runs and taps
                // are detected only through showMore.
                return true;
            }
        });
    }

    @Override
    public void onRebind(Intent intent) {
        super.onRebind(intent);
        YLLog.i(getClass(), "onRebind：");
    }

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        // Binding isn't supported; the service is only started.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Each start command restarts the countdown, so the icon tucks away once the countdown of
        // delaytime runs out after any start.
        time.start();
        YLLog.i(getClass(), "onStartCommand：");
        // With START_NOT_STICKY, if the process is killed the system doesn't recreate the service
        // until something starts it again.
        return START_NOT_STICKY;
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        YLLog.i(getClass(), "onConfigurationChanged：");
    }

    @Override
    public void onStart(Intent intent, int startId) {
        startForeground(startId, new Notification());
        super.onStart(intent, startId);
    }

    @Override
    public void onDestroy() {
        // Pairs with registerReceiver in onCreate, so the receiver doesn't outlive the service.
        unregisterReceiver(receiver);
        try {
            // Wrapped because removeView throws when the view was never attached, for example
            // after a failed addView.
            wm.removeView(view);
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
        YLUtil.isService = false;
        super.onDestroy();
    }

    /**
     * 展开或收起悬浮菜单
     */
    public void showMore() {
        //判断是否拖动过程,如果是就不显示,如果不是就显示
        if (Math.abs(x - StartX) < 10 && Math.abs(y - StartY) < 10 && !isAniming) {
            // The phone value is read once per tap; when it equals the string "0", the upgrade
            // button joins the chain, and hide(phone) must later get the same value to reverse it.
            String phone = YLUser.getInstance().getPhone();
            //判断是否展开
            if (!isShow) {
                // isShow is set before the chain runs, and isAniming, set when the first animation
                // starts, makes further taps no-ops until the last animation ends.
                isShow = true;
                // Logout slides out to 70 dp and fades in over 300 ms; its end listener starts the
                // next button, so the buttons appear one after another.
                ObjectAnimator logoutMove = ObjectAnimator.ofFloat(ivLogout, "translationX", 0, YLDensityUtil.dip2px(this, 70));
                ObjectAnimator logoutFade = ObjectAnimator.ofFloat(ivLogout, "alpha", 0, 1);
                final AnimatorSet logoutSet = new AnimatorSet();
                logoutSet.setDuration(300);
                logoutSet.playTogether(logoutMove, logoutFade);
                logoutSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        // Dragging stays off until a collapse finishes, and each button stays
                        // unclickable until its own slide has ended.
                        canMove = false;
                        isAniming = true;
                        ivLogout.setVisibility(View.VISIBLE);
                        tvLength.setVisibility(View.VISIBLE);
                        ivLogout.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // With phone "0" the chain is logout, then upgrade from 70 to 140 dp, then
                        // server from 140 to 210 dp; otherwise server follows logout directly from
                        // 70 to 140 dp.
                        if (phone != null && phone.equals("0")) {
                            ivLogout.setClickable(true);
                            // 动画
                            ObjectAnimator upgradeMove = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), YLDensityUtil.dip2px(YLFloatService.this, 140));
                            ObjectAnimator upgradeFade = ObjectAnimator.ofFloat(ivUpgrade, "alpha", 0, 1);
                            final AnimatorSet upgradeSet = new AnimatorSet();
                            upgradeSet.setDuration(300);
                            upgradeSet.playTogether(upgradeMove, upgradeFade);
                            upgradeSet.addListener(new AnimatorListenerAdapter() {
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    ivUpgrade.setClickable(true);
                                    super.onAnimationEnd(animation);
                                    // When url is empty, the chain stops after upgrade and the
                                    // flags are released here instead.
                                    if (url.length() > 0) {
                                        ObjectAnimator serverMove = ObjectAnimator.ofFloat(ivServer, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 140), YLDensityUtil.dip2px(YLFloatService.this, 210));
                                        ObjectAnimator serverFade = ObjectAnimator.ofFloat(ivServer, "alpha", 0, 1);
                                        final AnimatorSet serverSet = new AnimatorSet();
                                        serverSet.setDuration(300);
                                        serverSet.playTogether(serverMove, serverFade);
                                        serverSet.addListener(new AnimatorListenerAdapter() {
                                            @Override
                                            public void onAnimationStart(Animator animation) {
                                                ivServer.setVisibility(View.VISIBLE);
                                                super.onAnimationStart(animation);
                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation) {
                                                super.onAnimationEnd(animation);
                                                ivServer.setClickable(true);
                                                // The chain ends here, and the flags are released
                                                // only after the last button is in place.
                                                isShow = true;
                                                isAniming = false;
                                            }
                                        });
                                        serverSet.start();
                                    } else {
                                        isShow = true;
                                        isAniming = false;
                                    }
                                }

                                @Override
                                public void onAnimationStart(Animator animation) {
                                    super.onAnimationStart(animation);
                                    ivUpgrade.setVisibility(View.VISIBLE);
                                    ivUpgrade.setClickable(false);
                                }
                            });
                            upgradeSet.start();
                        } else {
                            ivLogout.setClickable(true);
                            // Same ending as the upgrade path, except that server takes the second
                            // slot at 70 to 140 dp.
                            if (url.length() > 0) {
                                ObjectAnimator serverMove = ObjectAnimator.ofFloat(ivServer, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), YLDensityUtil.dip2px(YLFloatService.this, 140));
                                ObjectAnimator serverFade = ObjectAnimator.ofFloat(ivServer, "alpha", 0, 1);
                                final AnimatorSet serverSet = new AnimatorSet();
                                serverSet.setDuration(300);
                                serverSet.playTogether(serverMove, serverFade);
                                serverSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationStart(Animator animation) {
                                        super.onAnimationStart(animation);
                                        ivServer.setVisibility(View.VISIBLE);
                                    }

                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        ivServer.setClickable(true);
                                        isShow = true;
                                        isAniming = false;
                                    }
                                });
                                serverSet.start();
                            } else {
                                isShow = true;
                                isAniming = false;
                            }
                        }
                    }
                });
                logoutSet.start();
            } else {
                hide(phone);
            }
        } else if (Math.abs(x - StartX) > 10 || Math.abs(y - StartY) > 10) {
            if (!isAniming)
                time.start();
        }
    }

    /**
     * Collapses the menu in the reverse order of showMore: server first, then upgrade, then logout
     * and upgrade together back to 0, each step starting from the previous one's end listener.
     * isShow, isAniming and canMove are reset only in the last step's end listener.
     */
    private void hide(String phone) {
        if (phone != null && phone.equals("0")) {
            //判断ivServer显隐
            if (url.length() > 0) {
                // Server returns from 210 to 140 dp while fading out, the reverse of its expand
                // with phone "0".
                ObjectAnimator serverMove = ObjectAnimator.ofFloat(ivServer, "translationX", YLDensityUtil.dip2px(this, 210), YLDensityUtil.dip2px(this, 140));
                ObjectAnimator serverFade = ObjectAnimator.ofFloat(ivServer, "alpha", 1, 0);
                final AnimatorSet serverSet = new AnimatorSet();
                serverSet.playTogether(serverMove, serverFade);
                serverSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAniming = true;
                        ivServer.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        // INVISIBLE keeps the button's space in the layout, so the other buttons
                        // don't shift while they animate.
                        ivServer.setVisibility(View.INVISIBLE);
                        super.onAnimationEnd(animation);
                        //动画，upgrade，logout
                        ObjectAnimator upgradeMove = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 140), YLDensityUtil.dip2px(YLFloatService.this, 70));
                        ObjectAnimator upgradeFade = ObjectAnimator.ofFloat(ivUpgrade, "alpha", 1, 0);
                        final AnimatorSet upgradeSet = new AnimatorSet();
                        upgradeSet.playTogether(upgradeMove, upgradeFade);
                        upgradeSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                isAniming = true;
                                ivUpgrade.setClickable(false);
                                ivLogout.setClickable(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                // Upgrade has already faded to 0 here, so only its translation is
                                // reset, while logout slides back and fades out in the same step.
                                ObjectAnimator upgradeBackMove = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                                ObjectAnimator logoutBackMove = ObjectAnimator.ofFloat(ivLogout, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                                ObjectAnimator logoutBackFade = ObjectAnimator.ofFloat(ivLogout, "alpha", 1, 0);
                                final AnimatorSet backSet = new AnimatorSet();
                                backSet.setDuration(300);
                                backSet.playTogether(upgradeBackMove, logoutBackMove, logoutBackFade);
                                backSet.addListener(new AnimatorListenerAdapter() {
                                    @Override
                                    public void onAnimationEnd(Animator animation) {
                                        super.onAnimationEnd(animation);
                                        isAniming = false;
                                        isShow = false;
                                        canMove = true;
                                        tvLength.setVisibility(View.GONE);
                                        YLLog.i(YLFloatService.class, "start1");
                                        // The countdown restarts once the menu is fully closed, so
                                        // the icon can tuck away again.
                                        time.start();
                                        YLLog.i(YLFloatService.class, "start2");
                                    }
                                });
                                backSet.start();
                            }
                        });
                        upgradeSet.setDuration(300);
                        upgradeSet.start();
                    }
                });
                serverSet.setDuration(300);
                serverSet.start();
            } else {
                //判断upgrade显隐
                ObjectAnimator upgradeMove = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YLDensityUtil.dip2px(this, 140), YLDensityUtil.dip2px(this, 70));
                ObjectAnimator upgradeFade = ObjectAnimator.ofFloat(ivUpgrade, "alpha", 1, 0);
                final AnimatorSet upgradeSet = new AnimatorSet();
                upgradeSet.playTogether(upgradeMove, upgradeFade);
                upgradeSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAniming = true;
                        ivUpgrade.setClickable(false);
                        ivLogout.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        // Final step: upgrade's offset goes back to 0 while logout slides home and
                        // fades out, both in 300 ms.
                        ObjectAnimator upgradeBackMove = ObjectAnimator.ofFloat(ivUpgrade, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                        ObjectAnimator logoutBackMove = ObjectAnimator.ofFloat(ivLogout, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                        ObjectAnimator logoutBackFade = ObjectAnimator.ofFloat(ivLogout, "alpha", 1, 0);
                        final AnimatorSet backSet = new AnimatorSet();
                        backSet.setDuration(300);
                        backSet.playTogether(upgradeBackMove, logoutBackMove, logoutBackFade);
                        backSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                isAniming = false;
                                isShow = false;
                                canMove = true;
                                tvLength.setVisibility(View.GONE);
                            }
                        });
                        backSet.start();
                    }
                });
                upgradeSet.setDuration(300);
                upgradeSet.start();
            }
        } else {
            //判断ivServer显隐
            if (url.length() > 0) {
                // Without the upgrade button, server sits at 140 dp and returns to 70 dp, where
                // logout is.
                ObjectAnimator serverMove = ObjectAnimator.ofFloat(ivServer, "translationX", YLDensityUtil.dip2px(this, 140), YLDensityUtil.dip2px(this, 70));
                ObjectAnimator serverFade = ObjectAnimator.ofFloat(ivServer, "alpha", 1, 0);
                final AnimatorSet serverSet = new AnimatorSet();
                serverSet.playTogether(serverMove, serverFade);
                serverSet.setDuration(300);
                serverSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAniming = true;
                        ivServer.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        ivServer.setVisibility(View.INVISIBLE);
                        super.onAnimationEnd(animation);
                        //动画logout
                        ObjectAnimator logoutBackMove = ObjectAnimator.ofFloat(ivLogout, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                        ObjectAnimator logoutBackFade = ObjectAnimator.ofFloat(ivLogout, "alpha", 1, 0);
                        final AnimatorSet logoutBackSet = new AnimatorSet();
                        logoutBackSet.playTogether(logoutBackMove, logoutBackFade);
                        logoutBackSet.setDuration(300);
                        logoutBackSet.addListener(new AnimatorListenerAdapter() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                                super.onAnimationStart(animation);
                                isAniming = true;
                                ivUpgrade.setClickable(false);
                                ivLogout.setClickable(false);
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                super.onAnimationEnd(animation);
                                isAniming = false;
                                isShow = false;
                                canMove = true;
                                tvLength.setVisibility(View.GONE);
                                // Restarts the countdown after a full collapse, as in the phone
                                // "0" path.
                                time.start();
                            }
                        });
                        logoutBackSet.start();
                    }
                });
                serverSet.start();
            } else {
                //动画logout
                ObjectAnimator logoutBackMove = ObjectAnimator.ofFloat(ivLogout, "translationX", YLDensityUtil.dip2px(YLFloatService.this, 70), 0);
                ObjectAnimator logoutBackFade = ObjectAnimator.ofFloat(ivLogout, "alpha", 1, 0);
                final AnimatorSet logoutBackSet = new AnimatorSet();
                logoutBackSet.playTogether(logoutBackMove, logoutBackFade);
                logoutBackSet.setDuration(300);
                logoutBackSet.addListener(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        super.onAnimationStart(animation);
                        isAniming = true;
                        ivUpgrade.setClickable(false);
                        ivLogout.setClickable(false);
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        super.onAnimationEnd(animation);
                        isAniming = false;
                        isShow = false;
                        canMove = true;
                        tvLength.setVisibility(View.GONE);
                    }
                });
                logoutBackSet.start();
            }
        }
    }

    /**
     * Snaps the window to the left edge and saves its y so that onCreate restores it on the next
     * start; y and mTouchStartY come from the ACTION_UP event. Example: raw y 900, touch offset 30
     * and a 72 px status bar give 798, which is both saved and applied.
     */
    private void updateViewPosition() {
        //更新浮动窗口位置参数
        wmParams.x = 0;
        YLLog.i(getClass(), "statusHeight1111");
        SharedPreferences sharedPreferences = getApplication().getSharedPreferences("YLNetSharedPreferences", Context.MODE_PRIVATE);
        YLLog.i(getClass(), "statusHeight22222");
        SharedPreferences.Editor editor = sharedPreferences.edit();
        YLLog.i(getClass(), "statusHeight33333");
        editor.putFloat("float_y", (y - mTouchStartY - statusHeight));
        YLLog.i(getClass(), "statusHeight444444");
        // apply writes to disk asynchronously, but the new value is visible at once to later reads
        // in this process.
        editor.apply();
        YLLog.i(getClass(), "statusHeight555555");
        // Same formula as the ACTION_MOVE update, so the window doesn't jump vertically on
        // release.
        wmParams.y = (int) (y - mTouchStartY - statusHeight);
        YLLog.i(getClass(), "statusHeight666666");
        wm.updateViewLayout(view, wmParams);
        YLLog.i(getClass(), "statusHeight77777");
    }

    @Override
    public void timeFinish() {
        FreePlatform.sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                hideFloat();
            }
        });
    }

    private void hideFloat() {
        YLLog.i(getClass(), "hideFloat");
        // Skipped while the menu is open, so an expanded menu is never tucked away.
        if (!isShow) {
            YLLog.i(getClass(), "hideFloat111111");
            // 图标半隐藏到屏幕边缘并变半透明
            ObjectAnimator iconMove = ObjectAnimator.ofFloat(ivIcon, "translationX", 0, -ivIcon.getWidth() / 2);
            ObjectAnimator iconFade = ObjectAnimator.ofFloat(ivIcon, "alpha", 1, 0.5f);
            as = new AnimatorSet();
            as.playTogether(iconMove, iconFade);
            as.setDuration(500);
            as.start();
            YLLog.i(getClass(), "hideFloat222222222");
        }
    }

    /**
     * Cancels the countdown and any running tuck animation, then sets the icon's offset to 0 and
     * its opacity to full; a duration of 0 applies this at once, before the drag arithmetic
     * begins.
     */
    private void floatToNormal() {
        time.cancel();
        if (as != null)
            as.cancel();
        ObjectAnimator iconMove = ObjectAnimator.ofFloat(ivIcon, "translationX", -ivIcon.getWidth() / 2, 0);
        ObjectAnimator iconFade = ObjectAnimator.ofFloat(ivIcon, "alpha", 0.5f, 1);
        AnimatorSet as = new AnimatorSet();
        as.playTogether(iconMove, iconFade);
        as.setDuration(0);
        as.start();
    }

    /**
     * Listens for SERVER_BROAD_ACTION and shows or hides the overlay root without removing it from
     * the window manager.
     */
    private class MyBroadCastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(final Context context, Intent intent) {
            YLLog.i(getClass(), TAG + "接收到消息了  " + intent.getBooleanExtra("isShowFloat", false));
            // A missing isShowFloat extra reads as false and hides the overlay; GONE only hides
            // the view, and the window stays attached to wm.
            if (intent.getBooleanExtra("isShowFloat", false)) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }
    }
}
