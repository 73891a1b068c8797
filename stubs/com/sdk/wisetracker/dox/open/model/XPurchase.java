// Stand-in of the tracking SDK's DOX purchase model (the SDK and its server are not used).
package com.sdk.wisetracker.dox.open.model;

import java.util.List;

public class XPurchase {

    private String orderNo;
    private String revenueType;
    private String currency;
    private XProperties properties;
    private List<XProduct> productList;

    public static class Builder {

        private final XPurchase purchase = new XPurchase();

        public Builder setOrderNo(String orderNo) {
            purchase.orderNo = orderNo;
            return this;
        }

        public Builder setRevenueType(String revenueType) {
            purchase.revenueType = revenueType;
            return this;
        }

        public Builder setCurrency(String currency) {
            purchase.currency = currency;
            return this;
        }

        public Builder setProperties(XProperties properties) {
            purchase.properties = properties;
            return this;
        }

        public Builder setProductList(List<XProduct> productList) {
            purchase.productList = productList;
            return this;
        }

        public XPurchase build() {
            return purchase;
        }
    }
}
