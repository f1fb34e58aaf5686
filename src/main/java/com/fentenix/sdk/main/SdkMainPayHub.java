/*
 * Runs one payment or recharge attempt from the order request to the final result, and reports
 * each outcome as a Message on a Handler the caller supplies. startPay or startCharge stores the
 * order in shared fields and checks that the needed wallet app is installed. requestOrder then
 * sends the order and, by the response's Invoke value, hands it to a loaded channel SDK, to
 * WebActivity, or straight to a result query. Channel and web outcomes return through
 * OrderPayCallback, whose success path calls queryOrder; the charge flag then picks the charge or
 * pay query. setHandler must be called before any path that sends a message.
 */
package com.fentenix.sdk.main;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.fentenix.log.AppLogger;
import com.fentenix.interfaces.PayChannelInterface;
import com.fentenix.interfaces.bean.OrderBean;
import com.fentenix.interfaces.bean.cashier.CashierPricing;
import com.fentenix.interfaces.callback.PayCallback;
import com.fentenix.interfaces.callback.QueryResultCallback;
import com.fentenix.interfaces.network.HttpReqTask;
import com.fentenix.interfaces.network.framwork.Response;
import com.fentenix.interfaces.network.protocol.request.QueryChargeListRequest;
import com.fentenix.interfaces.network.protocol.response.ErrorRsp;
import com.fentenix.interfaces.network.protocol.response.PayOrderRsp;
import com.fentenix.interfaces.network.protocol.response.QueryRsp;
import com.fentenix.interfaces.network.protocol.schemas.PayTypesSchema;
import com.fentenix.interfaces.paycode.PaySdkCode;
import com.fentenix.interfaces.task.QueryChargeResult;
import com.fentenix.interfaces.task.QueryPayResult;
import com.fentenix.network.IHttpReqTaskListener;
import com.fentenix.ui.resource.ResourceHelper;
import com.fentenix.ui.widget.IPayLoadingDialog;
import com.fentenix.ui.widget.IpayCommonDialog;
import com.fentenix.utils.PackageChecker;
import com.fentenix.utils.PayTypeChecker;
import com.fentenix.utils.StatsReporter;
import com.fentenix.utils.ToastHelper;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class SdkMainPayHub {
	final String logTag = SdkMainPayHub.class.getSimpleName();

	/**
	 * Held statically so every caller shares one hub; onDestroy drops it, and the next getInstance
	 * builds a fresh hub with no handler, order or response.
	 */
	private static SdkMainPayHub instance;
	/**
	 * Every result message goes through this handler, and each sendMessage call dereferences it
	 * without a check.
	 */
	protected Handler handler;
	/**
	 * Set only when an order response has RetCode 0, and never cleared. Later queries, the 5513
	 * branch and the 5512 dialog read TT and OT from it, so it can still hold an earlier order's
	 * response.
	 */
	PayOrderRsp payOrderRsp;
	/**
	 * The order from the latest startPay or startCharge. restartPay and restartCharge resend it,
	 * and getPayChannelId reads its channel.
	 */
	public OrderBean orderBeanRestart;
    /**
     * Set only by callWebPay, so onWebPayCallback always reports to the callback of the most
     * recent web payment.
     */
    PayCallback payCallback;
    /**
     * The pay type given to the last startPay, reused by restartPay; startCharge leaves it
     * unchanged.
     */
    private int payType;


    /**
     * Returns the channel ID as text, or an empty string when there is no order or channel.
     * Callers add a "paytype" entry to their stats map only when the result is non-empty.
     */
    private String getPayChannelId(){
       StringBuffer code = new StringBuffer();
       if(orderBeanRestart != null) {
           PayTypesSchema payChannel = orderBeanRestart.getPayChannel();
           if (payChannel != null) {
               code.append(payChannel.ID);
           }
       }
       return code.toString();
    }

    /**
     * Creates the shared hub on the first call and returns that same object until onDestroy clears
     * it.
     */
    public static synchronized SdkMainPayHub getInstance() {
		if (instance == null) {
			synchronized (SdkMainPayHub.class) {
				if (instance == null) {
					instance = new SdkMainPayHub();
				}
			}
		}

		return instance;
	}

	public void onDestroy() {
		instance = null;
	}

	public void setHandler(Handler mHandler) {
		this.handler = mHandler;
	}

	/**
	 * Resends the stored order with the stored pay type. Because startPay calls setCharge(false),
	 * an order first sent by startCharge becomes a payment when restarted here.
	 */
	public void restartPay(final Activity context) {
		startPay(context, orderBeanRestart, payType);
	}
    public void restartCharge(final Activity context){
        startCharge(context,orderBeanRestart);
    }

    /**
     * Returns true to let the order go ahead. For WeChat or QQ Wallet keys it checks the app
     * package; if the app is missing it shows a dialog with one button whose listener does
     * nothing, and returns false so no order is requested. Every other key passes.
     */
    public boolean onOrderPre(Activity activity, String payTypeKey){
        if(PayTypeChecker.isWeixinPay(payTypeKey)){
            //微信
            boolean installed = PackageChecker.isInstalled(activity,"com.tencent.mm");
            if(installed){
                return true;
            }

            IpayCommonDialog.Builder builder = new IpayCommonDialog.Builder(activity).setMessageCenter(true).setMessage("微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            }).show();
            return  false;
        }else  if(PayTypeChecker.isQQPay(payTypeKey)){
            //qq钱包
            boolean installed = PackageChecker.isInstalled(activity,"com.tencent.mobileqq");
            if(installed){
                return  true;
            }

            IpayCommonDialog.Builder builder = new IpayCommonDialog.Builder(activity).setMessageCenter(true).setMessage("请安装最新版本QQ客户端.");
            builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            }).show();
            return  false;
        }

        return  true;
    }

	/**
	 * The pay type and order are stored before the installed-app check, so restartPay can resend
	 * them even when the check stopped this attempt. setCharge(false) later selects the pay query
	 * and the "pay_interface" stat.
	 */
	public void startPay(Activity context, OrderBean orderBeanRestart, int payType) {
           this.payType = payType;
             orderBeanRestart.setCharge(false);
        this.orderBeanRestart = orderBeanRestart;

       if(this.onOrderPre(context,orderBeanRestart.getPayTypeKey())){
          this.requestOrder(context,orderBeanRestart,new  OrderPayCallback(context,false));
       }


	}

	/**
	 * Same flow as startPay, but the order is flagged as a recharge, so its callback and queries
	 * use the charge path.
	 */
	public void startCharge(Activity context, OrderBean orderBeanRestart) {

		 orderBeanRestart.setCharge(true);
         this.orderBeanRestart = orderBeanRestart;
        if(this.onOrderPre(context,orderBeanRestart.getPayTypeKey())){
            this.requestOrder(context,orderBeanRestart,new  OrderPayCallback(context,true));
        }
	}

	/**
	 * 请求获取订单
	 *
	 */
	private void requestOrder(final Activity activity,  OrderBean orderBean, final PayCallback payCallback) {
		// A null order returns at once, with no loading dialog and no callback or handler message.
		if (orderBean == null) {
			return;
		}


		// Pay type keys "tc" and "gc" show the charge loading text; any other key formats the
		// channel's Name into the "ipay_common_loading" template.
		String ft = ResourceHelper.getString(activity, "ipay_common_loading");
		String text = String.format(ft, orderBean.getPayChannel().Name);
		IPayLoadingDialog.showDialog(activity,
				"tc".equals(orderBean.getPayTypeKey()) || "gc".equals(orderBean.getPayTypeKey()) ? ResourceHelper.getString(
                        activity, "ipay_common_loading_charge") : text);
		HttpReqTask.getInstance().order(orderBean, new IHttpReqTaskListener() {

					@Override
					public void dismissPD() {
						IPayLoadingDialog.dismissDialog();
					}

					@Override
					public void onPostExeute(JSONObject json) {
						AppLogger.logContent(logTag, "下单响应结果", json.toString());
						IPayLoadingDialog.dismissDialog();
						// A null decode result gets the short network-retry toast and is logged;
						// neither the callback nor the handler hears of it.
						PayOrderRsp res = Response.decodeJson(
								PayOrderRsp.class, json);
						if (res != null) {

							int code =  res.getmHeader().RetCode;

                            // Every decoded response is counted, whatever its code, under
                            // "recharge_pay_interface" or "pay_interface", with the pay type and
                            // RetCode.
                            Map<String, String> map = new HashMap<String, String>();
                            map.put("paytype", String.valueOf(orderBean.getPayType()));
                            map.put("code", String.valueOf(code));
                            StatsReporter.onEvent( orderBean.isCharge() ? "recharge_pay_interface" : "pay_interface",map);

							if (code==0) {

                                payOrderRsp = res;

                                // Invoke "NO" means no channel is called: the order is queried at
                                // once with this response's TT and OT.
                                if(res.Invoke.equals("NO")){
                                    queryOrder(activity, orderBean.isCharge(),res.TT,res.OT);
                                    return;
                                }
								// With a non-empty PayParam, Invoke "WEB" opens WebActivity and
								// any other value loads a channel SDK. An empty PayParam reports
								// failure through the callback, which posts 90502.
								if (!TextUtils.isEmpty(res.PayParam)) {
									orderBean.setPayParam(res.PayParam);
									orderBean.setHidden(res.isHidden);
									if (res.Invoke.equals("WEB")) {
										callWebPay(activity, orderBean,
												payCallback);
									} else {
										callSdkPay(activity, orderBean,
												payCallback);
									}
								} else {
									if (payCallback != null) {
										payCallback.onPayFail("支付通道维护中，请使用其他方式支付");
									}
								}
							} else if (code==5513) {
								// For 5513, the query uses the order's own TT plus OT from the
								// last successful response, or an empty OT if there was none.
								// queryOrder swaps an empty TT for the CashierPricing value.
								String tt = orderBean.getTT();
								String ot = "";
								if (payOrderRsp != null) {
									ot = payOrderRsp.OT;
								}
								queryOrder(activity, orderBean.isCharge(), tt,
										ot);
							}
							else if (code==5512) {
								// For 5512, the server message is shown in a dialog offering to
								// pay again or keep querying.
								on512Call( activity, orderBean.isCharge(),
										res.getmHeader().ErrMsg);
							} else if (code==5515 || code==5521|| code==6201) {
								// Codes 5515, 5521 and 6201 pass to the handler with the server
								// message; any other non-zero code only shows a toast.
								Message msg = MessageCreater.creatMessage(
										code,
										res.getmHeader().ErrMsg, "");
                                handler.sendMessage(msg);
							} else {
								//通用错误提示
								ToastHelper.showLong(activity, res.getmHeader().ErrMsg);
							}

						}else{
                            ToastHelper.showShort(activity, "网络异常，请重试");
                            AppLogger.error(logTag, "订单请求响应为空或者CmdID不对!!!");
						}
					}

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onError(JSONObject result) {
						// A transport error only shows a toast, and only when the decoded error
						// has a message. No handler message is sent, so the caller gets no result
						// for this attempt.
						IPayLoadingDialog.dismissDialog();
						AppLogger.error(logTag, "订单请求响应onError回调!!!");
						ErrorRsp res = Response.decodeJson(
								ErrorRsp.class, result);
						if (res != null && !TextUtils.isEmpty(res.getErrorMsg()))
							ToastHelper.showShort(activity, res.getErrorMsg());
					}

				});

	}

    /**
     * Binds the Activity and charge flag of one attempt, so a later query goes to the right
     * endpoint and can use that Activity.
     */
    class OrderPayCallback implements PayCallback{
        Activity activity;
        boolean charge;
        public OrderPayCallback(Activity activity,boolean charge){
           this.activity = activity;
           this.charge = charge;
        }
        @Override
        public void onPayCancel(int reson) {
            // The reason argument is ignored. Game card and phone charge card cancels are only
            // logged. A WeChat cancel runs a result query instead of posting a cancel; other
            // channels count "pay_cancel" and post 90504.
            AppLogger.debug(logTag, "---this is pay cancel---");
            IPayLoadingDialog.dismissDialog();
            // 游戏卡、话费充值卡只记录日志，微信支付取消后再查询一次订单
            if(orderBeanRestart != null &&
                    ( PayTypeChecker.isGameCard(orderBeanRestart.getPayTypeKey())
                            || PayTypeChecker.isPhoneChargeCard(orderBeanRestart.getPayTypeKey())) ){
                AppLogger.debug(logTag, "游戏卡、话费充值卡 、点击返回");
            }else{
                if(PayTypeChecker.isWeixinPay(orderBeanRestart.getPayTypeKey())){
                    queryOrder(activity, charge,payOrderRsp);
                }else {
                    Map<String, String> map = new HashMap<String, String>();
                    String code = getPayChannelId();
                    if (!TextUtils.isEmpty(code)) {
                        map.put("paytype", code);
                    }
                    StatsReporter.onEvent("pay_cancel", map);
                    AppLogger.debug(logTag, "支付取消 ---> payType = " + code);
                    Message msg = MessageCreater.creatMessage(90504,"支付取消", "");
                    handler.sendMessage(msg);
                }
            }

        }
        @Override
        public void onPayFail(String message) {
            AppLogger.debug(logTag, "---this is pay fail---");
            // Counts "pay_fail" with the channel ID and posts 90502 with the given text, for
            // payments and recharges alike.
            IPayLoadingDialog.dismissDialog();
            Map<String, String> eventmap = new HashMap<String, String>();
            String code = getPayChannelId();
            if (!TextUtils.isEmpty(code)) {
                eventmap.put("paytype", code);
            }
            StatsReporter.onEvent("pay_fail" , eventmap);
            Message msg = MessageCreater.creatMessage(90502,message, "");
            handler.sendMessage(msg);
        }
        @Override
        public void onPaySuccess() {
            AppLogger.debug(logTag, "---this is pay succ---");
            // A channel's success is not final: the server is queried for the result. If no order
            // response has been stored, queryOrder skips the query and no message is posted.
            IPayLoadingDialog.dismissDialog();

            queryOrder(activity, charge,payOrderRsp);
        }
    }


	/**
	 * 调用SDK渠道支付
	 *
	 */
	public void callSdkPay(Activity context, OrderBean orderBean,
			PayCallback payCallback) {
		// The channel is built from the order's channel name and entry. If none is returned, 90502
		// goes straight to the handler and the callback is never called.
		PayChannelInterface iface = HubFactory.getInstance().creatPayChannel(orderBean.getPayChannelName(),orderBean.getPayChannelEntry() );
		if(iface != null){
			iface.startPay(context,orderBean, payCallback);
		}else{
            Message msg = MessageCreater.creatMessage(90502,
					"支付方式加载失败", "");
			handler.sendMessage(msg);
		}

	}



	/**
	 * 使用WEB进行支付
	 *
	 */
	public void callWebPay(Activity context, OrderBean orderBean,
			PayCallback payCallback) {

		// Saved so onWebPayCallback can report the result of this web payment later.
		this.payCallback = payCallback;
		try {

            // The order's PayParam is passed as the URL extra, alongside the order itself. If the
            // activity cannot be found, the failure goes through the callback, which posts 90502.
            Intent intent = new Intent(context, WebActivity.class);
            intent.putExtra("PARAM_URL", orderBean.getPayParam());
            intent.putExtra("PARAM_ORDERBEAN", orderBean);
            context.startActivity(intent);

		} catch (ActivityNotFoundException ex) {
            payCallback.onPayFail("请检测AndroidManifest清单文件");
		}

	}



	/**
	 * Loads the recharge options. On success it pushes the account info and pay type lists, where
	 * present, into CashierPricing before opening ChargeActivity. Every failure only shows a
	 * toast.
	 */
	public void gotoCharge(final Activity context) {
		IPayLoadingDialog.showDialog(context, "加载中...");
		QueryChargeListRequest req = new QueryChargeListRequest();
		HttpReqTask.getInstance().queryChargeList(req,
				new IHttpReqTaskListener() {

					@Override
					public void dismissPD() {
						IPayLoadingDialog.dismissDialog();
					}

					@Override
					public void onPostExeute(JSONObject result) {
						IPayLoadingDialog.dismissDialog();

						QueryRsp res = Response.decodeJson(
								QueryRsp.class, result);
						if (res == null) {
							ToastHelper.showLong(context, "获取充值方式错误,请重试");
							return;
						}

						if (res.isRsp_success()) {
							if (res.getAccountInfo() != null)
								CashierPricing.getInstance().notifyAccountSchema(
										res.getAccountInfo());
							if (res.getPayTypesSchemaList() != null)
								CashierPricing.getInstance().notifyPayTypeSchema(
										res.getPayTypesSchemaList());

							SdkMainUtil.getInstance().gotoActivity(context,
									ChargeActivity.class, null, false, null, null);
						} else {
							ToastHelper.showLong(context, "获取充值方式错误,请重试");
						}

					}

					@Override
					public void onPreExecute() {
					}

					@Override
					public void onError(JSONObject result) {
						IPayLoadingDialog.dismissDialog();

						ErrorRsp res = Response.decodeJson(
								ErrorRsp.class, result);
						if (res == null) {
							ToastHelper.showLong(context, "获取充值方式错误,请重试");
							return;
						}
						// The server's message is shown only when the error code is non-empty;
						// otherwise the generic retry text is used.
						if (!TextUtils.isEmpty(res.getErrorCode())) {
							ToastHelper.showLong(context, res.getErrorMsg());
						} else {
							ToastHelper.showLong(context, "获取充值方式错误,请重试");
						}
					}
				});
	}

	/**
	 * Web支付回调
	 * @param code
	 */
	public void onWebPayCallback(int code) {
           // Nothing happens unless a web payment stored a callback. Codes 4 and 5 skip the
           // callback and post 90601 or 90602 directly. An unlisted code, such as 1, becomes
           // onPayFail and so posts 90502.
           if(this.payCallback != null){
               /** 0 = 交易成功
                   2 = 交易取消
                   3 = 支付通道维护中，请使用其他方式支付
                   4 = 请安装最新版本QQ客户端
                   5 = 微信版本过低
                   其他 = 支付失败
                 */
               if(code == 0){
                  this.payCallback.onPaySuccess();
               }else if(code == 2) {
                   this.payCallback.onPayCancel(-1);
               }else if(code == 3) {
                   this.payCallback.onPayFail("支付通道维护中，请使用其他方式支付");
               }else if (code == 4){
                   Message msg = MessageCreater.creatMessage(90601, "请安装最新版本QQ客户端.", "");
                   handler.sendMessage(msg);

               }
              else if (code == 5){
                   Message msg = MessageCreater.creatMessage(90602, "微信支付仅支持6.0.2 及以上版本，请更新安装最新版本微信.", "");
                   handler.sendMessage(msg);

               }
              else {
                   this.payCallback.onPayFail("支付失败");
               }
           }

	}

	public void queryOrder(Activity activity,boolean charge,PayOrderRsp orderRsp) {
		// A null response is skipped without any query or handler message.
		if(orderRsp != null){
			queryOrder(activity,charge,orderRsp.TT,orderRsp.OT);
		}
	}

	public void queryOrder(Activity activity,boolean charge,String tt,String ot) {

		// An empty TT falls back to the CashierPricing TT; the charge flag then chooses the
		// recharge or pay query.
		if(TextUtils.isEmpty(tt)){
            tt = CashierPricing.getInstance().getTT();
		}

		if (charge){
			queryChargeOrder(activity,tt,ot);
		}
		else{
			queryPayOrder(activity,tt,ot);
		}
	}

	/**
	 * 查询充值结果
	 *
     */
	public void queryChargeOrder(Activity activity, String tt,  String ot) {

		// Each call makes a new QueryChargeResult for this Activity; its outcome arrives in
		// ChargeOrderQuery.
		QueryChargeResult queryChargeResult = new QueryChargeResult(activity);



		queryChargeResult.queryResult(tt,ot, new ChargeOrderQuery(activity));

	}

	/**
	 * onCancleQuery is empty, so a cancelled recharge query posts nothing. A failure posts 90504
	 * with the server message, or a default text when the response is null.
	 */
	class ChargeOrderQuery implements QueryResultCallback{
		Activity activity;
		public ChargeOrderQuery(Activity activity){
			this.activity = activity;
		}
		@Override
		public void onCancleQuery() {

		}

		@Override
		public void onFail(QueryRsp response) {
            // 充值失败
			IPayLoadingDialog.dismissDialog();
			Message msg = null;
			if(response != null){
				msg = MessageCreater.creatMessage(90504, response.getErrMsg(), "");
			}else{
				 msg = MessageCreater.creatMessage(90504, "充值失败", "");
			}
			handler.sendMessage(msg);
		}

		@Override
		public void onSuccess(QueryRsp response) {
			AppLogger.debug("", "---this is pay query succ---");
			IPayLoadingDialog.dismissDialog();

			//通知余额信息到cashier
			if(response != null){
                if(response.getAccountInfo() != null){
                    CashierPricing.getInstance().notifyAccountSchema(response.getAccountInfo());
                }
                if (response.getPayTypesSchemaList() != null) {
                    CashierPricing.getInstance().notifyPayTypeSchema(response.getPayTypesSchemaList());
                }
            }

			Message msg = MessageCreater.creatMessage(90300, "充值成功", "");
			handler.sendMessage(msg);
		}

	}

	/**
	 * 查询支付结果
     */
	public void queryPayOrder(Activity activity, final String tt,  String ot) {

		// Each call makes a new QueryPayResult for this Activity; its outcome arrives in
		// PayOrderQuery.
		QueryPayResult queryPayResult = new QueryPayResult(activity);

		queryPayResult.queryResult(tt,ot, new PayOrderQuery(activity));

	}

	class PayOrderQuery implements QueryResultCallback{
		Activity activity;
		public PayOrderQuery(Activity activity){
			this.activity = activity;
		}

		/**
		 * Counts an event tagged with the stored order's channel ID, leaving out "paytype" when
		 * there is none.
		 */
		private void reportEvent(String event) {
			Map<String, String> map = new HashMap<String, String>();
			String code = getPayChannelId();
			if (!TextUtils.isEmpty(code)) {
				map.put("paytype",code);
			}
			StatsReporter.onEvent(event, map);
		}

		@Override
		public void onCancleQuery() {

		}

		@Override
		public void onFail(QueryRsp response) {
			IPayLoadingDialog.dismissDialog();
			String msg = "支付失败";
			if(response != null){

				if(response.getAccountInfo() != null){
					CashierPricing.getInstance().notifyAccountSchema(response.getAccountInfo());
				}
				if (response.getPayTypesSchemaList() != null) {
					CashierPricing.getInstance().notifyPayTypeSchema(response.getPayTypesSchemaList());
				}
				msg = response.getErrMsg();
				AppLogger.debug(logTag, "支付失败onQueryPayResultFail(retCode:[" + PaySdkCode.getCode(response.getPayResult()) + "],errMsg:["
                        + response.getErrMsg() + "])");
                this.reportEvent("PAY_CANCEL".equals(response.getPayResult()) ? "pay_cancel" : "pay_fail");
			}
			Message msgp = MessageCreater.creatMessage(90502, msg, "");
            handler.sendMessage(msgp);
		}

		@Override
		public void onSuccess(QueryRsp response) {
            AppLogger.debug("", "---this is pay query succ---");
			IPayLoadingDialog.dismissDialog();

			if(response != null){
				 // The success message carries the response's AppRespSign as its third value. A
				 // null response is posted as failure 90502 and counted nowhere.
				 Message msg = MessageCreater.creatMessage(90500,
						"支付成功",response.getAppRespSign());
				handler.sendMessage(msg);
                this.reportEvent("pay_success");
			}else{
				 Message msg = MessageCreater.creatMessage(90502,
						"支付失败","");
				handler.sendMessage(msg);
			}
		}

	}




	/**
	 * 处理5512
	 *
	 */
	public void on512Call(final Activity context,
			final boolean isCharge, String errorMsg) {

			// "重新支付" resends the stored order through restartCharge or restartPay. "继续查询" queries
			// using the last stored order response, so it does nothing if no order has yet
			// succeeded.
			IpayCommonDialog.Builder builder = new IpayCommonDialog.Builder(
					context).setMessageCenter(true).setMessage(
					errorMsg);
			builder.setPositiveButton("重新支付", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					if (isCharge) {
						restartCharge(context);
					} else {
						restartPay(context);
					}
				}
			});
			builder.setNegativeButton("继续查询", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 继续查询
                    queryOrder(context, isCharge, payOrderRsp);
				}
			});
			builder.show();

	}
}
