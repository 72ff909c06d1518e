package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base class (com.tencent.mm.sdk.modelbase.BaseReq): the
 * type IWXAPI.sendReq takes.
 */
public abstract class BaseReq {
}
