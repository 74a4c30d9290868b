/*
 * Handles audio focus changes for the XMPP service and acts only on permanent loss, using the
 * audio manager, component and listener that the service keeps in static fields.
 */
package com.ixnorex.messenger.service;

import android.media.AudioManager;

final class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

    @Override
    public void onAudioFocusChange(int focusChange) {

        switch (focusChange) {
            // Gain, ducking and short-loss cases break at once and leave all state as it is.
            case AudioManager.AUDIOFOCUS_GAIN:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                break;
            case AudioManager.AUDIOFOCUS_LOSS:
                // focus lost for good: release the media button receiver and the focus
                ServiceConnexionXmpp.audioManager.unregisterMediaButtonEventReceiver(ServiceConnexionXmpp.serviceComponent);
                ServiceConnexionXmpp.audioManager.abandonAudioFocus(ServiceConnexionXmpp.audioFocusListener);
                break;
        }
    }
}
