package com.midevik.app.nim.session.extension;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment;
import com.netease.nimlib.sdk.msg.attachment.MsgAttachmentParser;

/**
 * Turns the JSON written by CustomAttachment.toJson back into the attachment class of its type.
 * A type the app does not know gives null.
 */
public class CustomAttachParser implements MsgAttachmentParser {
    private static final String KEY_TYPE = "type";
    private static final String KEY_DATA = "data";

    @Override
    public MsgAttachment parse(String json) {
        JSONObject object = JSON.parseObject(json);
        CustomAttachment attachment;
        switch (object.getIntValue(KEY_TYPE)) {
            case CustomAttachmentType.MideVik:
                attachment = new MideVikAttachment(0, 0);
                break;
            case CustomAttachmentType.INVITE:
                attachment = new AgreeAttachment(0, false, 0);
                break;
            default:
                return null;
        }
        // parseData overwrites every field the constructors set above, the tag included.
        attachment.fromJson(object.getJSONObject(KEY_DATA));
        return attachment;
    }

    public static String packData(int type, JSONObject data) {
        JSONObject object = new JSONObject();
        object.put(KEY_TYPE, type);
        if (data != null) {
            object.put(KEY_DATA, data);
        }
        return object.toJSONString();
    }
}
