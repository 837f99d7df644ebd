/*
 * Callback receiving a picked date string and its target TextView.
 */
package brarivex.shakawat.laboratorysamplecollection.interfaces;

import android.widget.TextView;

public interface CalenderInterface {
    void getDate(String date, TextView field);
}
