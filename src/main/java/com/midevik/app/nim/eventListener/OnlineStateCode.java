/*
 * Maps the online-state codes 0, 1 and 2 to named constants and back.
 */
package com.midevik.app.nim.eventListener;

enum OnlineStateCode {
    Online(0),
    Busy(1),
    Offline(2);
    private int value;

    OnlineStateCode(int netState) {
        this.value = netState;
    }

    public int getValue() {
        return value;
    }

    /**
     * Any value outside 0 to 2 yields null, so callers must check for it.
     */
    public static OnlineStateCode getOnlineStateCode(int value) {
        switch (value) {
            case 0:
                return Online;
            case 1:
                return Busy;
            case 2:
                return Offline;
            default:
                return null;
        }
    }
}
