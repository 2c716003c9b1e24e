/*
 * Formats one instant into the time and date TextViews each time update is called.
 */
package quavatec.lock.screen.train.utils;

import android.text.format.DateFormat;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Writes the current time, in the device's 12 or 24 hour format, and date into two TextViews.
 */
public class DateTimeUpdater {
    private final TextView timeView;
    private final TextView dateView;

    public DateTimeUpdater(TextView timeView, TextView dateView) {
        this.timeView = timeView;
        this.dateView = dateView;
    }

    public void update() {
        // Both texts come from the same instant, so time and date agree even at midnight.
        Date now = new Date();
        timeView.setText(DateFormat.getTimeFormat(timeView.getContext()).format(now));
        // Full weekday name, day number and full month name, in the default locale.
        dateView.setText(new SimpleDateFormat("EEEE, d MMMM", Locale.getDefault()).format(now));
    }
}
