package com.ixnorex.messenger.gcm;

import com.ixnorex.messenger.utility.AppUtils;

/**
 * Fixed at class init from backendUrl; later changes to backendUrl are not seen.
 */
public interface PushNotificationUrls {

    /**
     * Backend URL the push notification token is sent to
     */
    String PUSH_URL = AppUtils.backendUrl + "push_notif/push_notifications";

}
