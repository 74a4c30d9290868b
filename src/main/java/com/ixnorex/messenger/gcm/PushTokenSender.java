/*
 * Sends a push token to the backend push endpoint through a Retrofit service, tagging the platform
 * as android; the reply goes to TokenSendCallback.
 */
package com.ixnorex.messenger.gcm;

import com.ixnorex.messenger.retrofit.RetrofitServiceFactory;
import com.ixnorex.messenger.retrofit.api.ShareExternalServerApi;

public final class PushTokenSender {

    public final void sendTokenToServer(String token) {
        ShareExternalServerApi shareExternalServerApi = RetrofitServiceFactory.createService(
                ShareExternalServerApi.class,
                PushNotificationUrls.PUSH_URL);

        shareExternalServerApi.shareExternalServer(token, "android", new TokenSendCallback(this));
    }
}
