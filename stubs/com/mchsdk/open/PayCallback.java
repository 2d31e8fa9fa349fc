// Part of the channel SDK stand-in (com.mchsdk.open); see MCApi.
package com.mchsdk.open;

public interface PayCallback {
    void callback(String result);
}
