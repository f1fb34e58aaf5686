package com.garrovio.freesdk.bean;

import android.content.Context;

import com.garrovio.freesdk.util.YLLog;
import com.garrovio.freesdk.util.YLSPUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * 本地用户信息管理
 */
public class YLUserLocalData {

    private static final String TAG = YLUserLocalData.class.getSimpleName() + ":";
    // "-" separates the fields of the stored lists, so a "-" inside a value is stored as this
    // character and turned back into "-" when the value is read.
    private static final String DASH_IN_VALUE = "\u0001";

    /**
     * 设置本地用户账号
     *
     * @param context
     * @param account
     * @param password
     */
    public static void setUserList(Context context, String account, String password) {
        account = account.replace("-", DASH_IN_VALUE);
        password = password.replace("-", DASH_IN_VALUE);
        String user = YLSPUtil.getSPString(context, "userlist");
        String[] info = user.split("-");
        boolean isExist = false;
        int removeIndex = 0;
        // 检测该账号在历史记录中是否存在
        for (int i = 0; i < info.length; ) {
            if (info[i].equals(account)) {
                isExist = true;
                removeIndex = i;
                break;
            }
            i += 2;
        }
        String savedAccount = "";
        // 存在，则与末尾的账号交换位置
        if (isExist) {
            savedAccount = info[removeIndex];
            YLLog.i(YLUserLocalData.class, account + "|" + savedAccount);
            info[removeIndex] = info[info.length - 2];
            info[removeIndex + 1] = info[info.length - 1];
            info[info.length - 2] = account;
            info[info.length - 1] = password;
            // 添加到本地用户列表
            String userData = "";
            for (int i = 0; i < info.length; i++) {
                userData += info[i];
                if (i < info.length - 1)
                    userData = userData + "-";
            }
            YLSPUtil.putSPString(context, "userlist", userData);
        } else {
            // 添加到本地用户列表
            user = user.equals("") ? user + account + "-" + password : user + "-" + account + "-" + password;
            YLSPUtil.putSPString(context, "userlist", user);
        }
    }

    public static void setPhoneList(Context context, String account, String password) {
        account = account.replace("-", DASH_IN_VALUE);
        password = password.replace("-", DASH_IN_VALUE);
        YLLog.i(YLUserLocalData.class, "传输用户信息   " + account);
        String user = YLSPUtil.getSPString(context, "phonelist");
        YLLog.i(YLUserLocalData.class, "保存   ");
        String[] info = user.split("-");
        boolean isExist = false;
        int removeIndex = 0;
        // 检测该账号在历史记录中是否存在
        for (int i = 0; i < info.length; ) {
            if (info[i].equals(account)) {
                isExist = true;
                removeIndex = i;
                break;
            }
            i += 2;
        }
        String savedAccount = "";
        // 存在，则与末尾的账号交换位置
        if (isExist) {
            savedAccount = info[removeIndex];
            YLLog.i(YLUserLocalData.class, account + "|" + savedAccount);
            info[removeIndex] = info[info.length - 2];
            info[removeIndex + 1] = info[info.length - 1];
            info[info.length - 2] = account;
            info[info.length - 1] = password;
            // 添加到本地用户列表
            String userData = "";
            for (int i = 0; i < info.length; i++) {
                userData += info[i];
                if (i < info.length - 1)
                    userData = userData + "-";
            }
            YLSPUtil.putSPString(context, "phonelist", userData);
        } else {
            // 添加到本地用户列表
            user = user.equals("") ? user + account + "-" + password : user + "-" + account + "-" + password;
            YLSPUtil.putSPString(context, "phonelist", user);
        }
    }

    /**
     * 获取本地账号
     *
     * @param context
     * @return
     */
    public static String[] getCurrentAccount(Context context) {
        String current = YLSPUtil.getSPString(context, "userlist");
        if (current == null || current.equals(""))
            return null;

        String[] info = current.split("-");
        return new String[]{info[info.length - 2].replace(DASH_IN_VALUE, "-"), info[info.length - 1].replace(DASH_IN_VALUE, "-")};
    }

    /**
     * 修改列表结构
     */
    public static void changeUserlist(Context context, String account) {
        String user = YLSPUtil.getSPString(context, "userlist");
        String info[] = user.split("-");
        info[info.length - 2] = account.replace("-", DASH_IN_VALUE);
        String userData = "";
        for (int i = 0; i < info.length; i++) {
            userData += info[i];
            if (i < info.length - 1)
                userData = userData + "-";
        }
        YLSPUtil.putSPString(context, "userlist", userData);
    }

    /**
     * 填充登录历史记录显示列表
     */
    public static List<HashMap<String, Object>> getUserList(Context context) {

        List<HashMap<String, Object>> recordDatas = new ArrayList<HashMap<String, Object>>();
        String user = YLSPUtil.getSPString(context, "userlist");
        YLLog.i(YLUserLocalData.class, "展示账户记录   ");
        String[] info = user.split("-");
        if (info.length < 2) {
            return null;
        }
        for (int j = info.length - 2; j >= 0; j -= 2) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("account", info[j].replace(DASH_IN_VALUE, "-"));
            item.put("password", info[j + 1].replace(DASH_IN_VALUE, "-"));
            recordDatas.add(item);
        }
        return recordDatas;
    }

    public static List<HashMap<String, Object>> getPhoneList(Context context) {
        List<HashMap<String, Object>> recordDatas = new ArrayList<HashMap<String, Object>>();
        String user = YLSPUtil.getSPString(context, "phonelist");
        YLLog.i(YLUserLocalData.class, "展示账户记录   ");
        String[] info = user.split("-");
        if (info.length < 2) {
            return null;
        }
        for (int j = info.length - 2; j >= 0; j -= 2) {
            HashMap<String, Object> item = new HashMap<String, Object>();
            item.put("account", info[j].replace(DASH_IN_VALUE, "-"));
            item.put("password", info[j + 1].replace(DASH_IN_VALUE, "-"));
            recordDatas.add(item);
        }
        return recordDatas;
    }
}
