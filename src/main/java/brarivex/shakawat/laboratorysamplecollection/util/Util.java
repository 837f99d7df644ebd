package brarivex.shakawat.laboratorysamplecollection.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Helpers shared by the screens.
 */
public class Util {

    public static void makeToast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    /**
     * Address of the records server that every request is built from. The system property
     * "records.server" points it elsewhere, for instance at the stand-in in stubs/.
     */
    public static String server() {
        return System.getProperty("records.server", "https://api.example/dzc/");
    }
}
