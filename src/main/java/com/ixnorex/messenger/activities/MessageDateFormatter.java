package com.ixnorex.messenger.activities;

import java.text.DateFormat;

import com.ixnorex.messenger.sections.Formatter;
import com.ixnorex.messenger.dao.Conversation;

final class MessageDateFormatter implements Formatter {
    final ChatPrivateRoom room;

    MessageDateFormatter(final ChatPrivateRoom chatPrivateRoom) {
        this.room = chatPrivateRoom;
    }

    private static String formatDate(final Conversation msg) {
        // Splitting on the first space keeps the date part when the locale
        // puts date before time.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(msg.getDate()).split(" ")[0];
    }

    @Override
    public String format(final Object obj) {
        return formatDate((Conversation) obj);
    }
}
