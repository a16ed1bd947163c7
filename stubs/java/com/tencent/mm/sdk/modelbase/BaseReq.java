// Stand-in for the WeChat SDK's BaseReq (sign-in service), plain.
package com.tencent.mm.sdk.modelbase;

public abstract class BaseReq {
}
