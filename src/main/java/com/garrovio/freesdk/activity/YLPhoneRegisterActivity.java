/*
 * Runs an SMS verification step: it shows the number stored under the "account" preference, starts
 * a 60-second resend countdown on opening, and sends that account with the typed code to the
 * presenter when bt_auth_code is clicked. A click on the countdown label after it reaches zero
 * calls sendSMSCode, which posts to the URL stored under the "getAuthCode" preference and shows
 * the server's message. loginSuccess and loginFaired handle the outcome: success either opens
 * phone binding or closes the login screens and reports to the host. The isBindPhone and
 * isCountDwonOver flags carry state between these steps.
 */
package com.garrovio.freesdk.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.ColorRes;
import android.text.InputType;
import android.util.AttributeSet;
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
import com.garrovio.freesdk.entities.FreeLoginResponedEntity;
import com.garrovio.freesdk.http.YLOkHttpHelper;
import com.garrovio.freesdk.http.YLSimpleCallback;
import com.garrovio.freesdk.model.YLLoginModel;
import com.garrovio.freesdk.port.FreePlatform;
import com.garrovio.freesdk.util.VerificationAction;
import com.garrovio.freesdk.util.VerifyCodeView;
import com.garrovio.freesdk.util.YLCPResourceUtil;
import com.garrovio.freesdk.util.YLCountTimerView;
import com.garrovio.freesdk.util.YLDensityUtil;
import com.garrovio.freesdk.util.YLJSONUtil;
import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;
import com.garrovio.freesdk.util.YLUtil;
import com.garrovio.freesdk.ylpresenter.YLPhoneNumRegisterPresenter;
import com.squareup.okhttp.Request;
import com.squareup.okhttp.Response;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings("ALL")
public class YLPhoneRegisterActivity extends YLBaseActivity implements View.OnClickListener,VerificationAction{

    private EditText etUsername;
    private EditText etPassword;
    private EditText et_smscode;
    private Button btLogin;
    private TextView tvOtherLogin;
    private TextView tvFindPwd;
    private TextView tvTourist;
    private ImageView ivPwdVisible;
    private Button btRegister;
    private ImageView ivBack;
    private ImageView ivDelUsername;
    private LinearLayout llUsername;
    private ListView lvRecordDatas;
    private PopupWindow popupWindow;
    /**
     * Static and set in initView; every preference read, toast and intent in this class passes it
     * as the context, so they all depend on initView having run.
     */
    private static Activity mActivity;
    private PopupWindow otherLoginPop;
    private View viewRoot;

    private YLPhoneNumRegisterPresenter presenter;
    private ImageView ivDelPassword;

    /**
     * Cleared by onNewIntent, so a screen brought back with a new intent skips the binding
     * redirect in loginSuccess.
     */
    private boolean isBindPhone=true;  //登录成功后是否需要进入手机绑定页面

    private TextView countDown;

    //线性布局验证码
    private LinearLayout verificationCodeEditLinear;
    private TextView userPhone;//发送至

        VerifyCodeView verifyCodeView;

    /**
     * True only after a countdown has run out; a click on the countdown label resends only while
     * it is true.
     */
    private boolean isCountDwonOver=false;
    private YLCountTimerView timeUtil;
    public static final String TAG = "test";

    @SuppressWarnings("ALL")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        YLLog.i(getClass(),"loginOncreate");
        setCV("yl1_layout_phone_register_login");
        // Counts 60000 ms in 1000 ms steps; a tick with 59400 ms left shows 59, because integer
        // division drops the fraction. The label it writes to is assigned in initView, which runs
        // right after start().
        CountDownTimer timer = new CountDownTimer(60000,1000) {
            public void onTick(long millisUntilFinished)
            {
                long second = millisUntilFinished/1000;
                countDown.setText(String.valueOf(second));
                countDown.setTextColor(Color.rgb(151,151,151));
                isCountDwonOver = false;
            }
            public void onFinish()  {
                countDown.setText("重新发送");
                countDown.setTextColor(Color.rgb(255,0,0));
                // Once the time runs out, the label turns red and the next click on it may resend.
                isCountDwonOver = true;
            }
        };
        timer.start();

        initView();

    }


    /**
     * Returns the "in_code" extra, or 1 when the starting intent does not carry it; loginSuccess
     * passes 2 under this key to the binding screen.
     */
    private int getIntentMessage(){
        return getIntent().getIntExtra("in_code",1);
    }

    /**
     * Stores the tourist credentials in shared preferences; loginSuccess compares an account
     * against "touristAccount" to decide whether to skip phone binding.
     */
    public void setTouristAccount(String username,String password){
        YLSPUtil.putSPString(mActivity,"touristAccount",username);
        YLSPUtil.putSPString(mActivity,"touristPassword",password);
    }


    private void initView(){
        setTitleImage( "zy_logo",160,26);

        viewRoot = initView(View.class,"yl1_layout_phone_register");

        mActivity= YLPhoneRegisterActivity.this;

        et_smscode = initView(EditText.class,"et_smscode");
        // TYPE_CLASS_PHONE brings up the phone keypad for typing the digit code.
        et_smscode.setInputType(InputType.TYPE_CLASS_PHONE);

        ivBack = initView(ImageView.class,"iv_back");
        ivBack.setOnClickListener(this);

        countDown = initView(TextView.class,"countDown");
        countDown.setOnClickListener(this);

        userPhone = initView(TextView.class,"userPhone");
        // The number comes from the "account" preference, the same value that sendSMSCode and the
        // bt_auth_code click send.
        userPhone.setText("发送至"+YLSPUtil.getSPString(mActivity,"account").toString().trim());

        presenter=new YLPhoneNumRegisterPresenter(this);

        Button bt_auth_code = initView(Button.class, "bt_auth_code");
        bt_auth_code.setOnClickListener(this);

    }

    private void initAccountRecord(){

        // Each item is a map read for its "account" and "password" keys; when no list is stored,
        // the adapter gets an empty list and the dropdown shows no rows.
        final List data = YLUserLocalData.getUserList(this);
        etPassword.setError(null);
        etPassword.setError(null);

        View viewLvUserRecordPop=LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity,"yl1_layout_record_listview"),null,false);
        ListView lvRecordUsername = (ListView) viewLvUserRecordPop.findViewById(YLCPResourceUtil.getId(mActivity, "lv_record_username"));
        // SimpleAdapter copies each map's "account" value into the row's tv_lv_show_record text
        // view.
        SimpleAdapter adapter = new SimpleAdapter(this,
                data == null ? new ArrayList<Map<String, Object>>() : data,
                YLCPResourceUtil.getLayoutId(this, "yl1_layout_lv_record"),
                new String[]{"account"},
                new int[]{YLCPResourceUtil.getId(this, "tv_lv_show_record")});

        lvRecordUsername.setAdapter(adapter);

        // Sized 250 by 150 dp, converted to pixels for this screen's density; the final true makes
        // the popup focusable.
        popupWindow = new android.widget.PopupWindow(viewLvUserRecordPop,
                YLDensityUtil.dip2px(mActivity, 250F),
                YLDensityUtil.dip2px(mActivity, 150F), true);
        popupWindow.setTouchable(true);

        // The field is cleared once the popup closes, so it only refers to a popup that is
        // showing.
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                popupWindow = null;
            }
        });

        popupWindow.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves every touch to the popup's normal handling.
                return false;
            }
        });

        popupWindow.setBackgroundDrawable(this.getResources().getDrawable(
                YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));
        lvRecordUsername.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                // Takes the row's first child as the text view, so the row layout must keep the
                // account text first.
                TextView text = (TextView) ((ViewGroup) view).getChildAt(0);
                etUsername.setText(text.getText());
                // The password is read from the same position in data, so the list and the adapter
                // rows must stay in the same order.
                etPassword.setText(((HashMap) data.get(position)).get("password").toString());
                etUsername.setSelection(etUsername.getText().toString().length());
                etUsername.requestFocus();
                popupWindow.dismiss();
            }

        });

        // Anchored to llUsername so the list drops down below the username row.
        popupWindow.showAsDropDown(llUsername);

    }

    private void initOtherLoginPop(){
        View viewOtherLoginPop= LayoutInflater.from(mActivity).inflate(YLCPResourceUtil.getLayoutId(mActivity,"yl1_layout_otherlogin"),null,false);
        otherLoginPop=new android.widget.PopupWindow(viewOtherLoginPop, YLDensityUtil.dip2px(mActivity,150 ),YLDensityUtil.dip2px(mActivity,150), true);
        otherLoginPop.setTouchable(true);
        otherLoginPop.setTouchInterceptor(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return false;
            }
        });

        otherLoginPop.setBackgroundDrawable(this.getResources().getDrawable(
                YLCPResourceUtil.getDrawableId(mActivity, "yl1_avatar_bg")));

    }
    @Override
    protected void onNewIntent(Intent  intent) {
        // Hides the screen while a new intent is handled; loginFaired makes it visible again.
        viewRoot.setVisibility(View.INVISIBLE);

        isBindPhone=false;

        super.onNewIntent(intent);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();

        if(id==YLCPResourceUtil.getId(mActivity,"bt_register")){//去注册页面

            Intent intent=new Intent(mActivity, YLPhoneNumRegisterActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( intent );

        } else if (id==YLCPResourceUtil.getId(mActivity,"iv_back")){//返回按钮
            Intent intent=new Intent(mActivity, YLLoginActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( intent );
            YLLog.d(getClass(),"click back");
            finish();
        } else if (id==YLCPResourceUtil.getId(mActivity,"iv_username_more")){//（已注册）账号历史记录
            initAccountRecord();
        }else if (id==YLCPResourceUtil.getId(mActivity,"countDown")){//显示倒计时

            YLLog.d(getClass(),"count down status : "+String.valueOf(isCountDwonOver));

            // A click after the countdown has finished resends the code and starts another 60 s
            // countdown; a click while one runs does nothing.
            CountDownTimer timer = new CountDownTimer(60000,1000) {
                public void onTick(long millisUntilFinished)
                {
                    long second = millisUntilFinished/1000;
                    countDown.setText(String.valueOf(second));
                    countDown.setTextColor(Color.rgb(151,151,151));
                    isCountDwonOver = false;
                }
                public void onFinish()  {
                    countDown.setTextColor(Color.rgb(255,0,0));
                    countDown.setText("重新发送");
                    isCountDwonOver = true;
                }
            };
            if (isCountDwonOver == true){
                timer.start();
                //发送验证码
                sendSMSCode();
                // Cleared right away so a second click before the new timer's first tick cannot
                // send another code.
                isCountDwonOver = false;
            }

        }else if (id==YLCPResourceUtil.getId(mActivity,"tv_find_pwd")){//找回密码
            Intent intent=new Intent(mActivity,YLPwBackActivity.class);
            intent.setFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            startActivity( intent );
        }else if(id==YLCPResourceUtil.getId(mActivity,"iv_password_visible")){//（关闭）登陆密码--明文
            YLUtil.changePwdVisible(ivPwdVisible,etPassword );
        } else if (id==YLCPResourceUtil.getId(mActivity,"tv_other_login")){//choice account（other account） --选择账号组件公用
            showPopupWindow();
        }else if (id==YLCPResourceUtil.getId(mActivity,"tv_youke")||id ==YLCPResourceUtil.getId(mActivity,"VerificationCodeEditText")){
            //不做处理
            }
        else  if (id ==YLCPResourceUtil.getId(mActivity,"VerificationCodeEditLinear")){//验证码-背框
            YLLog.d(getClass(),"click linear ");
        }else if (id==YLCPResourceUtil.getId(mActivity,"bt_auth_code")){//发送按钮
            // The account comes from preferences, not from a field on this screen; only the code
            // is read from et_smscode.
            String acc = YLSPUtil.getSPString(mActivity,"account");
            YLLog.d(getClass(),"bt_login clicked " +acc+" "+
                     et_smscode.getText().toString());
            // The code is trimmed and passed after the account.
            presenter.getAuthCode(acc,et_smscode.getText().toString().trim());//登陆请求
        }
    }
    private void showPopupWindow(){
        // Centred over viewRoot with no offset.
        otherLoginPop.showAtLocation(viewRoot,Gravity.CENTER,0,0);
    }

    /**
     * The binding screen opens only when username is "0", binding is still enabled, and the
     * account is not the stored tourist account. Otherwise, when tipMsg is "注册成功", the host's
     * register callback fires and a registration toast shows instead of the login toast.
     */
    public void loginSuccess(String account,String username, String password,String callbackData,String tipMsg){

        Intent intent;
        if (username!=null&&username.equals("0")&&isBindPhone&&!(account.trim().equals(YLSPUtil.getSPString(mActivity,"touristAccount")))){
            //进入phonenum-bindingactivity

            intent=new Intent(mActivity, YLPhoneNumBindingActivity.class);
            intent.putExtra("username",account.trim());
            intent.putExtra( "password",password.trim() );//手机号注册时的登陆
            // The trimmed account and password travel to the binding screen with in_code set to 2.
            intent.putExtra("in_code",2);
            startActivity(intent);

        }else{

            YLLog.d(getClass(),"loginSuccess "+tipMsg);

            if (tipMsg!=null&&tipMsg.equals( "注册成功" )){

                if (FreePlatform.getInstance().getRegisterCallback() != null) {
                    FreePlatform.getInstance().getRegisterCallback().onResult(true, account );
                }
                YLUtil.showToast(mActivity, "账号" + username + "注册成功", Toast.LENGTH_LONG);//一条成功吐司

            }else {
                YLUtil.showToast( mActivity,"账号"+username+"登录成功",Toast.LENGTH_LONG );//一条成功吐司
            }

            // YLLoginActivity.instance must be non-null by this point. After it is finished, the
            // host gets result code 3 with callbackData, and this screen closes.
            YLLoginActivity.instance.finish();
            // The username, not the account, is stored as the user's phone.
            YLUser.getInstance().setPhone(username);
            // The host must have set FreePlatform.freeCallback before this point; it receives
            // LOGIN_SUCCESS with callbackData.
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_SUCCESS,callbackData);

            finish();

        }

    }

    public void loginFaired(String msg,String callbackData){
        //失败提示吐司
        YLUtil.showToast(mActivity,msg,Toast.LENGTH_SHORT );

        // callbackData must be non-null. When it is not empty, it goes to the host with result
        // code 4.
        if (!callbackData.equals( "" )){
            FreePlatform.freeCallback.onResult(FreeCallbackCode.LOGIN_FAILURE,callbackData);
        }

        // The screen is made visible after any failure, undoing the hiding done by onNewIntent.
        if(viewRoot.getVisibility()==View.INVISIBLE){
            viewRoot.setVisibility(View.VISIBLE);
        }
        viewRoot.setVisibility(View.VISIBLE);

    }

    public void authCodeSuccess(String msg) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);

        timeUtil.start();
        // The old code is cleared and the field made focusable for touch and keyboard so the new
        // code can be typed.
        et_smscode.setText("");
        et_smscode.setFocusable(true);
        et_smscode.setFocusableInTouchMode(true);
    }
    public void authCodeFailed(String msg) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_SHORT);
    }

    /**
     * Unlike loginSuccess, this does not notify the register callback; it only shows the toast and
     * opens the login screen under CLEAR_TOP with the account and password as extras.
     */
    public void registerSuccess(String account,String password) {

        YLUtil.showToast(mActivity, "账号" + account + "注册成功", Toast.LENGTH_LONG);//一条成功吐司
        Intent intent = new Intent(mActivity, YLLoginActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("username", account);
        intent.putExtra("password", password);
        startActivity(intent);

    }

    public void registerFailed(String msg) {
        YLUtil.showToast(mActivity, msg, Toast.LENGTH_LONG);
    }

    /**
     * 发送短信验证码
     */
    public void sendSMSCode(){
        //请求参数
        Map<String, Object> params = new HashMap<String, Object>();
        // Both "account" and "phone" get the same stored value, trimmed.
        params.put("account", YLSPUtil.getSPString(mActivity,"account").toString().trim());
        params.put("phone", YLSPUtil.getSPString(mActivity,"account").toString().trim());

        //保存手机号
        YLSPUtil.putSPString(this,"phoneNumber", YLSPUtil.getSPString(mActivity, "account").toString().trim());

        // The endpoint URL itself is read from the "getAuthCode" preference, so it must be stored
        // before a resend can reach the server.
        YLOkHttpHelper.getInstance().post(YLSPUtil.getSPString( mActivity,"getAuthCode"), params, new YLSimpleCallback(mActivity) {

            @Override
            public void onSuccess(Response response, Object entity)

            {
                // Only string bodies are parsed; both branches show the server's errordesc as a
                // short toast, so code "1" and any other code look the same to the user.
                if (entity instanceof String) {
                    FreeLoginResponedEntity loginResponedEntity = YLJSONUtil.fromJson(entity.toString(),FreeLoginResponedEntity.class);
                    if (loginResponedEntity.getErrorcode().equals("1")) {
                        YLUtil.showToast(mActivity, loginResponedEntity.getErrordesc(), Toast.LENGTH_SHORT);
                    } else {
                        YLUtil.showToast(mActivity, loginResponedEntity.getErrordesc(), Toast.LENGTH_SHORT);
                    }
                }

            }

            @Override
            public void onError(Response response, int errorCode, Exception e) {
                // Any error response shows one generic network message and hides the loading
                // indicator.
                YLUtil.showToast(mActivity, "网络异常", Toast.LENGTH_SHORT);
                YLUtil.hideActivityIndicator(mActivity);
            }

            //网络错误时候回调
            @Override
            public void onFailure(Request request, Exception e) {
                String errorStr = String.valueOf(e);
                YLLog.i(YLLoginModel.class, "登录没网络:" + errorStr);

                // An unknown host and any exception other than a timeout share the network
                // message; only SocketTimeoutException gets the retry-later text.
                if (e instanceof UnknownHostException) {
                    YLUtil.showToast(mActivity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
                }else if(e instanceof SocketTimeoutException){
                    YLUtil.showToast(mActivity, "链接超时，请稍候重试", Toast.LENGTH_SHORT);
                }else {
                    YLUtil.showToast(mActivity, "您的网络异常，请检查网络", Toast.LENGTH_SHORT);
                }
                YLUtil.hideActivityIndicator(mActivity);
            }
        });
    }


    /**
     * The listener passed in is only logged and not kept, so this class never calls it.
     */
    @Override
    public void setOnVerificationCodeChangedListener(OnVerificationCodeChangedListener l) {
        YLLog.d(getClass(),"lisssssssssss"+l);
    }



    /**
     * This and the remaining interface setters, like the two private helpers below, have empty
     * bodies, so calls to them change nothing.
     */
    @Override
    public void setBottomLineHeight(int height) {}
    @Override
    public void setFigures(int figures) {}

    @Override
    public void setVerCodeMargin(int margin) {}

    @Override
    public void setSelectedBackgroundColor(@ColorRes int selectedBgColor) {}

    @Override
    public void setBottomSelectedColor(@ColorRes int selectedColor) {}


    @Override
    public void setBottomNormalColor(@ColorRes int normalColor) {}


    private void initAttrs(AttributeSet attrs) {}

    private void initPaint() {}

    /**
     * The empty body swallows the back key, so leaving goes through iv_back, which reopens the
     * login screen and finishes this one.
     */
    @Override
    public void onBackPressed() {}


}
