/*
 * Runs the screens under Robolectric without a server, covering checks that refuse input before
 * any request, the fab, the date dialog, the follow-up rows, the back-press dialog and logout. A
 * pBar that stays GONE after a click shows that Loading never toggled and so nothing was sent.
 * MInfo is cleared, or seeded, before each questionnaire is built, because its static fields carry
 * over from earlier tests.
 */
package brarivex.shakawat.laboratorysamplecollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import brarivex.shakawat.laboratorysamplecollection.fragments.CalenderDialog;
import brarivex.shakawat.laboratorysamplecollection.models.MInfo;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import java.text.SimpleDateFormat;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The jobs that need no records server: the form's own rules, the date dialog and logging out. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {

    private static <T extends android.app.Activity> T start(Class<T> screen) {
        // setup() takes the activity through create, start and resume, so its layout and listeners
        // exist when the test touches them.
        return Robolectric.buildActivity(screen).setup().get();
    }

    private static SharedPreferences preferences() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("iedcr-laboratory", 0);
    }

    /**
     * Each refused press must name the first field still empty and leave the button in place.
     */
    @Test
    public void emptyFieldsShowTheirToastAndSendNothing() {
        MainActivity main = start(MainActivity.class);
        main.findViewById(R.id.submit).performClick();
        assertEquals("Please enter user id", ShadowToast.getTextOfLatestToast());
        ((EditText) main.findViewById(R.id.user_id)).setText("lab1");
        main.findViewById(R.id.submit).performClick();
        assertEquals("Please enter password", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, main.findViewById(R.id.pBar).getVisibility());

        ListActivity list = start(ListActivity.class);
        list.findViewById(R.id.search).performClick();
        assertEquals("Enter lab id to search", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, list.findViewById(R.id.pBar).getVisibility());

        MInfo.clear();
        InfoActivity info = start(InfoActivity.class);
        // Each pass clicks with the next field still empty, expects its toast, then fills that
        // field, so the form checks case id, then email, then name; no click follows the last
        // fill, so nothing is sent.
        String[] toasts = {"Please enter case id", "Please enter email", "Please enter Name"};
        int[] fields = {R.id.caseid, R.id.email, R.id.name_of_patient};
        for (int i = 0; i < fields.length; i++) {
            info.findViewById(R.id.submit).performClick();
            assertEquals(toasts[i], ShadowToast.getTextOfLatestToast());
            ((EditText) info.findViewById(fields[i])).setText("x");
        }
        assertEquals(View.GONE, info.findViewById(R.id.pBar).getVisibility());
    }

    @Test
    public void fabOpensAnEmptyQuestionnaire() {
        // Stale values are put in MInfo first, so the empty form after the fab shows that this
        // path starts from a cleared questionnaire.
        MInfo.caseid = "LAB-1";
        MInfo.sex = 1;
        ListActivity list = start(ListActivity.class);
        list.findViewById(R.id.fab).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(InfoActivity.class.getName(), next.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, next).setup().get();
        assertEquals("", ((EditText) info.findViewById(R.id.caseid)).getText().toString());
        assertEquals(0, ((Spinner) info.findViewById(R.id.sex)).getSelectedItemPosition());
    }

    @Test
    public void datePickedInTheCalendarIsWrittenIntoItsField() throws Exception {
        MInfo.clear();
        InfoActivity info = start(InfoActivity.class);
        TextView symptoms = info.findViewById(R.id.symp_onset);
        // A date already in the field must be where the calendar opens; the test parses it with
        // the same pattern and locale as CalenderDialog.
        symptoms.setText("2026-03-05");
        symptoms.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof CalenderDialog && dialog.isShowing());
        assertEquals("Symptom onset", ((TextView) dialog.findViewById(R.id.heading)).getText().toString());
        CalendarView calendar = dialog.findViewById(R.id.cald);
        assertEquals(new SimpleDateFormat("yyyy-MM-dd", Locale.US).parse("2026-03-05").getTime(), calendar.getDate());

        CalendarView.OnDateChangeListener picked =
                ReflectionHelpers.getField(ReflectionHelpers.getField(calendar, "mDelegate"), "mOnDateChangeListener");
        // The month comes in zero-based, so month 3 is written as 04 and day 7 as 07 in the field.
        picked.onSelectedDayChange(calendar, 2026, 3, 7);
        assertEquals("2026-04-07", symptoms.getText().toString());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void followUpRowsShowOnlyForTheFirstAnswer() {
        MInfo.clear();
        InfoActivity info = start(InfoActivity.class);
        Spinner travel = info.findViewById(R.id.travel_outside_n_days);
        Spinner zika = info.findViewById(R.id.zika_close);
        int[] travelRows = {R.id.travel_location_row, R.id.travel_date_row, R.id.zika_close_row};
        // Position 1 of the travel spinner reveals all three travel rows, while the contact
        // details row still waits for its own answer.
        travel.setSelection(1);
        for (int row : travelRows) {
            assertEquals(View.VISIBLE, info.findViewById(row).getVisibility());
        }
        assertEquals(View.GONE, info.findViewById(R.id.zika_close_details_row).getVisibility());
        zika.setSelection(1);
        assertEquals(View.VISIBLE, info.findViewById(R.id.zika_close_details_row).getVisibility());
        // Any other contact answer, here position 2, hides the details row again.
        zika.setSelection(2);
        assertEquals(View.GONE, info.findViewById(R.id.zika_close_details_row).getVisibility());
        zika.setSelection(1);
        // Moving travel off position 1 hides its rows and the contact details row too, even though
        // the contact spinner is still at position 1.
        travel.setSelection(2);
        for (int row : travelRows) {
            assertEquals(View.GONE, info.findViewById(row).getVisibility());
        }
        assertEquals(View.GONE, info.findViewById(R.id.zika_close_details_row).getVisibility());
    }

    @Test
    public void backPressAsksBeforeLeavingTheForm() {
        MInfo.clear();
        InfoActivity info = start(InfoActivity.class);
        info.getOnBackPressedDispatcher().onBackPressed();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Are you sure you want to exit?", ((TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // Running the looper lets the dialog's dismissal and any finish take effect before the
        // checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing() || info.isFinishing());

        info.getOnBackPressedDispatcher().onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(info.isFinishing());
    }

    @Test
    public void logoutClearsTheCredentialsAndShowsSignInAgain() {
        // Seeds a signed-in state, so the list opens and logout has something to clear.
        preferences().edit().putString("userid", "lab1").putString("token", "t").commit();
        ListActivity list = start(ListActivity.class);
        list.findViewById(R.id.logout).performClick();
        // Logout empties the whole preferences file, not just the token.
        assertTrue(preferences().getAll().isEmpty());
        assertTrue(list.isFinishing());
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        // With no token left, MainActivity stays open and shows the sign-in form.
        assertFalse(main.isFinishing());
        assertEquals(View.VISIBLE, main.findViewById(R.id.user_id).getVisibility());
    }
}
