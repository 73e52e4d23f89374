/*
 * Shows the summary of an agent purchase built from a serialized AgentInfoRequest, lets the user
 * offset part of the price with points, then creates the order on the server and runs a WeChat
 * payment. After initView sets no-points defaults, it calls requestRuleData, which always goes on
 * to requestPointsData; that call computes the possible deduction, and the switch copies it into
 * the request. submit creates the order and opens PayDialogFragment. Its PAY_ORDER broadcast leads
 * to startWXPay and startRealWXPay. A later "wx_pay_agent_order" broadcast carrying the matching
 * prepay id runs checkOrderStatus, which marks the order paid and opens BuySuccessActivity.
 */
package com.valvatro.second.secondui.agent;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.bean.wallet.GoldBalanceBean;
import com.valvatro.second.secondui.bean.wallet.PointsRuleBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.request.AgentInfoRequest;
import com.valvatro.second.secondui.http.bean.response.BaseResponse;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.PointsRuleAlertView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.Response;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.widget.switchbutton.SwitchButton;
import com.valvatro.second.wxapi.Constant1;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import rx.Subscriber;

/**
 * 确认订单信息
 */
public class ConfirmOrderInfoFragment extends ChenjieFragment implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {

	/**
	 * Broadcast action handed to the pay dialog; the receiver registered in onCreate reads the
	 * chosen payment type from its "String" extra.
	 */
	public static final String PAY_ORDER = "PAY_VERIFY";
	/**
	 * Rows of the order summary list, rebuilt in initView.
	 */
	private List<Data> models = new ArrayList<>();

	/**
	 * Taken from the "data" argument; later mutated with the amounts, points and server order id,
	 * and sent as a whole by submit.
	 */
	private AgentInfoRequest request;

	/**
	 * Prepay id of the last WeChat request sent; a result broadcast only triggers the status check
	 * when its id equals this one.
	 */
	private String prepayId;
	private String payType;

	private Button btnSubmit;
	private TextView tvPoints;
	private SwitchButton mSb;
	private SwitchButton sb_points;
	private RelativeLayout rl_points_pay_tips;

	/**
	 * Point rule values from requestRuleData; they stay 0 if that request fails. pointScale is the
	 * percentage of the total that points may cover.
	 */
	private float minMoney;
	private int pointScale;
	private DecimalFormat format;
	private String points;
	/**
	 * money_discount and money_after stay null until the balance response arrives.
	 */
	private String money_discount;//积分抵消的钱数
	private String money_after;//积分抵消后剩余的钱数

	/**
	 * Values currently applied; money_sure is the amount shown on the button and sent to the pay
	 * dialog and startWXPay.
	 */
	private String points_sure;
	private String money_sure;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// With no arguments there is nothing to show, so the fragment finishes and returns before
		// any receiver is registered.
		Bundle extras = getArguments();

		if (extras != null)
			request = (AgentInfoRequest) extras.getSerializable("data");
		else {
			finish();
			return;
		}

		BroadcastManager.getInstance(getContext()).addAction(PAY_ORDER, new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				payType = intent.getStringExtra("String");
				if (!TextUtils.isEmpty(payType)) {
					startWXPay();
				}
			}

		});

		BroadcastManager.getInstance(getContext()).addAction("wx_pay_agent_order", new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				// This local shadows the field, so the field is reached through the outer-class
				// qualifier.
				String prepayId = intent.getStringExtra("String");
				if (!TextUtils.isEmpty(prepayId) && !TextUtils.isEmpty(ConfirmOrderInfoFragment.this.prepayId) && ConfirmOrderInfoFragment.this.prepayId.equals(prepayId)) {
					// The receiver can fire after the fragment is detached; the server check only
					// runs while a context exists.
					if (getContext()!=null) {
						checkOrderStatus();
					}
				} else {
					ToastHelper.showToast("支付出现问题", getContext());
				}
			}
		});
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		BroadcastManager.getInstance(getContext()).destroy(PAY_ORDER);
		BroadcastManager.getInstance(getContext()).destroy("wx_pay_agent_order");
	}

	/**
	 * Asks the server to mark the order paid. On code 200 it opens the success screen and finishes
	 * with a result; other codes show the server message, and a null result is ignored.
	 */
	private void checkOrderStatus() {
		AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String id) throws HttpException {
				// Uses the order id stored by submit.
				return new SealAction(getContext()).setAgentPayed(request.getOrderId());
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				if (result != null) {
					BaseResponse response = (BaseResponse) result;
					if (response.getCode() == 200) {
						if (getContext()!=null) {
							Intent intent = new Intent(getContext(), BuySuccessActivity.class);
							startActivity(intent);
							finishForResult();
						}
					} else
						NToast.shortToast(getContext(), response.getMessage());
				}
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
				ToastHelper.showToast("支付出现问题", getContext());
			}
		});
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_confirm_order_info;
	}

	@Override
	protected void initView(View rootView) {

		RecyclerView rvOrderInfo = (RecyclerView) find(rootView, R.id.rv_order_info);
		tvPoints = (TextView) find(rootView, R.id.tv_points);
		mSb = (SwitchButton) find(rootView, R.id.sb_points);
		ImageView ivTips = (ImageView) find(rootView, R.id.iv_tips);
		ivTips.setOnClickListener(this);

		sb_points = (SwitchButton) find(rootView, R.id.sb_points);
		rl_points_pay_tips = (RelativeLayout) find(rootView, R.id.rl_points_pay_tips);
		sb_points.setOnCheckedChangeListener(this);


		rvOrderInfo.setLayoutManager(new LinearLayoutManager(getContext()));
		rvOrderInfo.setHasFixedSize(true);
		rvOrderInfo.setNestedScrollingEnabled(false);

		// Cleared first so that running initView again does not duplicate the rows.
		models.clear();
		// The recommender comes from a static field of MyAgentActivity, not from the request.
		models.add(new Data("推荐人", MyAgentActivity.recommandUserInfo));
		models.add(new Data("代理级别", request.getLevelName()));
		models.add(new Data("代理地区", request.getArea_name()));
		models.add(new Data("通讯地址", request.getAddress()));
		models.add(new Data("身份证", request.getId_number()));
		models.add(new Data("数量", "" + request.getNum()));
		models.add(new Data("手机号", request.getPhone()));
		models.add(new Data("总金额", request.getMoney()));


		new OrderAdapter(models).bindToRecyclerView(rvOrderInfo);

		btnSubmit = (Button) find(rootView, R.id.btn_submit);
		btnSubmit.setOnClickListener(this);

		// The total string is parsed as a float, e.g. "1280" labels the button "购买代理(￥1280.00)";
		// non-numeric text would throw NumberFormatException.
		btnSubmit.setText(String.format(Locale.getDefault(), "购买代理(￥%.2f)", Float.valueOf(request.getMoney())));

		// Defaults mean no points are used, so the payment equals the full total until the switch
		// is turned on.
		points_sure = "0";
		money_sure = request.getMoney();
		request.setTotal_fee(request.getMoney());
		request.setPayment_amount_app(request.getMoney());
		request.setIntegral_deduction_app("0");
		request.setPoints("0");

		// "#.00" keeps two decimals and drops a leading zero, e.g. 0.5 becomes ".50".
		format = new DecimalFormat("#.00");

		requestRuleData();
	}

	/**
	 * Request code 1; both success and failure continue to requestPointsData, so the balance still
	 * loads with zero rule values after a failure.
	 */
	private void requestRuleData() {
		AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String id) throws HttpException {

				return new SealAction(getContext()).getPointRule(AgentConstants.getPoints(1));
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				// The result is cast without a null check.
				PointsRuleBean pointsRuleBean = (PointsRuleBean) result;
				if (pointsRuleBean.getCode() == 200) {
					minMoney = pointsRuleBean.getResult().getMoney();
					pointScale = pointsRuleBean.getResult().getPoints();
				} else
					NToast.shortToast(getContext(), "获取积分抵扣规则数据失败");
				requestPointsData();
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
				NToast.shortToast(getContext(), "获取积分抵扣规则数据失败");
				requestPointsData();
			}
		});
	}

	/**
	 * Fetches the user's points balance and works out how many points and how much money can be
	 * deducted. The loading dialog is dismissed on completion or error.
	 */
	private void requestPointsData() {
		HttpMethods.getInstance().goldBalance(new Subscriber<GoldBalanceBean>() {
			@Override
			public void onCompleted() {
				LoadDialog.dismiss(getContext());
			}

			@Override
			public void onError(Throwable e) {
				LoadDialog.dismiss(getContext());
			}

			@Override
			public void onNext(GoldBalanceBean goldBalanceBean) {
				if (goldBalanceBean != null) {

					if (goldBalanceBean.getCode() == 200) {
						GoldBalanceBean.DataBean dateBean = goldBalanceBean.getData();
						String score = dateBean.getScore();
						// Cap on the money points may cover: total × pointScale / 100, rounded
						// down to 2 decimals, e.g. total "200" and pointScale 30 give 60.00.
						double minLimitbyMinMoney = BigDecimal.valueOf(Double.valueOf(request.getMoney())).multiply(BigDecimal.valueOf(pointScale)).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_DOWN).doubleValue();
						//用来比较积分最小抵扣规则
						if (goldBalanceBean.getData().getJfNum() > minLimitbyMinMoney) {
							//说明有积分，并且超过了抵扣规则,显示
							points = (BigDecimal.valueOf(minLimitbyMinMoney).divide(BigDecimal.valueOf(dateBean.getJf_rate()), 2, BigDecimal.ROUND_DOWN)).toString();
							// When the balance exceeds the cap, points = cap / jf_rate (60.00 /
							// 0.01 = 6000.00) and money_after is formatted, e.g. "140.00". The
							// comparison uses getJfNum while the displayed total uses getScore.
							money_discount = String.valueOf(minLimitbyMinMoney);
							money_after = format.format(BigDecimal.valueOf(Double.valueOf(request.getMoney())).subtract(BigDecimal.valueOf(minLimitbyMinMoney)));

							tvPoints.setText(String.format("积分共%s，可用%s，抵扣%s%s", score, points, MyUtils.getRMBSignal(), format.format(minLimitbyMinMoney)));
						} else {
							// Otherwise the whole score is used: score "500" at rate 0.01 deducts
							// 5.0, and money_after is the unformatted toString result, e.g.
							// "195.0".
							points = score;
							double points_money = (new BigDecimal(score)).multiply(BigDecimal.valueOf(dateBean.getJf_rate())).doubleValue();
							money_discount = String.valueOf(points_money);
							money_after = BigDecimal.valueOf(Double.valueOf(request.getMoney())).subtract(BigDecimal.valueOf(points_money)).toString();
							tvPoints.setText(String.format("积分共%s，可用%s，抵扣%s%s", score, points, MyUtils.getRMBSignal(), format.format(points_money)));
						}

						// Points can only be switched on when the balance is positive; otherwise
						// the tips row is hidden and the switch disabled.
						if (goldBalanceBean.getData().getJfNum() > 0) {
							//显示
							rl_points_pay_tips.setVisibility(View.VISIBLE);
							sb_points.setEnabled(true);
						} else {
							rl_points_pay_tips.setVisibility(View.GONE);
							sb_points.setEnabled(false);
						}
					}
				}
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.btn_submit:
				submit();
				break;
			case R.id.iv_tips:
				// Shows the rule values fetched earlier; they are 0 if the rule request failed or
				// has not finished.
				new PointsRuleAlertView(getContext(), minMoney, pointScale).show();
				break;
		}
	}

	/**
	 * Creates the order on the server from the current request, including whatever point fields
	 * the switch set. On code 200 it stores the returned order id and opens the pay dialog;
	 * otherwise it shows the message.
	 */
	private void submit() {

		LoadDialog.show(getContext());
		AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {

			@Override
			public Object doInBackground(int requestCode, String id) throws HttpException {

				return new SealAction(getContext()).getAgentOrder(request);
			}

			@Override
			public void onSuccess(int requestCode, Object result) {
				LoadDialog.dismiss(getContext());
				Response response = (Response) result;
				if (response.getCode() == 200) {
					request.setOrderId(response.getResult());
					startPay();
				} else
					NToast.shortToast(getContext(), response.getMessage());
			}

			@Override
			public void onFailure(int requestCode, int state, Object result) {
				LoadDialog.dismiss(getContext());
				NToast.shortToast(getContext(), "请求失败");
			}
		});
	}


	/**
	 * Requests signed WeChat parameters for the stored order id and money_sure. onCompleted is
	 * empty because onNext and onError already dismiss the loading dialog.
	 */
	protected void startWXPay() {
		LoadDialog.show(getContext());
		HttpMethods.getInstance().startWXPay(request.getOrderId(), money_sure, new Subscriber<WXStartPayResponse>() {

			@Override
			public void onCompleted() {

			}

			@Override
			public void onError(Throwable e) {
				LoadDialog.dismiss(getContext());
				NToast.shortToast(getContext(), e.toString());
			}

			@Override
			public void onNext(WXStartPayResponse wxStartPayResponse) {
				LoadDialog.dismiss(getContext());
				if (wxStartPayResponse.getCode() == 200)
					startRealWXPay(wxStartPayResponse.getData());
				else
					NToast.shortToast(getContext(), wxStartPayResponse.getMessage());

			}
		});

	}

	protected void startPay() {
		// The dialog gets the PAY_ORDER action so the user's choice comes back through the
		// receiver in onCreate. The bundle carries the order id, money_sure as the price, and the
		// result action name as "type".
		PayDialogFragment payDialogFragment = new PayDialogFragment();
		payDialogFragment.setBrocastAction(PAY_ORDER);

		Bundle bundle = new Bundle();
		bundle.putString("Increment_id", request.getOrderId());
		bundle.putString("price", money_sure);
		bundle.putString("type", "wx_pay_agent_order");
		payDialogFragment.setArguments(bundle);
		payDialogFragment.show(getChildFragmentManager(), "payDialogFragment");
	}

	private void startRealWXPay(WXStartPayResponse.DataBean data) {

		// Saved before the request is sent so the later result broadcast can be matched against
		// it.
		prepayId = data.getPrepayid();


		IWXAPI api = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext(), Constant1.WEIXIN_APP_ID, true);
		PayReq req = new PayReq();
		req.appId = Constant1.WEIXIN_APP_ID;
		req.partnerId = data.getPartnerid();
		req.prepayId = data.getPrepayid();
		req.packageValue = "Sign=WXPay";
		req.nonceStr = data.getNoncestr();
		req.timeStamp = data.getTimestamp();
		// Same string as the result broadcast action listened for in onCreate.
		req.extData = "wx_pay_agent_order"; // optional
		req.sign = data.getSign();

		api.sendReq(req);
		LoadDialog.dismiss(getContext());

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code 0 with RESULT_OK closes this screen with a result.
		if (requestCode == 0 && resultCode == Activity.RESULT_OK)
			finishForResult();
	}

	/**
	 * Turning the switch on applies the deduction from requestPointsData; turning it off restores
	 * the no-points defaults. In both cases the button is relabelled with money_sure.
	 */
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		if (buttonView.getId() == R.id.sb_points) {
			if (isChecked) {//选中使用积分
				points_sure = points;
				money_sure = money_after;

				// The total fee always stays the full price; only the payment amount, deduction
				// and points change.
				request.setTotal_fee(request.getMoney());
				request.setPayment_amount_app(money_sure);
				request.setIntegral_deduction_app(money_discount);
				request.setPoints(points_sure);
			} else {
				points_sure = "0";
				money_sure = request.getMoney();
				request.setTotal_fee(request.getMoney());
				request.setPayment_amount_app(request.getMoney());
				request.setIntegral_deduction_app("0");
				request.setPoints("0");
			}

			btnSubmit.setText(String.format(Locale.getDefault(), "购买代理(￥%.2f)", Float.valueOf(money_sure)));
		}
	}

}
