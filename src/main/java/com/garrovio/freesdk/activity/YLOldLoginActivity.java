/*
 * Account-and-password login screen. On create it fills in the saved account unless that account
 * looks like an eleven-digit phone number. If a saved account, a token_access value and login_type
 * "3" are all present, the form is hidden and the presenter logs in with the stored token. Results
 * come back through the public loginSuccess and loginFaired methods: success reports to the
 * platform callback and closes the screen, and failure shows the form again. A drop-down of
 * locally stored accounts fills both fields. The hardware back key is blocked, and the back icon
 * instead clears YLUser and opens YLYoukeLoginActivity.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.TypedValue;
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
import android.widget.RelativeLayout;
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
import com.garrovio.freesdk.ylpresenter.YLOldLoginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 普通用户登录界面
 */
public class YLOldLoginActivity extends YLBaseActivity implements View.OnClickListener {

    /**
     * 是否绑定手机号码
     */
    private boolean isBindPhone = true;
    public static final String TAG = "test";

    private Button btRegister;
    private Button btLogin;

    private EditText etUsername;
    private EditText etPassword;

    private ImageView ivBack;
    private ImageView ivDelUsername;
    private ImageView ivDelPassword;
    private ImageView ivPwdVisible;

    private TextView forgotPwd;

    private LinearLayout llUsername;

    private PopupWindow popupWindow;
    private ListView lvRecordDatas;
    private View viewRoot;
    private PopupWindow otherLoginPop;
    private TextView tvFindPwd;
    private TextView passwordLocal;

    /**
     * Static, so it points at the instance that last ran initView; it is the context for
     * preferences, popups and toasts throughout.
     */
    private static Activity mActivity;

    private YLOldLoginPresenter presenter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCV("yl1_old_layout_login");


        // Must come first: initView creates presenter and finds etUsername and viewRoot, which
        // every later step in onCreate uses.
        initView();

        getIntentMessage();

        YLLog.d(getClass(), YLSPUtil.getSPString(this, "account"));

        // A saved value such as "10000000000" (a 1 and ten more digits) matches the phone pattern
        // and leaves the field empty, while "player01" does not match and is filled in.
        if (!checkPhoneNumber(YLSPUtil.getSPString(this, "account"))) {
            etUsername.setText(YLSPUtil.getSPString(this, "account"));
        }

        YLLog.d(getClass(), "old" + YLSPUtil.getSPString(this, "account"));

        // Auto-login: all three stored values must be present, and the stored token_access is
        // passed where a typed password normally goes.
        if (!YLSPUtil.getSPString(this, "account").equals("") && !YLSPUtil.getSPString(this, "token_access").equals("") && YLSPUtil.getSPString(this, "login_type").equals("3")) {
            // INVISIBLE keeps the form's layout space while the activity indicator shows;
            // loginFaired makes it visible again if this login fails.
            viewRoot.setVisibility(View.INVISIBLE);
            etUsername.setText(YLSPUtil.getSPString(this, "account"));
            presenter.login(YLSPUtil.getSPString(this, "account"), YLSPUtil.getSPString(this, "token_access"));
            YLUtil.showActivityIndicator(mActivity, YLSPUtil.getSPString(this, "account"), true);
        }

        isBindPhone = true;
    }


    private int getIntentMessage() {
        return getIntent().getIntExtra("in_code", 1);

    }

    /**
     * 保存游客账号和密码并登录
     *
     * @param username
     * @param password
     */
    public void setTouristAccount(String username, String password) {
        // The tourist credentials are saved under their own keys before logging in, so they are
        // stored even if the login then fails.
        YLSPUtil.putSPString(mActivity, "touristAccount", username);
        YLSPUtil.putSPString(mActivity, "touristPassword", password);
        presenter.login(username, password);
    }

    private void initView() {

        setTitleImage("zy_logo", 66, 10);
        viewRoot = initView(View.class, "ll_old_root");

        mActivity = this;

        // The same tv_user_password view is fetched again below as passwordLocal; its text names
        // the account.txt file that YLNormalRegisterActivity appends credentials to.
        TextView tv = initView(TextView.class, "tv_user_password");
        tv.setText("账号保存在:" + mActivity.getExternalFilesDir("").getAbsolutePath() + "/account.txt 文件夹下");


        llUsername = initView(LinearLayout.class, "ll_username");

        ivPwdVisible = initView(ImageView.class, "iv_password_visible");

        etUsername = initView(EditText.class, "et_username");
        etPassword = initView(EditText.class, "et_password");

        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        ivDelPassword = initView(ImageView.class, "iv_delete_password");

        forgotPwd = initView(TextView.class, "tv_user_findPassword");
        forgotPwd.setOnClickListener(this);

        //本地账号保存位置的提示text
        passwordLocal = initView(TextView.class, "tv_user_password");

        btRegister = initView(Button.class, "bt_register");
        btLogin = initView(Button.class, "bt_login");
        RelativeLayout rlUsernameMore = initView(RelativeLayout.class, "iv_username_more");

        btRegister.setOnClickListener(this);
        ivPwdVisible.setOnClickListener(this);
        btLogin.setOnClickListener(this);

        ivBack = initView(ImageView.class, "iv_back");
        ivBack.setOnClickListener(this);
        rlUsernameMore.setOnClickListener(this);

        initOtherLoginPop();
        // Created last, after every view it may report back to has been found.
        presenter = new YLOldLoginPresenter(this);
    }

    private void initOtherLoginPop() {
        View otherLoginView = LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_otherlogin"), null, false);
        // The fourth argument makes the popup focusable, so it takes key and touch focus while
        // shown.
        otherLoginPop = new PopupWindow(otherLoginView, YLDensityUtil.dip2px(mActivity, 150), YLDensityUtil.dip2px(mActivity, 150), true);
        otherLoginPop.setTouchable(true);
        // Returning false lets every touch go on to the popup's normal handling.
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        otherLoginPop.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
    }

    private void initAccountRecord() {
        // The list may be null; the adapter then gets an empty list, so no rows exist and the
        // click handler below never reads the null list.
        List<HashMap<String, Object>> list = YLUserLocalData.getUserList(this);
        etPassword.setError(null);
        etPassword.setError(null);

        View recordView = LayoutInflater.from(mActivity).
                inflate(YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview"), null, false);
        ListView listView = (ListView) recordView.findViewById(YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        SimpleAdapter adapter;
        // Each map's "account" value is bound to the tv_lv_show_record text view in every row.
        adapter = new SimpleAdapter(this,
                list == null ? new ArrayList<HashMap<String, String>>() : list,
                YLCPResourceUtil.getLayoutId(this, "yl1_layout_lv_record"),
                new String[]{"account"},
                new int[]{YLCPResourceUtil.getId(this, "tv_lv_show_record")});
        listView.setAdapter(adapter);

        // A new popup is built on every tap of iv_username_more, so the list always reflects the
        // current stored accounts.
        popupWindow = new PopupWindow(recordView, YLDensityUtil.dip2px(mActivity, 250), YLDensityUtil.dip2px(mActivity, 150), true);
        popupWindow.setTouchable(true);
        // Clearing the field on dismiss drops the reference to the closed popup.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });
        popupWindow.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        popupWindow.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View itemView, int position,
                                    long id) {

                // The username comes from the row's first child TextView, and the password from
                // the "password" entry of the map at the same position, so rows and list entries
                // must stay in the same order.
                etUsername.setText(((TextView) ((ViewGroup) itemView).getChildAt(0)).getText());
                etPassword.setText(list.get(position).get("password").toString());
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();
            }
        });
        // Anchored below llUsername so the list opens directly under the username field.
        popupWindow.showAsDropDown(llUsername);

    }

    @Override
    protected void onNewIntent(Intent intent) {

        String username = intent.getStringExtra("username");
        String password = intent.getStringExtra("password");

        // Logs in only when both extras are non-null and non-empty; YLNormalRegisterActivity's
        // back button sends empty strings, which are skipped here.
        if (username != null && password != null && !username.equals("") && !password.equals("")) {
            YLLog.i(getClass(), "register " + username + "|");

            presenter.login(username, password);
        }
        super.onNewIntent(intent);
    }

    @Override
    public void onBackPressed() {
        // 屏蔽返回键
    }

    @Override
    public void onClick(View v) {
        int clickId = v.getId();

        // Opens the registration screen and finishes this one; registration's back button starts
        // this screen again.
        if (clickId == YLCPResourceUtil.getId(mActivity, "bt_register")) {
            Intent intent = new Intent(mActivity, YLNormalRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();


        } else if (clickId == YLCPResourceUtil.getId(mActivity, "iv_username_more")) {
            initAccountRecord();
        }
        else if (clickId == YLCPResourceUtil.getId(mActivity, "iv_back")) {
            // Account, token and password are reset to empty strings on YLUser before switching to
            // YLYoukeLoginActivity.
            YLUser.getInstance().setAccount("");
            YLUser.getInstance().setToken("");
            YLUser.getInstance().setPassword("");
            Intent intent = new Intent(mActivity, YLYoukeLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            YLLog.d(getClass(), "click back");
            finish();
        } else if (clickId == YLCPResourceUtil.getId(mActivity, "bt_login")) {

            isBindPhone = true;
            // Both fields are trimmed before the presenter sees them.
            presenter.login(etUsername.getText().toString().trim(), etPassword.getText().toString().trim());

        }
        else if (clickId == YLCPResourceUtil.getId(mActivity, "tv_user_findPassword")) {
            YLLog.d(getClass(), "tv_find_pwd");
            passwordLocal.setVisibility(View.VISIBLE);
        }
        else if (clickId == YLCPResourceUtil.getId(mActivity, "iv_password_visible")) {
            YLUtil.changePwdVisible(ivPwdVisible, etPassword);
        }
    }

    private void showPopupWindow() {
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
    }

    /**
     * Called with the login result; the phone value is stored on YLUser before the platform
     * callback is told of success.
     */
    public void loginSuccess(String account, String phone, String password, String callbackData) {
        YLLog.i(getClass(), "登录成功1");
        YlToast.makeText(this, account + " ,欢迎进入游戏", Toast.LENGTH_SHORT).show();

        YLUser.getInstance().setPhone(phone);

        // FreePlatform.freeCallback is read directly with no null check, so it must be set before
        // any login completes.
        FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS, callbackData);

        // Storing login_type "3" is one of the three conditions onCreate needs to log in
        // automatically next time.
        YLSPUtil.putSPString(mActivity, "login_type", "3");
        finish();
    }

    /**
     * callbackData must be non-null because equals is called on it; an empty string suppresses the
     * LOGIN_FAILURE report and only the toast is shown.
     */
    public void loginFaired(String message, String callbackData) {
        YLUtil.showToast(mActivity, message, Toast.LENGTH_SHORT);

        if (!callbackData.equals(""))
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE, callbackData);
        // Undoes the INVISIBLE set by auto-login in onCreate, so the user can type credentials
        // after a failed token login.
        if (viewRoot.getVisibility() == View.INVISIBLE) {
            viewRoot.setVisibility(View.VISIBLE);
        }
        viewRoot.setVisibility(View.VISIBLE);
    }


    /**
     * Matches only a whole string of exactly eleven digits starting with 1: "12345678901" passes,
     * while the ten-digit "1234567890" and "+12345678901" fail.
     */
    public static boolean checkPhoneNumber(String str) {

        Pattern p = Pattern.compile("^1[0-9]{10}$");
        Matcher m = p.matcher(str);

        return m.matches();
    }

    private int dip2px(Context context, float dpValue) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
    }
}
