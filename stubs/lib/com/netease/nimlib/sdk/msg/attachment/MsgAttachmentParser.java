// Stand-in for the NetEase IM SDK's MsgAttachmentParser: turns an attachment's toJson text back into
// an attachment (null when it cannot).
package com.netease.nimlib.sdk.msg.attachment;

import java.io.Serializable;

public interface MsgAttachmentParser extends Serializable {
    MsgAttachment parse(String attach);
}
