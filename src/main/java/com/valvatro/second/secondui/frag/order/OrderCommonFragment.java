/*
 * Shows one tab of a paged order list, where orderLocation picks the server order type, the
 * broadcast actions the tab listens on and the sibling tabs it tells to reload. onActivityCreated
 * registers the pay and refresh receivers, builds the list, then loads page 1. requestData fills
 * the shared orderList that the adapter renders, and curPage, currentCount and totalCount drive
 * load-more and pull-to-refresh. Row buttons lead to cancel, delete, confirm-receipt and pay
 * requests. Paying opens PayDialogFragment, whose broadcast starts a server pay request and then
 * the WeChat SDK, and the result broadcast is matched against the stored prepayId.
 */
package com.valvatro.second.secondui.frag.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.valvatro.second.R;
import com.valvatro.second.SecondApplication;
import com.valvatro.second.secondui.activity.my.mo.MyOrderDetailsActivity;
import com.valvatro.second.secondui.activity.my.mo.MyOrderPayFinishActivity;
import com.valvatro.second.secondui.activity.shop.ShoppingWebActivity;
import com.valvatro.second.secondui.adapter.my.order.OrderCommonAdapter;
import com.valvatro.second.secondui.bean.EventMsg;
import com.valvatro.second.secondui.frag.BaseFragment;
import com.valvatro.second.secondui.http.HttpMethods;
import com.valvatro.second.secondui.http.bean.response.BaseBean;
import com.valvatro.second.secondui.http.bean.response.OrderBean;
import com.valvatro.second.secondui.http.bean.response.WXStartPayResponse;
import com.valvatro.second.secondui.http.util.SpUtils;
import com.valvatro.second.secondui.pay.PayDialogFragment;
import com.valvatro.second.secondui.util.MyCenterDialogUtil;
import com.valvatro.second.secondui.util.MyUtils;
import com.valvatro.second.secondui.util.ToastHelper;
import com.valvatro.second.secondui.view.CustomLoadMoreView;
import com.valvatro.second.secondui.view.GlideRecyclerView;
import com.valvatro.second.server.broadcast.BroadcastManager;
import com.valvatro.second.server.utils.NToast;
import com.valvatro.second.server.widget.LoadDialog;
import com.valvatro.second.wxapi.Constant1;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.Subscribe;

import rx.Subscriber;

/**
 * package:com.valvatro.second.secondui.frag.order
 * description:
 * 订单列表
 */
public class OrderCommonFragment extends BaseFragment {
    /**
     * One-based page number sent to the server. It is raised before a load-more request and
     * lowered again when that request fails or returns no rows, so after such a failure it names
     * the last page that did return rows.
     */
    private int curPage = 1;

    /**
     * Tags passed through requestData to requestDataFail. Only LOAD_REQUEST_MORE makes a failure
     * roll back curPage and mark load-more as failed.
     */
    private final static String LOAD_REQUEST_FIRST = "LOAD_REQUEST_FIRST";
    private final static String LOAD_REQUEST_MORE = "LOAD_REQUEST_MORE";

    private SwipeRefreshLayout swipeRefreshLayout;
    private Context mContext;
    private OrderCommonAdapter adapter;
    /**
     * totalCount comes from the server's count, and currentCount is the adapter's row count after
     * each non-empty page. Load-more stops once currentCount reaches totalCount, e.g. 20 rows held
     * of 20 total gives loadMoreEnd.
     */
    private int totalCount = 0;//后台返回的总条数
    private int currentCount;//当前的条数

    /**
     * Tab index read from the arguments: 0, 1 and 3 get their own refresh actions, 0 and 1 get pay
     * actions, and 4 is sent to the server as type 7.
     */
    private int orderLocation;

    //用于适配器和列表是否有数据的显示
    private GlideRecyclerView rv;
    private ImageView iv_normal;
    private FrameLayout fl_progress;

    private boolean hasData = false;

    /**
     * Set by showPayOrderDialog and read when the pay-method broadcast arrives, so startWXPay pays
     * the order the dialog was opened for.
     */
    private String orderId;
    private PayDialogFragment payDialogFragment;
    private String payType;//支付方式，非空时发起微信支付
    /**
     * Set in startRealWXPay just before the SDK call. A result broadcast counts as success only if
     * it carries this same id.
     */
    private String prepayId;//微信支付返回的校验

    /**
     * Handed to the adapter in initAdapter and only cleared or appended to, never reassigned, so
     * the adapter sees each change once it is notified.
     */
    public List<OrderBean.DataBean.OrderListBean> orderList = new ArrayList<>();

    /**
     * orderLocation goes into the arguments Bundle so that onCreateView can read it back, while
     * the context is set straight on the field.
     */
    public static OrderCommonFragment newInstance(Context context, int orderLocation) {

        // Kept per instance until onActivityCreated replaces it with the host activity.
        OrderCommonFragment fragment = new OrderCommonFragment();
        fragment.mContext = context;
        Bundle args = new Bundle();
        args.putInt("orderLocation", orderLocation);
        fragment.setArguments(args);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {

        // Needs the "orderLocation" argument that newInstance puts in place.
        orderLocation = getArguments().getInt("orderLocation");

        return inflater.inflate(R.layout.fragment_order_common, container, false);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // From here on, dialogs and the load dialog use the host activity as their context.
        mContext = getActivity();

        initOpenEventBus();

        initSwitchBroadcast();//进来注册广播--支付
        initRefreshBroadcast();//进来注册广播--刷新

        // The views and adapter must exist before request, because requestData's callbacks use
        // swipeRefreshLayout and the adapter.
        initView();
        request();
    }

    /**
     * Set by the payOrder row callback, then passed to the pay dialog and to the pay-finish
     * screen.
     */
    private int mShopId;

    /*
     *
     * 支付订单
     * */
    private void initSwitchBroadcast() {

        // Only tabs 0 and 1 register pay actions. These match the actions showPayOrderDialog gives
        // the dialog and the ones onDestroy removes.
        switch (orderLocation) {
            case 0:
                initAllOrderBroadcast();
                break;
            case 1:
                initUnPayBroadcast();
                break;
        }
    }

    private void initAllOrderBroadcast() {

        // Action given to PayDialogFragment in showPayOrderDialog. A non-empty "String" extra is
        // taken as the chosen pay method and starts the server pay request for orderId.
        BroadcastManager.getInstance(getActivity()).addAction("MY_PAY_All_ORDER", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                payType = intent.getStringExtra("String");

                if (!TextUtils.isEmpty(payType)) {
                    startWXPay(orderId);
                }
            }
        });

        // Carries a prepay id in the "String" extra. The finish screen opens only when it equals
        // the stored prepayId, and the host activity is finished in either case.
        BroadcastManager.getInstance(getActivity()).addAction("wx_pay_my_all_order", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String prePayId = intent.getStringExtra("String");

                // Both ids must be non-empty. Before any pay has started, prepayId is null, so a
                // result broadcast at that point falls to the error toast.
                if (!TextUtils.isEmpty(prePayId) && !TextUtils.isEmpty(prepayId) && prepayId.equals(prePayId)) {
                    openOrderFinishActivity();
                } else {
                    ToastHelper.showToast("支付出现问题", getContext());
                }

                // getActivity is null once the fragment is detached, so the finish call is skipped
                // then.
                if (getActivity() != null) {
                    getActivity().finish();
                }

            }
        });
    }

    private void initUnPayBroadcast() {

        // Same flow as tab 0, under the unpaid-tab action names.
        BroadcastManager.getInstance(getActivity()).addAction("MY_PAY_UN_PAY_ORDER", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                payType = intent.getStringExtra("String");

                if (!TextUtils.isEmpty(payType)) {

                    startWXPay(orderId);
                }
            }
        });

        BroadcastManager.getInstance(getActivity()).addAction("wx_pay_my_unpay_order", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                String prePayId = intent.getStringExtra("String");

                // Same prepay id match as on tab 0: success only when both ids are non-empty and
                // equal.
                if (!TextUtils.isEmpty(prePayId) && !TextUtils.isEmpty(prepayId) && prepayId.equals(prePayId)) {
                    openOrderFinishActivity();
                } else {
                    ToastHelper.showToast("支付出现问题", getContext());
                }

                if (getActivity() != null) {
                    getActivity().finish();
                }

            }
        });
    }

    private void openOrderFinishActivity() {

        // mShopId is the shop id from the last pay button tapped, and the shop count is fixed at
        // 1.
        Intent intent = new Intent(getActivity(), MyOrderPayFinishActivity.class);
        intent.putExtra("shopId", mShopId);
        intent.putExtra("shopNum", 1);
        intent.putExtra("intoType", "orderList");
        startActivity(intent);
    }


    /*
     *
     * 订单刷新
     * 全部订单/待付款/待收货
     * */
    private void initRefreshBroadcast() {

        // Tabs 0, 1 and 3 each get their own reload action. Any other tab reloads only through
        // REFRESH_ORDER_LIST, EventMsg 17 or its own actions.
        if (orderLocation == 0) {

            initBroadcastReceiver("REFRESH_All_ORDERS_LIST");

        } else if (orderLocation == 1) {

            initBroadcastReceiver("REFRESH_UNPAY_ORDERS_LIST");

        } else if (orderLocation == 3) {

            initBroadcastReceiver("REFRESH_UNRECEIVE_ORDERS_LIST");
        }

        callBackOrderDetails();
    }


    private void initBroadcastReceiver(String content) {

        // Any broadcast on this action reloads the tab from page 1 through clearAdapter.
        BroadcastManager.getInstance(getActivity()).addAction(content, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                clearAdapter();
            }
        });
    }


    /*
     *
     * 详情数据改变后，通知全部刷新
     * */
    private void callBackOrderDetails() {

        // The "String" extra lists the tabs to reload, compared as an exact string: "0" reloads
        // tab 0, "0,1" reloads tabs 0 and 1, and "0,3" reloads tabs 0 and 3. For example, tab 3
        // ignores "0,1", and "1,0" matches no branch.
        BroadcastManager.getInstance(getActivity()).addAction("REFRESH_ORDER_LIST", new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {

                //全部订单
                if (orderLocation == 0 && (!TextUtils.isEmpty(intent.getStringExtra("String")) && intent.getStringExtra("String").equals("0"))) {
                    clearAdapter();
                }


                //全部订单和待付款
                if ((orderLocation == 0 || orderLocation == 1) && (!TextUtils.isEmpty(intent.getStringExtra("String")) && intent.getStringExtra("String").equals("0,1"))) {
                    clearAdapter();
                }


                //待收货--点击确认收货也要刷新
                if ((orderLocation == 0 || orderLocation == 3) && (!TextUtils.isEmpty(intent.getStringExtra("String")) && intent.getStringExtra("String").equals("0,3"))) {
                    clearAdapter();
                }
            }
        });
    }


    private void initView() {

        findViewById();
        initAdapter();
    }

    private void findViewById() {

        // getView is non-null only after onCreateView has returned, which is why this runs from
        // onActivityCreated.
        rv = (GlideRecyclerView) getView().findViewById(R.id.rv);
        iv_normal = (ImageView) getView().findViewById(R.id.iv_normal);
        fl_progress = (FrameLayout) getView().findViewById(R.id.fl_progress);
        swipeRefreshLayout = (SwipeRefreshLayout) getView().findViewById(R.id.refresh);
    }

    private void initAdapter() {
        //设置RecyclerView的显示类型
        rv.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        //跟列表一致
        adapter = new OrderCommonAdapter(getContext(), getActivity(), orderList, orderLocation);
        // Attaches the adapter to rv. setOnLoadMoreListener later needs rv as its RecyclerView.
        adapter.bindToRecyclerView(rv);
        attachAdapterListener();
    }


    /*
     *
     * 各种刷新/点击按钮控制
     * */
    private void attachAdapterListener() {

        bindRefreshListener();
        bindItemBtnsListener();
    }

    private void bindRefreshListener() {

        loadMoreListener();
        upFetchListener();
    }

    private void bindItemBtnsListener() {

        if (adapter != null) {

            adapter.setOrderBtnsClick(new OrderCommonAdapter.OnOrderBtnClickListener() {
                @Override
                public void cancelOrder(String increment_id, int position) {

                    // Cancel goes straight to the server, while delete first asks for
                    // confirmation.
                    requestCancelOrder(increment_id, position);
                }

                @Override
                public void deleteOrder(String increment_id, int position) {

                    showDeleteOrderDialog(increment_id, position);
                }

                @Override
                public void payOrder(String increment_id, String price, int shopId) {

                    // Stored before the dialog opens because showPayOrderDialog copies mShopId
                    // into the dialog arguments.
                    mShopId = shopId;

                    showPayOrderDialog(increment_id, price);
                }

                @Override
                public void remindSendOrder() {

                    requestRemindSend();
                }

                @Override
                public void affirmReceiveOrder(String increment_id, int tipSwitch, String tip) {//orderId

                    // A tipSwitch of 1 asks for confirmation with the tip text first. Otherwise
                    // receipt is confirmed straight away.
                    if (tipSwitch == 1) {
                        showRefundDialog(increment_id, tip);
                    } else {
                        requestAffirmReceive(increment_id);
                    }

                }

                @Override
                public void seeLogistics(String increment_id) {

                    requestSeeLogistice(increment_id);
                }

                @Override
                public void seeRefundDetails(String increment_id, String itemId) {

                }


            });

            adapter.setOpenActivity(new OrderCommonAdapter.OnOpenActivityListener() {
                @Override
                public void openOrderDetail(String increment_id, int position, String prices, String orderStatusLabel) {

                    // The detail screen gets the order number, its row position, this tab index
                    // and the price.
                    Intent intentMyOrderDetailActivity = new Intent(getActivity(), MyOrderDetailsActivity.class);
                    intentMyOrderDetailActivity.putExtra("increment_id", increment_id);
                    intentMyOrderDetailActivity.putExtra("order_position", position);
                    intentMyOrderDetailActivity.putExtra("orderLocation", orderLocation);
                    intentMyOrderDetailActivity.putExtra("prices", prices);
                    startActivity(intentMyOrderDetailActivity);
                }
            });

        }

    }

    private void showRefundDialog(String increment_id, String message) {

        // mContext is the host activity by the time any row button can be tapped.
        MyCenterDialogUtil util = new MyCenterDialogUtil(mContext);
        util.showDialog(message, "取消",
                "确认", R.color.frag_blue, R.color.frag_blue, new MyCenterDialogUtil.MyCenterDialogListener() {
                    @Override
                    public void clickConfirm() {
                        requestAffirmReceive(increment_id);
                    }

                    @Override
                    public void clickCancel() {

                    }
                });
    }


    /*
     *
     * 查看物流数据跳转WebActivity
     * */
    private void requestSeeLogistice(String increment_id) {

        // A repeated tap within the fast-click window returns early, so only one web screen opens.
        if (MyUtils.getInstance().isFastClick()) {
            return;
        }

        Intent intentShoppingWebActivity = new Intent(mContext, ShoppingWebActivity.class);
        intentShoppingWebActivity.putExtra("showTitle", true);
        intentShoppingWebActivity.putExtra("title", "查看物流");
        //token拼接上 number 是订单号 increment_id
        intentShoppingWebActivity.putExtra("weburl", "https://shop-h5.example/#/logistics?token=" + SpUtils.getCache(SecondApplication.mContext, "access_token") + "&number=" + increment_id);
        startActivity(intentShoppingWebActivity);
    }


    /*
     *
     * 确认收货数据
     * */
    private void requestAffirmReceive(String increment_id) {

        // The load dialog is dismissed in onCompleted or onError, whichever ends the request.
        LoadDialog.show(mContext);

        HttpMethods.getInstance().affirmReceiveOrder(increment_id, new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {

                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onError(Throwable e) {

                ToastHelper.showToast(getResources().getString(R.string.my_affirm_receive_error), getContext());
                LoadDialog.dismiss(mContext);
            }

            @Override
            public void onNext(BaseBean baseBean) {

                if (baseBean == null) {
                    return;
                }

                // The code is a string. It is parsed, and only 200 counts as success.
                if (Integer.valueOf(baseBean.code) == 200) {
                    ToastHelper.showToast(getResources().getString(R.string.my_affirm_receive_success), getContext());
                    // On success the tab reloads from page 1 so that the confirmed order shows its
                    // new state.
                    clearAdapter();
                } else {
                    ToastHelper.showToast(getResources().getString(R.string.my_affirm_receive_error), getContext());
                }

                // Runs whatever the result: tab 0 tells the awaiting-receipt tab to reload, and
                // tab 3 tells the all-orders tab.
                if (orderLocation == 0) {
                    BroadcastManager.getInstance(getContext()).sendBroadcast("REFRESH_UNRECEIVE_ORDERS_LIST");

                } else if (orderLocation == 3) {
                    BroadcastManager.getInstance(getContext()).sendBroadcast("REFRESH_All_ORDERS_LIST");
                }
            }
        });
    }


    /*
     *
     *
     * 提醒商家
     * */
    private void requestRemindSend() {

        ToastHelper.showToast(getResources().getString(R.string.my_remind_send_success), getContext());
    }


    /**
     * Asks the server for signed pay parameters. Only code 200 goes on to the SDK. Other codes, a
     * null body or an error just close the load dialog.
     */
    private void startWXPay(String increment_id) {

        LoadDialog.show(getContext());

        HttpMethods.getInstance().startWXPay(increment_id, new Subscriber<WXStartPayResponse>() {
            @Override
            public void onCompleted() {

                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onError(Throwable e) {
                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onNext(WXStartPayResponse response) {

                if (response == null) {
                    return;
                }

                if (response.getCode() == 200) {
                    startRealWXPay(response.getData());
                }
            }
        });
    }

    /*
     * 用服务端返回的参数调起微信支付
     * */
    private void startRealWXPay(WXStartPayResponse.DataBean data) {

        // Stored before sendReq so the later result broadcast can be matched against it.
        prepayId = data.getPrepayid();

        // Every PayReq field except extData and the fixed package value "Sign=WXPay" comes from
        // the server response. The app id comes from the shared constant.
        final IWXAPI wxapi = WXAPIFactory.createWXAPI(SecondApplication.getInstance().getApplicationContext(), Constant1.WEIXIN_APP_ID, true);
        PayReq req = new PayReq();
        req.appId = Constant1.WEIXIN_APP_ID;
        req.partnerId = data.getPartnerid();
        req.prepayId = data.getPrepayid();
        req.packageValue = "Sign=WXPay";
        req.nonceStr = data.getNoncestr();
        req.timeStamp = data.getTimestamp();
        // extData tags the request with the tab it came from. Tabs other than 0 and 1 leave it
        // unset.
        if (orderLocation == 0) {

            req.extData = "AllOrderPay";

        } else if (orderLocation == 1) {

            req.extData = "UnPayOrder";
        }

        req.sign = data.getSign();
        wxapi.sendReq(req);

        LoadDialog.dismiss(getContext());
    }

    //订单支付
    private void showPayOrderDialog(String increment_id, String price) {

        // Remembered for the pay-method broadcast, which carries no order number of its own.
        orderId = increment_id;

        payDialogFragment = new PayDialogFragment();

        // The dialog's broadcast action is chosen per tab to match the receivers from
        // initSwitchBroadcast.
        if (orderLocation == 0) {
            payDialogFragment.setBrocastAction("MY_PAY_All_ORDER");
        } else if (orderLocation == 1) {
            payDialogFragment.setBrocastAction("MY_PAY_UN_PAY_ORDER");
        }

        Bundle orderIds = new Bundle();
        orderIds.putString("Increment_id", increment_id);
        orderIds.putString("price", price);
        orderIds.putString("type", "order");
        orderIds.putInt("shopId", mShopId);
        orderIds.putInt("shopNum", 1);
        payDialogFragment.setArguments(orderIds);

        payDialogFragment.setIncrement_id(increment_id);
        payDialogFragment.show(getActivity().getSupportFragmentManager(), "payDialogFragment");
    }


    /*
     *
     * 删除订单
     * */
    private MyCenterDialogUtil dialogUtil;

    private void showDeleteOrderDialog(final String increment_id, final int position) {

        // Created once and reused for every delete confirmation on this tab.
        if (dialogUtil == null) {
            dialogUtil = new MyCenterDialogUtil(getContext());
        }

        dialogUtil.showDialog("确认删除订单？", "取消", "确认", R.color.frag_blue, R.color.frag_blue, new MyCenterDialogUtil.MyCenterDialogListener() {
            @Override
            public void clickConfirm() {

                requestDeleteOrder(increment_id, position);
            }

            @Override
            public void clickCancel() {

            }
        });
    }

    private void requestDeleteOrder(String increment_id, final int position) {

        LoadDialog.show(getContext());

        HttpMethods.getInstance().deleteOrder(increment_id, new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {

                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onError(Throwable e) {

                ToastHelper.showToast(getContext().getResources().getString(R.string.my_delete_order_error), getContext());
                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onNext(BaseBean baseBean) {

                if (baseBean == null) {
                    return;
                }

                if (Integer.valueOf(baseBean.code) == 200) {
                    ToastHelper.showToast(getContext().getResources().getString(R.string.my_delete_order_success), getContext());

                    if (adapter != null) {

                        // Removes the row by the position captured at tap time, then redraws the
                        // list.
                        adapter.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastHelper.showToast(getContext().getResources().getString(R.string.my_delete_order_error), getContext());
                }

                // Runs after both outcomes, so the empty placeholder appears when the last row
                // goes.
                isHasDataAdapter();
            }
        });
    }

    /*
     *
     *
     * 取消订单请求数据
     * */
    private void requestCancelOrder(String increment_id, final int position) {

        LoadDialog.show(getContext());

        HttpMethods.getInstance().cancelOrder(increment_id, new Subscriber<BaseBean>() {
            @Override
            public void onCompleted() {

                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onError(Throwable e) {

                ToastHelper.showToast(getContext().getResources().getString(R.string.my_cancel_order_error), getContext());
                LoadDialog.dismiss(getContext());
            }

            @Override
            public void onNext(BaseBean baseBean) {

                if (baseBean == null) {
                    return;
                }

                if (Integer.valueOf(baseBean.code) == 200) {
                    ToastHelper.showToast(getContext().getResources().getString(R.string.my_cancel_order_success), getContext());

                    if (adapter != null) {
                        // Same row removal as delete, using the position captured at tap time.
                        adapter.remove(position);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    ToastHelper.showToast(getContext().getResources().getString(R.string.my_cancel_order_error), getContext());
                }
                isHasDataAdapter();

                // Tab 0 tells the unpaid tab to reload, and tab 1 tells the all-orders tab.
                if (orderLocation == 0) {

                    BroadcastManager.getInstance(getContext()).sendBroadcast("REFRESH_UNPAY_ORDERS_LIST");

                    //待支付--不是待发货
                } else if (orderLocation == 1) {

                    BroadcastManager.getInstance(getContext()).sendBroadcast("REFRESH_All_ORDERS_LIST");
                }
            }
        });
    }

    private void initOpenEventBus() {


        setOpenEventBus(true);
    }


    private void loadMoreListener() {
        if (adapter != null) {
            adapter.openLoadAnimation();
            // Load-more is not triggered while the first page does not fill the screen.
            adapter.disableLoadMoreIfNotFullPage();
            adapter.setLoadMoreView(new CustomLoadMoreView());
            adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
                @Override
                public void onLoadMoreRequested() {
                    // Waits one second, then either ends load-more or asks for the next page. For
                    // example, with totalCount 25 and currentCount 10, curPage becomes 2 and page
                    // 2 is requested.
                    rv.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (currentCount >= totalCount) {
                                adapter.loadMoreEnd();
                            } else {
                                curPage++;
                                requestData(LOAD_REQUEST_MORE);
                            }
                        }
                    }, 1000);
                }
            }, rv);
        }
    }

    private void upFetchListener() {
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Back to page 1. onNext clears orderList before adding when curPage is 1.
                curPage = 1;
                requestData(LOAD_REQUEST_FIRST);
            }
        });
    }


    public void request() {
        // Only tab 0 shows a blocking load dialog on first load. onNext and requestDataFail
        // dismiss it.
        if (orderLocation == 0) {
            LoadDialog.show(mContext);
        }
        requestData(LOAD_REQUEST_FIRST);
    }

    public void requestData(final String loadType) {
        // The tab index is sent as the server order type, except that tab 4 is sent as 7.
        int orderType = orderLocation;
        if (orderLocation == 4) {
            orderType = 7;
        }
        HttpMethods.getInstance().myOrderList(String.valueOf(curPage), String.valueOf(orderType), new Subscriber<OrderBean>() {
            @Override
            public void onCompleted() {
                // Stops the pull-to-refresh spinner on normal completion. requestDataFail does the
                // same on error.
                if (swipeRefreshLayout.isRefreshing()) {
                    swipeRefreshLayout.setRefreshing(false);
                }
            }

            @Override
            public void onError(Throwable e) {
                requestDataFail(loadType);
            }

            @Override
            public void onNext(OrderBean orderBean) {
                LoadDialog.dismiss(mContext);
                if (orderBean == null) {
                    return;
                }

                if (orderBean.getCode() == 200) {

                    if (orderBean.getData() != null) {
                        // The server's total is a string, parsed here before the page is checked.
                        totalCount = Integer.valueOf(orderBean.getData().getCount());

                        // An empty first page clears the rows. An empty later page ends load-more
                        // and rolls the page number back.
                        if (curPage == 1 && orderList != null) {
                            orderList.clear();
                        }
                        if (orderBean.getData().getOrderList() != null && orderBean.getData().getOrderList().size() > 0) {
                            //UI数据
                            if (curPage == 1 && orderList != null) {

                                orderList.clear();
                            }

                            orderList.addAll(orderBean.getData().getOrderList());

                            adapter.notifyDataSetChanged();
                            // Rows held so far, e.g. 10 after page 1 and 20 after page 2 of
                            // ten-row pages.
                            currentCount = adapter.getData().size();
                            // Only later pages complete or end load-more. For example, with a
                            // total of 25, holding 20 after page 2 gives loadMoreComplete, and
                            // holding 25 after page 3 gives loadMoreEnd.
                            if (curPage > 1) {
                                if (currentCount < totalCount) {
                                    adapter.loadMoreComplete();
                                } else if (currentCount == totalCount) {
                                    adapter.loadMoreEnd();
                                }
                            }
                            // Turns load-more off once every row is held, and back on otherwise.
                            checkLoadDataOnOff();
                        } else {
                            adapter.notifyDataSetChanged();
                            if (curPage > 1) {
                                // An empty later page means no more rows, so the page number
                                // returns to the last page that had rows.
                                curPage--;
                                adapter.loadMoreEnd();
                            }
                        }
                    }


                } else {
                    // A non-200 code is handled the same as a network error.
                    requestDataFail(loadType);
                }
                // Every response ends by choosing between the list and the empty placeholder.
                isHasDataAdapter();
            }
        });
    }


    /**
     * Empties the rows at once so stale orders vanish before the reload returns. Refresh
     * broadcasts, EventMsg 17 and a successful receipt confirmation all come through here.
     */
    public void clearAdapter() {

        if (orderList != null) {

            orderList.clear();
        }
        if (adapter != null) {

            adapter.notifyDataSetChanged();
        }
        //请求第一页
        curPage = 1;
        requestData(LOAD_REQUEST_FIRST);
    }

    private void checkLoadDataOnOff() {
        // Compares the rows held with the server total. For example, with a total of 8 and 8 rows
        // held, load-more is turned off and up-fetch on; with 10 held of 25, load-more is on and
        // up-fetch off.
        if (adapter.getData().size() >= totalCount) {
            adapter.setEnableLoadMore(false);
            adapter.setUpFetchEnable(true);
        } else {
            adapter.setEnableLoadMore(true);
            adapter.setUpFetching(false);
            adapter.setUpFetchEnable(false);
        }
    }


    public void isHasDataAdapter() {
        // Does nothing before initAdapter has created the adapter.
        if (adapter != null) {
            if (adapter.getData().size() > 0) {
                showLayoutStyle(1);
            } else {
                showLayoutStyle(2);
            }
        }
    }


    //根据不同的type显示不同的页面
    private void showLayoutStyle(int type) {

        // Type 1 shows the list, and type 2 hides it and shows the placeholder frame.
        switch (type) {

            //有数据
            case 1:
                rv.setVisibility(View.VISIBLE);
                fl_progress.setVisibility(View.GONE);
                hasData = true;
                break;

            //没数据
            case 2:
                rv.setVisibility(View.GONE);
                // The placeholder image is set before its frame becomes visible.
                showNoDataImageView();
                fl_progress.setVisibility(View.VISIBLE);
                hasData = false;
                break;
        }
    }

    private void showNoDataImageView() {

        iv_normal.setImageResource(R.drawable.iv_no_order1);
    }


    private void requestDataFail(String loadType) {
        // Only a load-more failure rolls back the page and marks load-more as failed. A first-page
        // failure keeps curPage at 1 and leaves the current rows.
        if (!TextUtils.isEmpty(loadType) && loadType.equals(LOAD_REQUEST_MORE)) {
            curPage--;
            if (adapter != null) {
                adapter.loadMoreFail();
            }
        }

        if (swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }

        // The failure toast appears for every failed load, first page or later.
        NToast.shortToast(getContext(), R.string.load_fail);
        LoadDialog.dismiss(mContext);
    }

    @Subscribe
    public void onEventMainThread(EventMsg eventMsg) {

        // Only message code 17 reloads the tab, and any other code is ignored.
        switch (eventMsg.getMsgCode()) {
            case 17:
                clearAdapter();
                break;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Removes the same pay actions that initSwitchBroadcast registered for tabs 0 and 1.
        if (orderLocation == 0) {

            BroadcastManager.getInstance(getContext()).destroy("MY_PAY_All_ORDER");//订单支付
            BroadcastManager.getInstance(getContext()).destroy("wx_pay_my_all_order");//微信支付回调

        } else if (orderLocation == 1) {

            BroadcastManager.getInstance(getContext()).destroy("MY_PAY_UN_PAY_ORDER");//订单支付
            BroadcastManager.getInstance(getContext()).destroy("wx_pay_my_unpay_order");//微信支付回调
        }
    }

}
