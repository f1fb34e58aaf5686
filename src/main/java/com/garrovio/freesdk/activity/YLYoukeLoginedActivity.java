/*
 * Displays an account name and password handed in through intent extras, and closes with a welcome
 * toast when the login button is pressed. onCreate loads the layout, binds views in initView, then
 * fills the two text views from the launching intent; onNewIntent refills them when the running
 * instance receives a new intent. loginSuccess and loginFaired are public entry points that either
 * open YLPhoneNumBindingActivity or report through FreePlatform.freeCallback. The static mActivity
 * is set in initView and serves as the Context for every resource and preference lookup, so
 * initView must run before any other method here.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;
import android.widget.TextView;
import android.widget.Toast;

import com.garrovio.freesdk.bean.YLUser;
import com.garrovio.freesdk.bean.YLUserLocalData;
import com.garrovio.freesdk.callback.FreeCallbackCode;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.util.YlToast;
import com.garrovio.freesdk.ylpresenter.YLYoukeLoginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YLYoukeLoginedActivity extends YLBaseActivity implements View.OnClickListener {


    public static final String TAG = "test";
    /**
     * otherLoginPop is built once in initOtherLoginPop and shown by showPopupWindow; popupWindow
     * is rebuilt on every initAccountRecord call and reset to null when dismissed.
     */
    private PopupWindow otherLoginPop, popupWindow;

    private TextView passWordET;
    private TextView userNameET;
    private String password;
    private String username;
    private String extraS;

    /**
     * Static, so it holds the most recently created instance of this activity and is shared by all
     * instances.
     */
    private static Activity mActivity;

    private LinearLayout llUsername;
    private EditText etPassword;
    private ImageView ivPwdVisible;
    private TextView tvOtherLogin;
    private EditText etUsername;
    private ImageView ivDelUsername;
    private ImageView ivDelPassword;
    private TextView tvTourist;
    private TextView tvFindPwd;
    private View viewRoot;
    private ListView lvRecordDatas;
    private Button btLogin;
    private Button btRegister;
    private Button oldLogin;
    private Button tv_phone_login;

    private YLYoukeLoginPresenter presenter;

    private boolean isCountDwonOver = true;
    /**
     * 判断是否需要显示是否绑定手机
     */
    private boolean isBindPhone = true;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLLog.i(getClass(), "loginOncreate");


        // The layout must be set before initView, because every view lookup is resolved against
        // it.
        setCV("yl1_layout_youkelogined");
        initView();
        // getExtras() returns null when the launching intent carries no extras, so this activity
        // must be started with a Bundle of extras.
        Bundle bundle = getIntent().getExtras();
        password = bundle.getString("password");
        username = bundle.getString("username");
        passWordET.setText(password);
        userNameET.setText(username);
    }


    /**
     * Falls back to 1 when the intent has no in_code; loginSuccess starts the binding page with
     * in_code 2.
     */
    private int getIntentMessage() {
        return getIntent().getIntExtra("in_code", 1);
    }

    /**
     * 设置游客账号密码
     */
    public void setTouristAccount(String touristAccount, String touristPassword) {
        // Besides filling the inputs, this saves the pair under touristAccount and
        // touristPassword; loginSuccess compares logins against the stored touristAccount.
        etUsername.setText(touristAccount);
        etPassword.setText(touristPassword);
        // 保存游客账号和密码
        YLSPUtil.putSPString(mActivity, "touristAccount", touristAccount);
        YLSPUtil.putSPString(mActivity, "touristPassword", touristPassword);
    }

    private void initView() {
        setTitleImage("zy_logo", 180, 30);


        viewRoot = initView(View.class, "ll_root");
        // Set before initOtherLoginPop, which uses mActivity to inflate the popup and resolve its
        // resources.
        mActivity = this;

        etUsername = initView(EditText.class, "et_username");
        etPassword = initView(EditText.class, "et_password");
        passWordET = initView(TextView.class, "passWordET");
        userNameET = initView(TextView.class, "userNameET");
        btLogin = initView(Button.class, "bt_login");
        // Only the login button gets this listener, so onClick only has to handle bt_login.
        btLogin.setOnClickListener(this);

        // 初始化弹框
        initOtherLoginPop();
    }


    /**
     * 初始化弹出框
     */
    private void initOtherLoginPop() {
        View popView = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity,
                "yl1_layout_otherlogin"), null, false);
        // The 150 by 150 dp size is converted to pixels for the screen's density; the last
        // argument makes the popup focusable.
        otherLoginPop = new PopupWindow(popView, YLDensityUtil.dip2px(mActivity, 150),
                YLDensityUtil.dip2px(mActivity, 150), true);
        otherLoginPop.setTouchable(true);
        // Returning false passes touches through to the popup's own views.
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                return false;
            }
        });
        otherLoginPop.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity,
                "yl1_avatar_bg")));
    }

    /**
     * 显示用户登录历史记录
     */
    private void initAccountRecord() {
        // getUserList returns null when the stored list has fewer than two fields; the adapter
        // then gets an empty list, so no row exists and the click handler never calls list.get on
        // null.
        final List<HashMap<String, Object>> list = YLUserLocalData.getUserList(YLYoukeLoginedActivity.this);

        // 清除密码框错误提示
        etPassword.setError(null);
        etPassword.setError(null);
        // 初始化视图
        View recordView = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity,
                "yl1_layout_record_listview"), null, false);
        // 初始化登录历史列表视图
        ListView recordListView = (ListView) recordView.findViewById(YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        // 初始化适配器
        SimpleAdapter recordAdapter;
        // Only each map's account value is bound to tv_lv_show_record; the password stays in the
        // map and is read back on click, with rows newest first as getUserList builds them.
        recordAdapter = new SimpleAdapter(YLYoukeLoginedActivity.this, list == null ? new ArrayList<HashMap<String, Object>>() :
                list, YLCPResourceUtil.getLayoutId(YLYoukeLoginedActivity.this,
                "yl1_layout_lv_record"),
                new String[]{"account"}, new int[]{YLCPResourceUtil.getId(YLYoukeLoginedActivity.this,
                "tv_lv_show_record")});

        // 设置适配器
        recordListView.setAdapter(recordAdapter);

        // 初始化弹框
        popupWindow = new PopupWindow(recordView, YLDensityUtil.dip2px(mActivity, 250), YLDensityUtil.dip2px(mActivity, 150), true);
        popupWindow.setTouchable(true);
        // A dismissed popup is dropped, so every call to initAccountRecord starts from a new
        // window.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }

        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity,
                "yl1_avatar_bg")));

        recordListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // 获取当前选项账号
                CharSequence account = ((TextView) ((ViewGroup) view).getChildAt(0)).getText();
                // 设置账号并选中尾部
                etUsername.setText(account);
                etPassword.setText(list.get(position).get("password").toString());
                // Puts the cursor after the last character of the chosen account.
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();

                // Dismissing also runs the dismiss listener, which sets popupWindow to null.
                popupWindow.dismiss();
            }
        });

        popupWindow.showAsDropDown(llUsername);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        YLLog.i(getClass(), "loginOncreate1111");

        YLLog.i(getClass(), "loginOncreate222" + intent.getStringExtra("username"));

        // The fields are replaced, so the next onClick toast greets the username from this newer
        // intent.
        extraS = intent.getStringExtra("s");
        username = intent.getStringExtra("username");
        password = intent.getStringExtra("password");
        userNameET.setText(username);
        passWordET.setText(password);
        YLLog.i(getClass(), "loginOncreate333" + intent.getStringExtra("username"));
        if (username != null && password != null && !username.equals("")) {
            password.equals("");
        }
        super.onNewIntent(intent);
    }


    @Override
    public void onClick(View v) {
        // IDs are resolved by name at runtime through YLCPResourceUtil rather than through a
        // generated R class.
        if (v.getId() == YLCPResourceUtil.getId(mActivity, "bt_login")) {

            YlToast.makeText(this, username + ",欢迎进入游戏", Toast.LENGTH_SHORT).show();
            finish();

        }
    }

    private void showPopupWindow() {
        // Centred over the root view with no offset.
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
    }

    /**
     * 登陆成功回调
     */
    public void loginSuccess(String account, String phone, String password, String callbackData) {
        // 判断是手机号是否存在,并且判断无需绑定手机号的账号不在提示绑定
        if (phone != null && phone.equals("0") && isBindPhone
                && !account.trim().equals(YLSPUtil.getSPString(mActivity, "touristAccount"))) {
            // 进入手机号绑定页
            Intent intent;
            // This branch runs only when phone is exactly "0" and the trimmed account differs from
            // the stored touristAccount; for example, account " abc " with stored "abc" skips it.
            // Here no callback fires and the activity stays open; password must not be null
            // because of trim().
            intent = new Intent(mActivity, YLPhoneNumBindingActivity.class);
            intent.putExtra("username", account.trim());
            intent.putExtra("password", password.trim());
            intent.putExtra("in_code", 2);
            startActivity(intent);
        } else {
            YLLog.i(getClass(), "登录成功");

            // The phone is stored in the YLUser singleton before LOGIN_SUCCESS is sent with
            // callbackData unchanged.
            YLUser.getInstance().setPhone(phone);
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, callbackData);
            finish();
        }
    }


    /**
     * 登录失败回调
     */
    public void loginFaired(String msg, String callbackData) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
        // An empty callbackData suppresses the failure callback; callbackData must not be null,
        // since equals is called on it.
        if (!callbackData.equals("")) {
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE, callbackData);
        }

        // Makes the root visible again, so the screen shows after a failure.
        if (viewRoot.getVisibility() == View.INVISIBLE) {
            this.viewRoot.setVisibility(View.VISIBLE);
        }
        viewRoot.setVisibility(View.VISIBLE);
    }

    // 屏蔽返回键
    @Override
    public void onBackPressed() {
    }


}
