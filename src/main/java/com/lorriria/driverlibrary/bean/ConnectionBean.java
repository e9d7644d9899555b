/*
 * One message in either direction: action selects the handler, and callbackId pairs a reply with
 * its request.
 */
package com.lorriria.driverlibrary.bean;

import com.google.gson.JsonObject;

public class ConnectionBean {
    public String action;
    public String callbackId;
    public JsonObject data;
}
