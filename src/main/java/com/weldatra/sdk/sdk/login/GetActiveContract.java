package com.weldatra.sdk.sdk.login;

/**
 * Device activation: the view receives the server's state, "1" once the device is active.
 */
public interface GetActiveContract {

    interface View {
        void offerActiveInfo(String result);
    }
}
