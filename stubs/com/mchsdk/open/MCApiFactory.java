// Part of the channel SDK stand-in (com.mchsdk.open); see MCApi.
package com.mchsdk.open;

public class MCApiFactory {
    private static final MCApi api = new MCApi();

    public static MCApi getMCApi() {
        return api;
    }
}
