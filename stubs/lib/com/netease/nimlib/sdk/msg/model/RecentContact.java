// Stand-in for the NetEase IM SDK's RecentContact: one conversation of the current account and its
// latest message.
package com.netease.nimlib.sdk.msg.model;

import java.io.Serializable;

public interface RecentContact extends Serializable {
    /** The other side of the conversation. */
    String getContactId();

    /** The latest message's text. */
    String getContent();

    /** The latest message's time. */
    long getTime();
}
