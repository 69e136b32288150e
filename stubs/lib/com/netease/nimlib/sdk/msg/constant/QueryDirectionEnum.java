// Stand-in for the NetEase IM SDK's QueryDirectionEnum: which side of the anchor a history query
// reads.
package com.netease.nimlib.sdk.msg.constant;

public enum QueryDirectionEnum {
    /** Messages before the anchor's time (an anchor with time 0 stands for now). */
    QUERY_OLD
}
