package com.fenbetor.sastasundar.model;

import java.io.Serializable;

/**
 * One placed order from the place-order reply (keys OrderId, OrderType, OrderAmount). The list goes
 * to ThankYouActivity as the "finalOrderLists" extra, hence Serializable.
 */
public class FinalOrderList implements Serializable {

    private String OrderId;
    private String OrderType;
    private String OrderAmount;

    public String getOrderId() {
        return OrderId;
    }

    public void setOrderId(String orderId) {
        OrderId = orderId;
    }

    public String getOrderType() {
        return OrderType;
    }

    public void setOrderType(String orderType) {
        OrderType = orderType;
    }

    public String getOrderAmount() {
        return OrderAmount;
    }

    public void setOrderAmount(String orderAmount) {
        OrderAmount = orderAmount;
    }
}
