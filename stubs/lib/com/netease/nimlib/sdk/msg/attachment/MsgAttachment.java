// Stand-in for the NetEase IM SDK's MsgAttachment: a custom message's payload; toJson is what the
// cloud stores and carries, and the registered MsgAttachmentParser turns it back.
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachment extends Serializable {
    /** send is true when the text goes out to the addressee, false when it is stored locally. */
    String toJson(boolean send);
}
