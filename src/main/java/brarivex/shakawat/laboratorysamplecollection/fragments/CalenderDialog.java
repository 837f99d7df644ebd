package brarivex.shakawat.laboratorysamplecollection.fragments;

import brarivex.shakawat.laboratorysamplecollection.R;
import brarivex.shakawat.laboratorysamplecollection.interfaces.CalenderInterface;

import android.app.Dialog;
import android.content.Context;
import android.widget.CalendarView;
import android.widget.TextView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Calendar dialog for a date field. It opens on the field's current date, when the field holds
 * one, and hands the picked date back through CalenderInterface in the same format.
 */
public class CalenderDialog extends Dialog {

    public CalenderDialog(Context context, CalenderInterface calenderInterface, String current, String title, TextView field) {
        super(context);
        setContentView(R.layout.cld_view);
        ((TextView) findViewById(R.id.heading)).setText(title);
        CalendarView cald = findViewById(R.id.cald);
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        try {
            cald.setDate(format.parse(current).getTime());
        } catch (ParseException e) {
            // An empty field opens on today.
        }
        cald.setOnDateChangeListener((view, year, month, day) -> {
            calenderInterface.getDate(String.format(Locale.US, "%04d-%02d-%02d", year, month + 1, day), field);
            dismiss();
        });
    }
}
