// Part of the channel SDK stand-in (com.mchsdk.open); see MCApi.
package com.mchsdk.open;

import java.util.LinkedHashMap;
import java.util.Map;

/** What the stand-in would upload: the fields as they were set, shown in its log. */
public class RoleInfo {
    private final Map<String, String> fields = new LinkedHashMap<>();

    public void setServerId(String value) { fields.put("serverId", value); }
    public void setServerName(String value) { fields.put("serverName", value); }
    public void setRoleName(String value) { fields.put("roleName", value); }
    public void setRoleId(String value) { fields.put("roleId", value); }
    public void setRoleLevel(String value) { fields.put("roleLevel", value); }
    public void setRoleCombat(String value) { fields.put("roleCombat", value); }
    public void setPlayerReserve(String value) { fields.put("playerReserve", value); }

    @Override
    public String toString() {
        return fields.toString();
    }
}
