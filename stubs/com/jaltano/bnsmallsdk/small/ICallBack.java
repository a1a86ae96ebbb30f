/*
 * Stand-in for the BnQd SDK's callback (the publisher's shop, coin and report services, whose
 * server can't be had): a result code and its data.
 */
package com.jaltano.bnsmallsdk.small;

import org.json.JSONObject;

public interface ICallBack {
    void result(int code, JSONObject data);
}
