/*
 * Shows a web page in a TbsWebView and exposes a script bridge named "app" through which the page
 * can go back, open a group chat, the shopping cart, an order confirmation screen or a private
 * chat, or load a fixed page. initView attaches the callback and the bridge, so loadUrl and getUrl
 * do nothing (or return null) until it has run and after the view is released. Every bridge method
 * except chat posts to a main-looper handler and then calls the fragment's public method of the
 * same name, so the fragment work runs on the UI thread and subclasses can override it. Lifecycle
 * calls are forwarded to the view, which is destroyed and released in onDestroyView.
 */
package com.valvatro.second.utils.web;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.FragmentActivity;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;

import com.valvatro.second.R;
import com.valvatro.second.secondui.activity.shop.ConfirmOrderActivity;
import com.valvatro.second.secondui.activity.shop.MyNewShoppingChatActivity;
import com.valvatro.second.secondui.base.ChenjieFragment;
import com.valvatro.second.secondui.bean.poster.PosterItemModel;
import com.valvatro.second.secondui.frag.GroupApplyDialogFragment;
import com.valvatro.second.server.SealAction;
import com.valvatro.second.server.network.async.AsyncTaskManager;
import com.valvatro.second.server.network.async.OnDataListener;
import com.valvatro.second.server.network.http.HttpException;
import com.valvatro.second.server.response.GetGroupInfoResponse;
import com.valvatro.second.ui.activity.BaseActivity;

import io.rong.imkit.RongIM;

import org.json.JSONException;
import org.json.JSONObject;

public class WebViewFragment extends ChenjieFragment implements TbsWebView.OnTbsWebViewCallback
{

    /**
     * Null before initView, and cleared in onDestroyView when an activity is still attached; every
     * use checks for null first.
     */
    private TbsWebView tbsWebView;
    private ContentLoadingProgressBar progressBar;
    private PosterItemModel model;
    private Context context;
    /**
     * Bound to the main looper, so each Runnable the bridge posts here runs on the UI thread.
     */
    protected Handler handler = new Handler(Looper.getMainLooper());

    protected void preinit(Context context, PosterItemModel model)
    {
        Log.e("hsl", "preinit");
        this.context = context;
        this.model = model;
    }

    @Override protected int getLayoutId()
    {
        return R.layout.fragment_web_view;
    }

    @Override protected void initView(View view)
    {
        tbsWebView = find(view, R.id.webView);
        progressBar = find(view, R.id.progress);

        tbsWebView.setCallback(this);
        // Pages reach the bridge as window.app.method(...); only methods marked
        // @JavascriptInterface are callable from script.
        tbsWebView.addJavascriptInterface(new AndroidAndJSInterface(), "app");
    }

    /**
     * web js 数据互传接口类，页面中以 window.app 调用
     */
    class AndroidAndJSInterface {
        /**
         * Posts instead of finishing directly, so finishing happens on the UI thread and not on
         * the thread that called into the bridge.
         */
        @JavascriptInterface
        public void back() {
            if(handler== null)
            {
                return ;
            }
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    WebViewFragment.this.back();
                }
            });

        }

        /**
         * Both strings are captured as finals and passed on unchanged; they are checked only in
         * the fragment's enterGroupChat.
         */
        @JavascriptInterface
        public void enterGroupChat(final String groupId, final String name) {
            if(handler== null)
            {
                return ;
            }
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    WebViewFragment.this.enterGroupChat(groupId, name);
                }
            });
        }

        @JavascriptInterface
        public void shoppingcart(final String shopId)
        {
            if(handler== null)
            {
                return ;
            }
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    WebViewFragment.this.shoppingcart(shopId);
                }
            });
        }

        /**
         * The page passes the whole purchase as one JSON string, which the fragment method parses
         * once it runs on the UI thread.
         */
        @JavascriptInterface
        public void androidBuyNow(final String id)
        {
           if(handler== null)
           {
                return ;
           }
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    WebViewFragment.this.androidBuyNow(id);
                }
            });

        }

        @JavascriptInterface
        public void shareCommodity(final String content)
        {

            if(handler== null)
            {
                return ;
            }
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    WebViewFragment.this.shareCommodity(content);
                }
            });
        }


        /**
         * Unlike the other bridge methods, this opens the private chat at once without going
         * through the handler, using the current activity and a fixed conversation title.
         */
        @JavascriptInterface
        public void chat(final String targetId)
        {
            RongIM.getInstance().startPrivateChat(getActivity(), targetId, "临时会话");
        }


        @JavascriptInterface public void shareShop(final String content)
        {
            if(handler== null)
            {
                return ;
            }
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    WebViewFragment.this.shareShop(content);
                }
            });
        }

        /**
         * Posted like the others, so the new page is loaded into the web view from the UI thread.
         */
        @JavascriptInterface
        public void jump()
        {
            if(handler== null)
            {
                return ;
            }
            handler.post(new Runnable()
            {
                @Override
                public void run()
                {
                    WebViewFragment.this.jump();
                }
            });
        }

    }

    protected void loadUrl(String url)
    {
        if (tbsWebView != null)
        {
            tbsWebView.loadUrl(url);
        }
    }

    /**
     * Returns null while the view has not been created yet or has already been released.
     */
    protected String getUrl()
    {
        if (tbsWebView != null)
        {
            return tbsWebView.getUrl();
        }
        return null;
    }

    /**
     * Forwarding resume and pause keeps the web view's own activity in step with the fragment.
     */
    @Override public void onResume()
    {
        super.onResume();
        if (tbsWebView != null)
        {
            tbsWebView.onResume();
        }
    }

    @Override public void onPause()
    {
        super.onPause();
        if (tbsWebView != null)
        {
            tbsWebView.onPause();
        }
    }

    @Override public void onDestroyView()
    {
        super.onDestroyView();
        if (tbsWebView != null)
        {
            tbsWebView.destroy();
        }
        // The view is destroyed first; it is detached from its parent and the field cleared only
        // while an activity is still attached, otherwise the field keeps the destroyed view.
        final FragmentActivity activity = getActivity();
        if (activity != null)
        {
            if (tbsWebView != null && tbsWebView.getParent() instanceof ViewGroup)
            {
                ((ViewGroup) tbsWebView.getParent()).removeView(tbsWebView);
            }
            tbsWebView = null;
        }
    }

    @Override public void onReceivedTitle(String title)
    {
    }

    /**
     * Only a host that is a BaseActivity receives the title; any other host ignores it.
     */
    @Override public void setTitle(String title)
    {
        if (getActivity() instanceof BaseActivity)
        {
            ((BaseActivity) getActivity()).setTitle(title);
        }
    }

    @Override public void onProgressChanged(int progress)
    {
        if (progressBar != null)
        {
            // Any value of 100 or more hides the bar; a lower value, e.g. 45, sets the bar to 45
            // and makes it visible again, so a new load shows the bar once progress restarts below
            // 100.
            if (progress >= 100)
            {
                progressBar.setVisibility(View.GONE);
            } else
            {
                progressBar.setProgress(progress);
                progressBar.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Returns true when the press was used to go back in the web history, and false when there is
     * no history so the host can handle it.
     */
    @Override public boolean onBackPressed()
    {
        if (tbsWebView != null && tbsWebView.canGoBack())
        {
            tbsWebView.goBack();
            return true;
        } else
        {
            return false;
        }
    }

    public void onRightButtonClick()
    {

    }
    /**
     * ====================webView的JavaScriptInterface前端获取值、操作=================================
     * as：
     *  <script>
     *  window.app.shareShop("id");
     *  </script>
     *  分享商店
     *
     */
    public void shareShop(String content)
    {
    }

    /*as：
    <script>
    window.app.enterGroupChat("id", "name");
    </script>
    进入商店群组
    */
    public void enterGroupChat(String groupId, String name)
    {
        // Both values must be non-empty or a message is shown; the name is only checked here,
        // because joinGroup takes the chat name from the server response.
        if (!TextUtils.isEmpty(groupId) && !TextUtils.isEmpty(name))
        {
            joinGroup(groupId);
        } else
        {
            showMsg("群信息获取失败");
        }
    }

/*    as：
    <script>
    window.app.shoppingcart(shopid);
    </script>
    打开购物车*/

    public void shoppingcart(String shopId)
    {
        // An empty shop id is ignored without any message.
        if (!TextUtils.isEmpty(shopId))
        {
            toCart(shopId);
        }
    }


    /**
     * Opens the cart screen with the shop id as the shopId extra.
     */
    private void toCart(String shopId)
    {
        Intent intent = new Intent(getContext(), MyNewShoppingChatActivity.class);
        intent.putExtra("shopId", shopId);
        startActivity(intent);
    }


    /*    as：
    <script>
    window.app.androidBuyNow(json);
    </script>
    购买商品，参数为商品信息的 JSON*/
    public void androidBuyNow(String id)
    {
        // The argument is parsed as a JSON object; malformed text is only printed to the log and
        // no screen opens.
        if (!TextUtils.isEmpty(id))
        {
            try
            {
                JSONObject jsonObject = new JSONObject(id);
                // Each missing key falls back to a default, empty text or 0; e.g.
                // {"product_id":"7","qty":2} gives product_id "7", qty 2, shop_id 0 and empty
                // custom_option, pid1 and pid2.
                String product_id = jsonObject.has("product_id") ? jsonObject.optString("product_id") : "";
                int qty = jsonObject.has("qty") ? jsonObject.optInt("qty") : 0;
                int shop_id = jsonObject.has("shop_id") ? jsonObject.optInt("shop_id") : 0;
                String custom_option = jsonObject.has("custom_option") ? jsonObject.optString("custom_option") : "";
                String pidId1 = jsonObject.has("pid1") ? jsonObject.optString("pid1") : "";
                String pidId2 = jsonObject.has("pid2") ? jsonObject.optString("pid2") : "";
                // The raw JSON text is passed along as well and ends up in the id extra.
                toBuyProductNow(id, product_id, qty, custom_option, shop_id, pidId1, pidId2);
            } catch (JSONException e)
            {
                e.printStackTrace();
            }

        }


    }

    /**
     * Extra keys match the JSON keys except pid1 and pid2, which are sent as pidId1 and pidId2,
     * and intoType is always set to buyNow.
     */
    private void toBuyProductNow(String id, String product_id, int qty, String custom_option, int shop_id, String pidId1, String pidId2)
    {
        Intent intent = new Intent(getContext(), ConfirmOrderActivity.class);
        intent.putExtra("id", id);
        intent.putExtra("product_id", product_id);
        intent.putExtra("qty", qty);
        intent.putExtra("custom_option", custom_option);
        intent.putExtra("shop_id", shop_id);
        intent.putExtra("pidId1", pidId1);
        intent.putExtra("pidId2", pidId2);
        intent.putExtra("intoType", "buyNow");
        startActivity(intent);
    }


    /*    as：
    <script>
    window.app.shareCommodity("shopid");
    </script>
    分享产品*/
    public void shareCommodity(String content)
    {
    }

    public void jump()
    {
        // Loads a fixed page into the same web view rather than opening a new screen.
        this.loadUrl("http://h5.example/#/protocol/user");
    }


    public void back()
    {
        finish();
    }

    /**
     * Fetches the group's info in the background under request code 297 and then picks one of four
     * outcomes: open the chat, show the apply dialog, report a full group, or let the host
     * activity enter the group.
     */
    private void joinGroup(final String groupId)
    {
        AsyncTaskManager.getInstance(getContext()).request(297, new OnDataListener()
        {
            @Override public Object doInBackground(int requestCode, String id) throws HttpException
            {
                // Runs in the background and returns the server response; an HttpException thrown
                // here is left to the task manager to report.
                return new SealAction(getContext()).getGroupInfo(groupId);
            }

            @Override public void onSuccess(int requestCode, Object result)
            {
                GetGroupInfoResponse mGetGroupInfoResponse = (GetGroupInfoResponse) result;
                // Only code 200 is handled; a null response or any other code does nothing and
                // shows no message.
                if (mGetGroupInfoResponse != null && mGetGroupInfoResponse.getCode() == 200)
                {
                    // Membership is checked first, so a member goes straight into the chat even
                    // when the group is open or full.
                    if (mGetGroupInfoResponse.getResult().getIsJoin() == 1)
                    {

                        // The chat opens with the server's id and name, not the values the page
                        // passed.
                        RongIM.getInstance().startGroupChat(getContext(), mGetGroupInfoResponse.getResult().getId(), mGetGroupInfoResponse.getResult().getName());
                    } else if (mGetGroupInfoResponse.getResult().getIs_open() == 1)
                    {
                        GroupApplyDialogFragment.newInstance(mGetGroupInfoResponse.getResult().getId(), mGetGroupInfoResponse.getResult().getName(), mGetGroupInfoResponse.getResult().getPortraitUri(), mGetGroupInfoResponse.getResult().getCreatorId(), mGetGroupInfoResponse.getResult().getType()).show(getChildFragmentManager(), "GroupApplyDialogFragment");
                    } else
                    {
                        // Full means the member count equals the maximum exactly; e.g. 50 of 50
                        // shows the full message, while 49 of 50 goes on to enterShopGroupById.
                        if (mGetGroupInfoResponse.getResult().getMemberCount() == mGetGroupInfoResponse.getResult().getMaxMemberCount())
                        {
                            showMsg("该群已满员");
                        } else
                        {
                            // When the host is not a BaseActivity this last case does nothing.
                            if (getActivity() instanceof BaseActivity)
                            {
                                ((BaseActivity) getActivity()).enterShopGroupById(mGetGroupInfoResponse.getResult().getId(), mGetGroupInfoResponse.getResult().getName(), mGetGroupInfoResponse.getResult().getPortraitUri(), mGetGroupInfoResponse.getResult().getCreatorId(), mGetGroupInfoResponse.getResult().getType());
                            }
                        }
                    }
                }
            }

            @Override public void onFailure(int requestCode, int errorCode, Object e)
            {
                showMsg("获取群信息失败");
            }
        });

    }


}
