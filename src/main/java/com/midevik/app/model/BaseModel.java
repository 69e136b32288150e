/*
 * Generic holder of a single T value with an integer status and a message; unlike BaseData it is
 * not Serializable.
 */
package com.midevik.app.model;

public class BaseModel<T> {
    public T data;
    public int status;
    public String msg;
}
