/*
 * Formats a Conversation's date as a day label for section headers, using the default locale's
 * short date-time style.
 */
package com.ixnorex.messenger.activities;

import com.ixnorex.messenger.dao.Conversation;
import com.ixnorex.messenger.sections.Formatter;

import java.text.DateFormat;

final class DateHeaderFormatter implements Formatter {
    final ChatPublicRoom room;

    DateHeaderFormatter(ChatPublicRoom room) {
        this.room = room;
    }

    // Keeps only the date part of the short date-time text.
    private static String formatDay(Conversation date) {
        // Takes the text before the first space, so the result relies on the locale writing the
        // date first.
        return DateFormat.getDateTimeInstance(DateFormat.SHORT, DateFormat.SHORT).format(date.getDate()).split(" ")[0];
    }

    @Override
    public final String format(Object item) {
        return formatDay((Conversation) item);
    }
}
