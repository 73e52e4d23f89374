/*
 * Shows a points-deduction line with an on/off switch for a payment and works out how much points
 * can take off the price. Callers pass the order total through updateUI(String); until the user's
 * points balance is loaded, each such call starts two requests, one for the deduction rule and one
 * for the balance, and whichever returns last recomputes with both. The private updateUI derives
 * the deductible amount, the points it uses and the price after deduction. The switch then decides
 * which of these values the getters and the pay-password dialog use.
 */
package com.valvatro.second.secondui.frag.ad.widget;

import android.content.Context;
import android.support.v4.app.FragmentManager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.valvatro.second.R;
import com.valvatro.second.secondui.agent.AgentConstants;
import com.valvatro.second.secondui.bean.wallet.GoldBalanceBean;
import com.valvatro.second.secondui.bean.wallet.PointsRuleBean;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ShowPayPswDialogUtils;
import com.valvatro.second.secondui.view.PointsRuleAlertView;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.ui.widget.switchbutton.SwitchButton;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

import rx.Subscriber;

public class PointView extends FrameLayout implements View.OnClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Outside listener, told after this view has updated actualPaymentAmount for a switch change.
     */
    private CompoundButton.OnCheckedChangeListener listener;
    private String availableIntegral = "0.00";//可用额度 为
    // 最多抵扣多少钱的积分
    private TextView tvPoint;
    private SwitchButton sbPoint;
    private String moneyAfter = "0.00";//使用积分以后的价格
    private String actualPaymentAmount = "0.00";//实际支付
    public boolean isPaySuccess = false;//支付回调
    private String discount = "0.00";//可满抵多少数额
    private String totalMoney = "0.00";//接口传过的总价
    /**
     * Two decimals with a dot as separator whatever the device locale, because US symbols are
     * used.
     */
    private DecimalFormat format = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
    private GoldBalanceBean dataBean;
    /**
     * Percent of the total that points may cover, from the rule request; it stays 0 until that
     * arrives, which makes the deductible amount 0.
     */
    private int pointScale;//积分比例
    private float minMoney;//积分抵扣规则中的金额

    public PointView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        inflate(context, R.layout.include_points_pay_tips, this);
        findViewById(R.id.iv_tips).setOnClickListener(this);
        // Hidden until balance data arrives or updateUI(String) is called with a nonzero total.
        setVisibility(GONE);
        tvPoint = findViewById(R.id.tv_points);
        sbPoint = findViewById(R.id.sb_points);
        sbPoint.setOnCheckedChangeListener(this);
    }

    public String getPayMoney() {
        // The post-deduction price while the switch is on, else the full total.
        return isChecked() ? moneyAfter : totalMoney;
    }

    public String getActualPaymentAmount() {
        // Total minus actualPaymentAmount: with the switch on this is the deducted sum, e.g. 50
        // minus 45.00 gives 5.0; with it off actualPaymentAmount equals the total and the result
        // is zero. An empty actualPaymentAmount falls back to the total.
        return TextUtils.isEmpty(actualPaymentAmount) ? totalMoney : BigDecimal.valueOf(Double.valueOf(totalMoney))
                .subtract(BigDecimal.valueOf(Double.valueOf(actualPaymentAmount))).toString();
    }

    public void setOnCheckedChangeListener(CompoundButton.OnCheckedChangeListener onCheckedChangeListener) {
        this.listener = onCheckedChangeListener;
    }

    public PointView(Context context) {
        this(context, null);
    }

    public PointView(Context context, AttributeSet attrs) {
        this(context, attrs, -1);
    }

    /*积分抵扣规则*/
    private void requestRuleData() {
        AsyncTaskManager.getInstance(getContext()).request(1, new OnDataListener() {
            @Override
            public Object doInBackground(int requestCode, String id) throws HttpException {
                return new SealAction(getContext()).getPointRule(AgentConstants.getPoints(2));
            }

            @Override
            public void onSuccess(int requestCode, Object result) {
                PointsRuleBean response = (PointsRuleBean) result;
                // Stores the rule and recomputes only if the balance has already arrived;
                // otherwise the balance callback recomputes with these values when it comes.
                if (response.getCode() == 200) {
                    minMoney = response.getResult().getMoney();
                    pointScale = response.getResult().getPoints();
                    if (dataBean != null) updateUI(totalMoney);
                } else NToast.shortToast(getContext(), response.getMessage());
            }

            @Override
            public void onFailure(int requestCode, int state, Object result) {
                NToast.shortToast(getContext(), "获取积分抵扣规则数据失败");
            }
        });
    }

    /*获取用户积分*/
    private void requestPointsData() {
        HttpMethods.getInstance().goldBalance(new Subscriber<GoldBalanceBean>() {
            @Override
            public void onCompleted() {
                // The load dialog is only dismissed here and in onError; nothing in this class
                // shows it.
                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onNext(GoldBalanceBean dataBeanCallBack) {
                // A null or non-200 balance leaves dataBean null, so the next updateUI(String)
                // call starts both requests again.
                if (dataBeanCallBack != null && dataBeanCallBack.getCode() == 200) {
                    dataBean = dataBeanCallBack;
                    // Shown only for a score above zero, but the updateUI call below sets
                    // visibility again from the total.
                    if (Double.parseDouble(getScore()) > 0) {
                        setVisibility(VISIBLE);
                    } else {
                        setVisibility(GONE);
                    }
                    updateUI(totalMoney);
                }
            }
        });
    }

    private String getScore() {
        return dataBean == null ? "0.00" : dataBean.getData().getScore();
    }

    public void updateUI(String totalMoney) {
        this.totalMoney = totalMoney;
        // While the switch is off, actualPaymentAmount follows the new total; while it is on, the
        // value stays until the switch changes.
        if (!isChecked()) actualPaymentAmount = totalMoney;
        if (dataBean != null) {
            // Recomputes first; the branches below may replace the text it set.
            updateUI();
            // Orders under 20 never allow points. The switch is hidden and unchecked.
            if (Double.parseDouble(totalMoney) < 20) {
                tvPoint.setText(String.format("积分共%s，本单小于20，不可用", getScore()));
                sbPoint.setChecked(false);
                sbPoint.setVisibility(INVISIBLE);
            } else if (Double.parseDouble(availableIntegral) == 0) {
                sbPoint.setVisibility(INVISIBLE);
                tvPoint.setText("当前暂无可用积分");
            } else {
                sbPoint.setVisibility(VISIBLE);
                tvPoint.setText(String.format("积分共%s，可用%s，抵扣%s%s", getScore(), availableIntegral, MyUtils.getRMBSignal(), discount));
            }
            // A zero total hides the whole view; any other total shows it, even when the score is
            // zero.
            if (Double.parseDouble(totalMoney) == 0) {
                setVisibility(GONE);
            } else {
                setVisibility(VISIBLE);
            }
        } else {
            // No balance yet: fetch rule and balance, and each callback calls updateUI again once
            // it has what it needs.
            requestRuleData();
            requestPointsData();
        }
    }

    private void updateUI() {
        if (dataBean == null) return;
        GoldBalanceBean.DataBean data = dataBean.getData();
        String score = getScore();
        // Most money the points may cover: total times pointScale over 100, cut to two decimals,
        // e.g. 50 × 10 / 100 = 5.00, or 33.33 × 15 / 100 = 4.9995 which becomes 4.99.
        double asDouble = BigDecimal.valueOf(Double.valueOf(totalMoney)).
                multiply(BigDecimal.valueOf(pointScale)).divide(BigDecimal.valueOf(100), 2, BigDecimal.ROUND_DOWN).doubleValue();
        // When getJfNum exceeds that cap, only enough points for the cap are used: points are the
        // cap over jf_rate rounded down, e.g. 5.00 / 0.01 = 500.00, and the price becomes 50 − 5 =
        // 45.00.
        if (dataBean.getData().getJfNum() > asDouble) {//积分足够，只用到可抵扣的部分
            availableIntegral = BigDecimal.valueOf(asDouble).divide(BigDecimal.valueOf(data.getJf_rate()), 2, BigDecimal.ROUND_DOWN).toString();
            moneyAfter = format.format(BigDecimal.valueOf(Double.valueOf(totalMoney)).subtract(BigDecimal.valueOf(asDouble)));
            discount = String.format(Locale.getDefault(), "%.2f", asDouble);
            tvPoint.setText(String.format("积分共%s，可用%s，抵扣%s%s", score, availableIntegral, MyUtils.getRMBSignal(), discount));
        } else {//积分不足，全部使用
            // Otherwise every point is used: their money value is score times jf_rate, e.g. 300 ×
            // 0.01 = 3.0, giving 50 − 3 = 47.0 as the price.
            double asDouble1 = new BigDecimal(score).multiply(BigDecimal.valueOf(data.getJf_rate())).doubleValue();
            moneyAfter = BigDecimal.valueOf(Double.valueOf(totalMoney)).subtract(BigDecimal.valueOf(asDouble1)).toString();
            discount = String.format(Locale.getDefault(), "%.2f", asDouble1);
            availableIntegral = score;
            tvPoint.setText(String.format("积分共%s，可用%s，抵扣%s%s", score, score, MyUtils.getRMBSignal(), discount));
        }
    }

    public String getPoint() {
        // Points to spend, or "0" when empty; the field starts as "0.00".
        return TextUtils.isEmpty(availableIntegral) ? "0" : availableIntegral;
    }

    public boolean isChecked() {
        return sbPoint.isChecked();
    }

    public void showPayPwdDialog(FragmentManager manager) {
        ShowPayPswDialogUtils dialogUtils = ShowPayPswDialogUtils.getInstance();
        // The final callback only sets isPaySuccess; callers read that public field afterwards.
        dialogUtils.setFinalListener((ordNum, origin) -> isPaySuccess = true);
        // Sends actualPaymentAmount, so the amount depends on the switch state at the last toggle
        // or updateUI call.
        dialogUtils.showPayPswDialog(getContext(), manager, "PayAd", actualPaymentAmount);
    }

    @Override
    public void onClick(View v) {
        // Shows the rule with whatever minMoney and pointScale hold, both zero if the rule request
        // has not succeeded.
        PointsRuleAlertView view = new PointsRuleAlertView(getContext(), minMoney, pointScale);
        view.show();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Brings actualPaymentAmount in line with the switch before the outside listener runs, so
        // that listener sees the new value through the getters.
        if (isChecked) {
            actualPaymentAmount = moneyAfter;
        } else {
            actualPaymentAmount = totalMoney;
        }
        if (listener != null) {
            listener.onCheckedChanged(buttonView, isChecked);
        }
    }
}
