/*
 * Holds pay arguments; checkParam returns true only when every field except ctext is neither null
 * nor empty, as ZalbeZoUtil judges.
 */
package com.zalbezo.gp.model;

import com.zalbezo.gp.utils.ZalbeZoUtil;

public class PayParam {
    public String serverId, roleid, sdkuid, product, amount, cpOrderId, googleSku, ctext;

    public boolean checkParam() {
        for (String s : new String[]{serverId, roleid, sdkuid, product, amount, cpOrderId, googleSku}) {
            if (ZalbeZoUtil.isNullOrEmpty(s)) return false;
        }
        return true;
    }
}
