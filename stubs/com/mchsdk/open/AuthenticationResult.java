// Part of the channel SDK stand-in (com.mchsdk.open); see MCApi.
package com.mchsdk.open;

public class AuthenticationResult {
    public int AgeStatus;
    public String UserBirthday;
}
