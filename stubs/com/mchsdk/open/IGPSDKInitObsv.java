// Part of the channel SDK stand-in (com.mchsdk.open); see MCApi.
package com.mchsdk.open;

public interface IGPSDKInitObsv {
    void onInitFinish(int result);
}
