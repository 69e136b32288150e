// Stand-in for the NetEase IM SDK's ResponseCode: the result codes the in-process cloud answers with.
package com.netease.nimlib.sdk;

public interface ResponseCode {
    /** Success. */
    short RES_SUCCESS = 200;
    /** Wrong token for the account. */
    short RES_EPASSWORD = 302;
    /** Not logged in. */
    short RES_EUNAUTHORIZED = 403;
    /** No such account, or nothing to answer. */
    short RES_ENONEXIST = 404;
    /** Timed out (the cloud is in process, so this one is only compared against). */
    short RES_ETIMEOUT = 408;
    /** A parameter the cloud cannot take (e.g. a session type it does not carry). */
    short RES_EPARAM = 414;
    /** The addressee has put the sender on its black list. */
    short RES_IN_BLACK_LIST = 7101;
    /** The call threw. */
    short RES_EXCEPTION = 1000;
}
