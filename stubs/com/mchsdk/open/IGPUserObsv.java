// Part of the channel SDK stand-in (com.mchsdk.open); see MCApi.
package com.mchsdk.open;

public interface IGPUserObsv {
    void onFinish(GPUserResult result);
}
