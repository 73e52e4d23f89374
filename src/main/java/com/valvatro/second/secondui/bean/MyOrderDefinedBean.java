/*
 * Groups one shop's header data with the order items bought from it, reusing the ItemsBean type
 * nested in OrderDetailResponse.DataBean. The constructor stores the list reference as given, so
 * later changes the caller makes to that list show through getList. The nested ShopDefinedBean
 * carries the shop's id, logo, name and order status exactly as handed to its own constructor.
 */
package com.valvatro.second.secondui.bean;

import com.valvatro.second.secondui.bean.response.OrderDetailResponse;
import java.util.List;

public class MyOrderDefinedBean {

    private ShopDefinedBean shopBean;
    /**
     * Not copied or checked: a null list passed to the constructor comes back as null from
     * getList.
     */
    private List<OrderDetailResponse.DataBean.ItemsBean> list;

    public MyOrderDefinedBean(ShopDefinedBean shopBean, List<OrderDetailResponse.DataBean.ItemsBean> list) {
        this.shopBean = shopBean;
        this.list = list;
    }

    public ShopDefinedBean getShopBean() {
        return shopBean;
    }

    public void setShopBean(ShopDefinedBean shopBean) {
        this.shopBean = shopBean;
    }

    public List<OrderDetailResponse.DataBean.ItemsBean> getList() {
        return list;
    }

    public void setList(List<OrderDetailResponse.DataBean.ItemsBean> list) {
        this.list = list;
    }

    public static class ShopDefinedBean {

        private int shopId;
        private String shopLogo;
        private String shopName;
        /**
         * A string, not a code number; it holds whatever status text the constructor was handed.
         */
        private String orderStatus;

        public ShopDefinedBean(int shopId, String shopLogo, String shopName, String orderStatus) {
            this.shopId = shopId;
            this.shopLogo = shopLogo;
            this.shopName = shopName;
            this.orderStatus = orderStatus;
        }

        public int getShopId() {
            return shopId;
        }

        public void setShopId(int shopId) {
            this.shopId = shopId;
        }

        public String getShopLogo() {
            return shopLogo;
        }

        public void setShopLogo(String shopLogo) {
            this.shopLogo = shopLogo;
        }

        public String getShopName() {
            return shopName;
        }

        public void setShopName(String shopName) {
            this.shopName = shopName;
        }

        public String getOrderStatus() {
            return orderStatus;
        }

        public void setOrderStatus(String orderStatus) {
            this.orderStatus = orderStatus;
        }
    }
}
