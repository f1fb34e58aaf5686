/*
 * Tourist login screen. On creation it does one of three things: logs in again with a saved
 * account and token, fills in saved tourist credentials, or asks the presenter for a new tourist
 * account. The presenter reports back through setTouristAccount, loginSuccess and loginFaired.
 * loginSuccess saves the account, token and login type, opens the logged-in screen, notifies
 * FreePlatform's callbacks and finishes. Every click except the one opening the agreement is
 * blocked until the agreement checkbox is ticked, and the back key is ignored.
 */
package com.garrovio.freesdk.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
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
import com.garrovio.freesdk.ylpresenter.YLYoukeLoginPresenter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class YLYoukeLoginActivity extends YLBaseActivity implements View.OnClickListener {

    /**
     * Set in initView and used as the context for preferences, popups, toasts and id lookups, so
     * it must be assigned before initOtherLoginPop and before the preference checks in onCreate.
     */
    private static Activity mActivity;
    private ImageView ivDelUsername, ivDelPassword, ivPwdVisible;
    private Button btLogin,  btRegister,tv_phone_login,tv_old_login;
    private EditText etUsername, etPassword;
    private YLYoukeLoginPresenter presenter;
    private PopupWindow popupWindow, otherLoginPop;
    private LinearLayout llUsername;
    private ListView lvRecordDatas;
    private View viewRoot;
    private TextView tvOtherLogin, tvFindPwd, tvUserAgreements, tvTourist;
    private CheckBox checkAgreements;
    public static final String TAG = "test";
    /**
     * The login button sends a request only while this is true; it starts as true.
     */
    private boolean isCountDwonOver = true;
    private boolean isBindPhone = true;
    /**
     * Set only when onCreate requests a new tourist account. loginSuccess then also reports a
     * registration to the register callback. A request made from the tv_youke click leaves it
     * false.
     */
    private boolean isSignUp = false;
    private Button oldLogin;

    /**
     * Public static handle to the most recently created login screen, assigned first thing in
     * onCreate.
     */
    public static Activity instance;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLLog.i(this.getClass(),"loginOncreate");
        instance = this;
        setCV("yl1_layout_youkelogin");


        // initView must come first because the code below uses etUsername, etPassword, presenter
        // and mActivity. The value returned by getIntentMessage is not used here.
        initView();
        getIntentMessage();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // The permission is requested with request code 100 on API 23 and above; this class
            // does not handle the result.
            requestPermissions(new String[]{Manifest.permission.READ_PHONE_STATE}, 100);
        }
        // Auto-login needs a non-empty stored account and token plus login_type "1", which
        // loginSuccess writes. For example, after one successful login, reopening this screen
        // sends the stored token without any typing and shows an indicator with the account name.
        if (!YLSPUtil.getSPString(this, "account").equals("") && !YLSPUtil.getSPString(this, "token_access").equals("")
             &&   YLSPUtil.getSPString(this, "login_type").equals("1")) {
            etUsername.setText(YLSPUtil.getSPString(this, "account"));
            presenter.login(YLSPUtil.getSPString(this, "account"), YLSPUtil.getSPString(this, "token_access"));
            YLUtil.showActivityIndicator(mActivity, YLSPUtil.getSPString(this, "account"), true);
        } else {
            // Reached when auto-login does not apply, for example when login_type is not "1". If a
            // non-empty account is stored, it fills in the tourist credentials saved by
            // setTouristAccount in 11dp text; otherwise it requests a new tourist account and
            // marks this as a sign-up.
            if( YLSPUtil.getSPString(mActivity, "token_access").trim()!=null && YLSPUtil.getSPString(mActivity, "phoneNumber").trim()!=null&&YLSPUtil.getSPString(mActivity, "account")!=null && !YLSPUtil.getSPString(mActivity, "account").equals("")){
                etUsername.setText(YLSPUtil.getSPString(mActivity, "touristAccount"));
                etPassword.setText(YLSPUtil.getSPString(mActivity, "touristPassword"));
                etUsername.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
                etPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
            }else{
                presenter.touristAccount();
                isSignUp = true;
            }
        }

    }


    /**
     * Returns the "in_code" extra, or 1 when the intent does not carry it.
     */
    private int getIntentMessage() {
        return getIntent().getIntExtra("in_code", 1);
    }


    /**
     * Presenter callback for a new tourist account. The token goes into the password field, and
     * both values are saved so a later launch can prefill them in onCreate.
     */
    public void setTouristAccount(String account, String token) {
        etUsername.setText(account);
        etUsername.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);
        etPassword.setText(token);
        etPassword.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 11);

        YLSPUtil.putSPString(mActivity, "touristAccount", account);
        YLSPUtil.putSPString(mActivity, "touristPassword", token);
    }

    private void initView() {
        setTitleImage("zy_logo", 180, 30);
        viewRoot = initView(View.class, "ll_root");
        mActivity = this;

        tvUserAgreements = initView(TextView.class,"tv_user_agreements");
        tvUserAgreements.setOnClickListener(this);
        etUsername = initView(EditText.class, "et_username");
        etPassword = initView(EditText.class, "et_password");
        ivDelUsername = initView(ImageView.class, "iv_delete_username");
        ivDelPassword = initView(ImageView.class, "iv_delete_password");

        setETTextSize(etUsername, ivDelUsername);
        setETTextSize(etPassword, ivDelPassword);

        // Only the agreement text, tv_phone_login, tv_old_login and bt_login get this listener
        // here, so other branches of onClick fire only if those views are registered elsewhere.
        checkAgreements = initView(CheckBox.class,"checkAgreements");
        tv_phone_login = initView(Button.class,"tv_phone_login");
        tv_phone_login.setOnClickListener(this);
        tv_old_login = initView(Button.class,"tv_old_login");
        tv_old_login.setOnClickListener(this);
        btLogin = initView(Button.class, "bt_login");
        btLogin.setOnClickListener(this);
        initOtherLoginPop();
        presenter = new YLYoukeLoginPresenter(this);

    }

    /**
     * A 150dp square focusable popup. Its touch interceptor returns false, so touches reach the
     * popup's own views normally.
     */
    private void initOtherLoginPop() {
        View contentView = LayoutInflater.from(mActivity).inflate(
                YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_otherlogin"), null, false);
        otherLoginPop = new PopupWindow(contentView, YLDensityUtil.dip2px(mActivity, 150),
                YLDensityUtil.dip2px(mActivity, 150), true);
        otherLoginPop.setTouchable(true);
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });
        otherLoginPop.setBackgroundDrawable(getResources().getDrawable(YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
    }

    /**
     * Builds a dropdown of saved accounts from YLUserLocalData. Each row shows an entry's
     * "account" value, and tapping a row fills in both the username and the password. Because
     * onDismiss clears popupWindow, a new popup and adapter are built on every call.
     */
    private void initAccountRecord() {
        final List list = YLUserLocalData.getUserList(this);

        etPassword.setError(null);
        etPassword.setError(null);

        View contentView = LayoutInflater.from(mActivity).inflate(
                YLCPResourceUtil.getLayoutId(mActivity, "yl1_layout_record_listview"), null, false);

        ListView lvRecordDatas = (ListView) contentView.findViewById(
                YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        SimpleAdapter sa;
        // A null list falls back to an empty adapter, so the popup still opens, with no rows.
        if (list == null) {
            sa = new SimpleAdapter(this, new ArrayList<HashMap<String, String>>(),
                    YLCPResourceUtil.getLayoutId(this,"yl1_layout_lv_record"), new String[]{"account"},
                    new int[]{YLCPResourceUtil.getId(this,"tv_lv_show_record")});
        } else {
            sa = new SimpleAdapter(this, list, YLCPResourceUtil.getLayoutId(this,"yl1_layout_lv_record"),
                    new String[]{"account"}, new int[]{YLCPResourceUtil.getId(this,"tv_lv_show_record")});
        }

        lvRecordDatas.setAdapter(sa);

        popupWindow = new PopupWindow(contentView, YLDensityUtil.dip2px(mActivity, 250),
                YLDensityUtil.dip2px(mActivity, 150), true);
        popupWindow.setTouchable(true);
        // Clearing the field on dismiss means the popup is rebuilt from fresh stored data the next
        // time it opens.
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
        lvRecordDatas.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Takes the username from the row's first child, so the row layout must keep its
                // TextView as the first child.
                TextView tv = (TextView) ((ViewGroup)view).getChildAt(0);
                etUsername.setText(tv.getText());
                // position indexes the same list given to the adapter, so each entry must be a
                // HashMap with a "password" key. The cursor is then moved to the end of the
                // filled-in username.
                etPassword.setText(((HashMap) list.get(position)).get("password").toString());
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();
            }
        });
        popupWindow.showAsDropDown(llUsername);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {

        int id = v.getId();
        // The agreement checkbox gates every control handled here except opening the agreement
        // itself, which can be read before it is accepted. The toast asks the user to accept the
        // user agreement first.
        if (!checkAgreements.isChecked() && id != YLCPResourceUtil.getId(mActivity, "tv_user_agreements")){
            Toast.makeText(getApplicationContext(),"请同意用户协议方可进行注册",Toast.LENGTH_LONG).show();
            return;
        }
 // CLEAR_TOP plus finish takes this screen off the back stack when switching to registration; the
 // phone-login and old-login branches below do the same.
 if (id == YLCPResourceUtil.getId(mActivity, "bt_register")) {
            Intent intent = new Intent(mActivity, YLPhoneNumRegisterActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();

        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_username_more")) {
            initAccountRecord();
        }else if (id == YLCPResourceUtil.getId(mActivity, "tv_phone_login")){
            Intent intent = new Intent(mActivity, YLLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if (id == YLCPResourceUtil.getId(mActivity,"bt_login")){
            // The screen stays until loginSuccess finishes it, so after loginFaired the user can
            // try again.
            if (isCountDwonOver) {
                isBindPhone = true;
                presenter.login(etUsername.getText().toString().trim(), etPassword.getText().toString().trim());
            }
        }else if (id == YLCPResourceUtil.getId(mActivity, "tv_old_login")){
            Intent intent=new Intent(mActivity, YLOldLoginActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
            finish();
        }else if (id == YLCPResourceUtil.getId(mActivity, "tv_user_agreements")){
            Intent intent=new Intent(this,YLUser_AgreementsActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);



        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_find_pwd")) {
            // Also left open, so backing out of password recovery returns here.
            Intent intent = new Intent(mActivity, YLPwBackActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);

        } else if (id == YLCPResourceUtil.getId(mActivity, "iv_password_visible")) {
            YLUtil.changePwdVisible(ivPwdVisible, etPassword);
        } else if (id == YLCPResourceUtil.getId(mActivity, "tv_other_login")) {
            showPopupWindow();
        } else if (id==YLCPResourceUtil.getId(mActivity,"tv_youke")){
            // Requests a new tourist account without setting isSignUp, so a later login success
            // does not trigger the register callback.
            presenter.touristAccount();
        }
    }

    private void showPopupWindow() {
        otherLoginPop.showAtLocation(viewRoot, Gravity.CENTER, 0, 0);
    }

    /**
     * Order of steps: save the account and token, store the phone on the YLUser singleton, open
     * the logged-in screen, report LOGIN_SUCCESS with the status, record login_type "1" so the
     * next launch auto-logs in, notify the register callback if this was a sign-up, then finish.
     */
    public void loginSuccess(String account,String phone, String token, String status) {
        YLLog.i(this.getClass(),"登录成功"+account+" "+status);
        YLSPUtil.putSPString(mActivity, "account", account);
        YLSPUtil.putSPString(mActivity, "token_access", token);
        YLUser.getInstance().setPhone(phone);
        Intent intent = new Intent(mActivity, YLYoukeLoginedActivity.class);
        // The extras carry trimmed values while preferences keep the untrimmed account and token;
        // for example " abc " is saved as is but passed as "abc".
        intent.putExtra("username", account.trim());
        intent.putExtra("password", token.trim());
        intent.putExtra("s", status.trim());
        Bundle bundle = new Bundle();
        bundle.putString("username", account.trim());
        bundle.putString("password", token.trim());
        // The bundle repeats the username and password under the same keys with the same values,
        // so merging it changes nothing already set on the intent.
        intent.putExtras(bundle);
        startActivity(intent);
        //callback
        FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS,status);
        //记录登陆方式
        YLSPUtil.putSPString(mActivity,"login_type","1");
        // The register callback is optional and is called only when set and only for an account
        // created in onCreate.
        if (isSignUp && FreePlatform.getInstance().getRegisterCallback() != null) {
            FreePlatform.getInstance().getRegisterCallback().onResult(true, account);
        }

        finish();
    }

    /**
     * Shows the message and forwards LOGIN_FAILURE only when status is non-empty; for example,
     * status "" shows the toast without notifying FreePlatform. The form is then made visible
     * again so the user can retry.
     */
    public void loginFaired( String msg,String status) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
        if(!status.equals("")){
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE,status);
        }
        if (viewRoot.getVisibility()== View.INVISIBLE){
            viewRoot.setVisibility(View.VISIBLE);
        }
        viewRoot.setVisibility(View.VISIBLE);
    }


    /**
     * An empty body means the back key does not close this screen; it is left only through the
     * navigation buttons or a successful login.
     */
    @Override
    public void onBackPressed() {

    }

}
