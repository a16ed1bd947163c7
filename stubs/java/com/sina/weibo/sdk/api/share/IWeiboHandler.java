// Stand-in for the Weibo SDK's IWeiboHandler, plain.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
    interface Response {
        void onResponse(BaseResponse baseResp);
    }
}
