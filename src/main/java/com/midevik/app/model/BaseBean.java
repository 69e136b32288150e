/*
 * Two public string fields, errCode and errMessage, with no defaults or behavior.
 */
package com.midevik.app.model;

public class BaseBean {
    public String errCode,errMessage;
}
