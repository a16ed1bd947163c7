// Stand-in for the WeChat SDK's WXAPIFactory, plain: no WeChat app is contacted. A sent request
// is kept (getLastSentReq); handleIntent reads a SendAuth.Resp from the intent's extras.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelmsg.SendAuth;

public class WXAPIFactory {
    private static BaseReq sLastSentReq;

    public static IWXAPI createWXAPI(Context context, String appId) {
        return new Api();
    }

    /** The last request sent through any api, or null. */
    public static BaseReq getLastSentReq() {
        return sLastSentReq;
    }

    private static class Api implements IWXAPI {
        private String mAppId;

        @Override
        public boolean registerApp(String appId) {
            mAppId = appId;
            return true;
        }

        @Override
        public boolean sendReq(BaseReq req) {
            if (mAppId == null) {
                return false;
            }
            sLastSentReq = req;
            return true;
        }

        @Override
        public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
            Bundle extras = intent == null ? null : intent.getExtras();
            if (extras == null) {
                return false;
            }
            // Any extras are read as a SendAuth.Resp here, while the SDK checks the sender and the
            // response type.
            SendAuth.Resp resp = new SendAuth.Resp();
            resp.fromBundle(extras);
            handler.onResp(resp);
            return true;
        }
    }
}
