/*
 * Serializable generic wrapper pairing a list of T with an integer status and a message.
 */
package com.midevik.app.model;

import java.io.Serializable;
import java.util.ArrayList;

public class BaseData<T> implements Serializable {
    public ArrayList<T> data;
    public int status;
    public String msg;
}
