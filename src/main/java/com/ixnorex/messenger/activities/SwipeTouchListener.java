/*
 * Drives hold-to-record on the audio send button: pressing starts recording and shows the record
 * panel, lifting sends the note, a cancelled gesture drops it, and dragging left slides and fades
 * the slide text. touchStartX holds -1 until the finger first reaches the slide text's right edge
 * plus 30dp. That point becomes the drag origin and fixes minPanelHeight, which sets both the fade
 * distance and the cancel threshold. Every event is also passed to the view and reported as
 * consumed.
 */
package com.ixnorex.messenger.activities;

import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;

import com.ixnorex.messenger.utility.AppUtils;
import com.ixnorex.messenger.utility.ViewUtils;

final class SwipeTouchListener implements View.OnTouchListener {
    final Chat chat;

    SwipeTouchListener(Chat chat) {
        this.chat = chat;
    }

    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {
        new StringBuilder("motionEvent.getAction() :").append(motionEvent.getAction());
        // On press, the slide text goes back to its 30dp start, fully opaque and with no drag
        // origin, and parents are stopped from intercepting the gesture.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) this.chat.slideText.getLayoutParams();
            lp.leftMargin = AppUtils.dpToPx(this.chat.displayMetrics, 30);
            this.chat.slideText.setLayoutParams(lp);
            ViewUtils.setViewAlpha(this.chat.slideText, 1.0f);
            this.chat.touchStartX = -1.0f;
            this.chat.startRecording();
            this.chat.chatAudioSendButton.getParent().requestDisallowInterceptTouchEvent(true);
            this.chat.recordPanel.setVisibility(View.VISIBLE);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_UP || motionEvent.getAction() == MotionEvent.ACTION_CANCEL) {
            this.chat.recordPanel.setVisibility(View.GONE);
            this.chat.touchStartX = -1.0f;
            // Lifting the finger (ACTION_UP) sends the note; a cancelled gesture drops it.
            this.chat.stopRecording(motionEvent.getAction() == MotionEvent.ACTION_UP);
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            float x = motionEvent.getX();
            // Checked before x is moved into the parent's coordinates. Sliding this far left
            // cancels the note.
            if (x < (-this.chat.minPanelHeight)) {
                this.chat.stopRecording(false);
            }
            // From here x is in the parent's coordinates, the same frame as the slide text's
            // position.
            x += ViewUtils.getViewX(this.chat.chatAudioSendButton);
            FrameLayout.LayoutParams slideTextLayoutParams = (FrameLayout.LayoutParams) this.chat.slideText.getLayoutParams();
            if (this.chat.touchStartX != -1.0f) {
                // With minPanelHeight 80 and a drag of -40, alpha is 1 + (-40 / 80) = 0.5; a drag
                // of -80 or more clamps to 0, and any rightward drag clamps to 1.
                float newX = x - this.chat.touchStartX;
                slideTextLayoutParams.leftMargin = AppUtils.dpToPx(this.chat.displayMetrics, 30) + ((int) newX);
                this.chat.slideText.setLayoutParams(slideTextLayoutParams);
                float alpha = 1.0f + (newX / this.chat.minPanelHeight);
                if (alpha > 1.0f) {
                    alpha = 1.0f;
                } else if (alpha < 0.0f) {
                    alpha = 0.0f;
                }
                ViewUtils.setViewAlpha(this.chat.slideText, alpha);
            }
            // The origin is set only once per gesture, on the first move at or left of the slide
            // text's right edge plus 30dp.
            if (x <= ((((float) this.chat.slideText.getWidth()) + ViewUtils.getViewX(this.chat.slideText)) + ((float) AppUtils.dpToPx(this.chat.displayMetrics, 30))) && this.chat.touchStartX == -1.0f) {
                this.chat.touchStartX = x;
                // Half the panel width left after the slide text and 48dp, kept within (0, 80dp];
                // with 48dp as 96px, (400 - 200 - 96) / 2 = 52.
                this.chat.minPanelHeight = ((float) ((this.chat.recordPanel.getMeasuredWidth() - this.chat.slideText.getMeasuredWidth()) - AppUtils.dpToPx(this.chat.displayMetrics, 48))) / 2.0f;
                if (this.chat.minPanelHeight <= 0.0f) {
                    this.chat.minPanelHeight = (float) AppUtils.dpToPx(this.chat.displayMetrics, 80);
                } else if (this.chat.minPanelHeight > ((float) AppUtils.dpToPx(this.chat.displayMetrics, 80))) {
                    this.chat.minPanelHeight = (float) AppUtils.dpToPx(this.chat.displayMetrics, 80);
                }
            }
            // A drag right of the origin would push the margin past 30dp; instead the text snaps
            // back, the origin is cleared and the record panel is hidden.
            if (slideTextLayoutParams.leftMargin > AppUtils.dpToPx(this.chat.displayMetrics, 30)) {
                slideTextLayoutParams.leftMargin = AppUtils.dpToPx(this.chat.displayMetrics, 30);
                this.chat.slideText.setLayoutParams(slideTextLayoutParams);
                ViewUtils.setViewAlpha(this.chat.slideText, 1.0f);
                this.chat.touchStartX = -1.0f;
                this.chat.recordPanel.setVisibility(View.GONE);
            }
        } else {
            // Any other action value stops the recording without sending.
            this.chat.stopRecording(false);
        }
        view.onTouchEvent(motionEvent);
        return true;
    }
}
