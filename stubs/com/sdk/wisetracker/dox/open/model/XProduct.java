// Stand-in of the tracking SDK's DOX product model (the SDK and its server are not used): one product of a purchase.
package com.sdk.wisetracker.dox.open.model;

public class XProduct {

    private String firstCategory;
    private String secondCategory;
    private String thirdCategory;
    private String detailCategory;
    private String productCode;
    private double orderAmount;
    private long orderQuantity;
    private String productOrderNo;
    private XProperties properties;

    public static class Builder {

        private final XProduct product = new XProduct();

        public Builder setFirstCategory(String firstCategory) {
            product.firstCategory = firstCategory;
            return this;
        }

        public Builder setSecondCategory(String secondCategory) {
            product.secondCategory = secondCategory;
            return this;
        }

        public Builder setThirdCategory(String thirdCategory) {
            product.thirdCategory = thirdCategory;
            return this;
        }

        public Builder setDetailCategory(String detailCategory) {
            product.detailCategory = detailCategory;
            return this;
        }

        public Builder setProductCode(String productCode) {
            product.productCode = productCode;
            return this;
        }

        public Builder setOrderAmount(double orderAmount) {
            product.orderAmount = orderAmount;
            return this;
        }

        public Builder setOrderQuantity(long orderQuantity) {
            product.orderQuantity = orderQuantity;
            return this;
        }

        public Builder setProductOrderNo(String productOrderNo) {
            product.productOrderNo = productOrderNo;
            return this;
        }

        public Builder setProperties(XProperties properties) {
            product.properties = properties;
            return this;
        }

        public XProduct build() {
            return product;
        }
    }
}
