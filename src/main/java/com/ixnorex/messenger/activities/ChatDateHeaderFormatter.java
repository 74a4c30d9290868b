package com.ixnorex.messenger.activities;

import java.text.DateFormat;

import com.ixnorex.messenger.sections.Formatter;
import com.ixnorex.messenger.dao.ChatMessage;

final class ChatDateHeaderFormatter
implements Formatter {
    final AdapterSetupRunnable setupRunnable;

    ChatDateHeaderFormatter(AdapterSetupRunnable adapterSetupRunnable) {
        this.setupRunnable = adapterSetupRunnable;
    }

    // Keeps only the date part of the short date-time text
    @Override
    public final String format(Object object) {
        // Only the text before the first space is kept, which relies
        // on the locale putting the date first.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(((ChatMessage) object).getDate()).split(" ")[0];
    }
}
