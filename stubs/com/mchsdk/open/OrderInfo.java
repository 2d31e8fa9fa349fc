// Part of the channel SDK stand-in (com.mchsdk.open); see MCApi.
package com.mchsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the stand-in would bill: the fields as they were set, shown in its log. */
public class OrderInfo {
    private final Map<String, Object> fields = new LinkedHashMap<>();

    public void setProductName(String value) { fields.put("productName", value); }
    public void setProductDesc(String value) { fields.put("productDesc", value); }
    public void setAmount(int value) { fields.put("amount", value); }
    public void setServerName(String value) { fields.put("serverName", value); }
    public void setGameServerId(String value) { fields.put("gameServerId", value); }
    public void setRoleName(String value) { fields.put("roleName", value); }
    public void setRoleId(String value) { fields.put("roleId", value); }
    public void setRoleLevel(String value) { fields.put("roleLevel", value); }
    public void setGoodsReserve(String value) { fields.put("goodsReserve", value); }
    public void setExtra_param(String value) { fields.put("extra_param", value); }
    public void setExtendInfo(String value) { fields.put("extendInfo", value); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
