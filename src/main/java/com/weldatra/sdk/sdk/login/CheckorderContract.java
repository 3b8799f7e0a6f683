package com.weldatra.sdk.sdk.login;

/**
 * Order check: the view receives the status the server holds for an order.
 */
public interface CheckorderContract {

    interface View {
        void showOrderResult(String status, String no, String payType);
    }
}
