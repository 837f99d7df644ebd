/*
 * Starts stubs/RecordsServer.java as a separate Java process on a free port before any test runs,
 * points Util.server at it through the records.server property, and destroys it after the last
 * test. The tests then drive the real screens under Robolectric: helpers type into fields, click a
 * button and run the main looper until Loading shows that button again, which marks that a reply
 * was handled. One server process serves every test in the class and keeps its records in memory,
 * so records pile up across tests; each test searches only case ids that it sends itself.
 */
package brarivex.shakawat.laboratorysamplecollection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import brarivex.shakawat.laboratorysamplecollection.models.MInfo;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Sign-in, search, open and send, against the stand-in records server in stubs/. */
@RunWith(RobolectricTestRunner.class)
public class RecordsTest {

    /**
     * Set once in startServer and destroyed in stopServer.
     */
    private static Process server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system pick a free port; the socket is closed again so the server
        // process can bind that port.
        int port;
        try (ServerSocket free = new ServerSocket(0)) {
            port = free.getLocalPort();
        }
        // Both this path and the stubs/accounts.properties file that the server reads are relative
        // to the working directory, which must hold stubs/ and target/; the server's output and
        // errors go to one log file.
        server = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "stubs/RecordsServer.java", String.valueOf(port))
                .redirectOutput(new File("target/records-server.log")).redirectErrorStream(true).start();
        // Polls by connecting every 200 ms and leaves on the first connection that succeeds;
        // starting a Java source file can take seconds, so the assertion fails only after 60
        // seconds.
        for (long end = System.currentTimeMillis() + 60000; ; Thread.sleep(200)) {
            try (Socket ignored = new Socket("127.0.0.1", port)) {
                break;
            } catch (Exception notYet) {
                assertTrue("the records server did not start", System.currentTimeMillis() < end);
            }
        }
        // Util.server() reads this property on every call, so each request from here on goes to
        // the local server under the /dzc/ path it serves.
        System.setProperty("records.server", "http://127.0.0.1:" + port + "/dzc/");
    }

    @AfterClass
    public static void stopServer() {
        server.destroy();
    }

    /** Runs the main looper, where Volley hands its replies, until the condition holds. */
    private static void await(BooleanSupplier condition) throws InterruptedException {
        // Volley posts its replies to the main looper, which Robolectric runs only when idle() is
        // called; the condition is checked before each run and the test fails after 20 seconds.
        for (long end = System.currentTimeMillis() + 20000; !condition.getAsBoolean(); Thread.sleep(20)) {
            assertTrue("no reply in time", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private static SharedPreferences preferences() {
        // The same name as MainActivity uses, with mode 0, which is MODE_PRIVATE.
        return RuntimeEnvironment.getApplication().getSharedPreferences("iedcr-laboratory", 0);
    }

    private static void type(Activity screen, int field, String text) {
        ((EditText) screen.findViewById(field)).setText(text);
    }

    /** Clicks the screen's button and runs the looper until Loading shows the button again. */
    private static void press(Activity screen, int button) throws InterruptedException {
        // Clearing toasts first means a later getTextOfLatestToast can only see a toast from this
        // press.
        ShadowToast.reset();
        screen.findViewById(button).performClick();
        // The click hides the button through Loading and a listener shows it again; when the
        // screen's own checks refuse the input the button never hides, so this returns at once.
        await(() -> screen.findViewById(button).getVisibility() == View.VISIBLE);
    }

    private static MainActivity signIn(String password) throws InterruptedException {
        // Needs no stored token, since MainActivity otherwise opens the list before its layout,
        // and these fields, exist.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        type(main, R.id.user_id, "lab1");
        type(main, R.id.pass, password);
        press(main, R.id.submit);
        return main;
    }

    /** Fills in a new questionnaire as the fab opens it and sends it. */
    private static InfoActivity sendNew(String caseid, String name, Consumer<InfoActivity> more) throws InterruptedException {
        // MInfo's fields are static and outlive an activity, so they are cleared before the form
        // is built.
        MInfo.clear();
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class).setup().get();
        // Case id, email and name are the three fields the form insists on before it sends, as
        // ScreensTest shows.
        type(info, R.id.caseid, caseid);
        type(info, R.id.email, "lab@example.org");
        type(info, R.id.name_of_patient, name);
        // Lets a test set further answers before the form is sent.
        more.accept(info);
        press(info, R.id.submit);
        return info;
    }

    private static ListActivity search(String labId) throws InterruptedException {
        ListActivity list = Robolectric.buildActivity(ListActivity.class).setup().get();
        // The server matches the filter against each record's caseid, so this is the case id given
        // to sendNew.
        type(list, R.id.search_bar, labId);
        press(list, R.id.search);
        return list;
    }

    /** Lays the list out and returns its first row as ListRecAdapter bound it. */
    private static View firstRow(ListActivity list) {
        RecyclerView rec = list.findViewById(R.id.rec);
        // A RecyclerView creates and binds its rows only during layout, so without this fixed size
        // getChildAt(0) would give null.
        rec.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        rec.layout(0, 0, 480, 800);
        return rec.getChildAt(0);
    }

    /** Taps the list's first row and opens the questionnaire that it starts. */
    private static InfoActivity openFirstRow(ListActivity list) {
        firstRow(list).performClick();
        // Robolectric records the started intent instead of launching it, so the questionnaire is
        // built here from that intent.
        Intent next = shadowOf(list).getNextStartedActivity();
        return Robolectric.buildActivity(InfoActivity.class, next).setup().get();
    }

    @Test
    public void signInKeepsTheCredentialsOrShowsTheServersMessage() throws Exception {
        MainActivity refused = signIn("wrong");
        // The server refuses with its message, which MainActivity shows as a toast, stores nothing
        // and keeps the form open.
        assertEquals("Wrong user id or password", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());
        assertEquals("", preferences().getString("token", ""));

        // The password that stubs/accounts.properties holds for lab1.
        MainActivity main = signIn("sample123");
        assertTrue(main.isFinishing());
        assertEquals(ListActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertEquals("lab1", preferences().getString("userid", ""));
        assertFalse(preferences().getString("token", "").isEmpty());

        // With the token now stored, a fresh start finishes at once and opens the list.
        MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertTrue(again.isFinishing());
        assertEquals(ListActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void searchListsTheRowsOfOneLabIdAndKeepsThemWhenNothingMatches() throws Exception {
        signIn("sample123");
        // The server lists records in the order they were sent, so LAB-S answers with the first
        // and third of these three.
        sendNew("LAB-S", "Asha", info -> { });
        sendNew("LAB-T", "Bina", info -> { });
        sendNew("LAB-S", "Chandni", info -> { });
        ListActivity list = search("LAB-S");
        assertEquals(2, list.lists.size());
        // The row's name view reads "Name: " followed by the stored name.
        assertEquals("Name: Asha", ((TextView) firstRow(list).findViewById(R.id.name)).getText().toString());
        assertEquals("Chandni", list.lists.get(1).name_of_patient);

        type(list, R.id.search_bar, "LAB-NONE");
        press(list, R.id.search);
        assertEquals("No Data Found", ShadowToast.getTextOfLatestToast());
        // A search with no match shows the toast but leaves the rows of the last search in the
        // adapter.
        assertEquals(2, ((RecyclerView) list.findViewById(R.id.rec)).getAdapter().getItemCount());

        // A record that another client stored without the questionnaire's fields: the rows shown,
        // as the looper lays the list out, follow the emptied list.
        HttpURLConnection post = (HttpURLConnection) new URL(System.getProperty("records.server") + "create-record").openConnection();
        post.setDoOutput(true);
        post.getOutputStream().write(("caseid=LAB-P&userid=lab1&token=" + preferences().getString("token", "")).getBytes());
        // The server answers 200 on any known path, refusals included; it is the lab1 userid with
        // the stored token that lets create-record keep this record.
        assertEquals(200, post.getResponseCode());
        type(list, R.id.search_bar, "LAB-P");
        press(list, R.id.search);
        assertEquals(0, ((RecyclerView) list.findViewById(R.id.rec)).getChildCount());
    }

    @Test
    public void aTappedRowOpensWithTheStoredValues() throws Exception {
        signIn("sample123");
        sendNew("LAB-O", "Dipa", info -> {
            ((Spinner) info.findViewById(R.id.sex)).setSelection(1);
            ((Spinner) info.findViewById(R.id.blood_group)).setSelection(3);
            ((CheckBox) info.findViewById(R.id.rash)).setChecked(true);
            ((Spinner) info.findViewById(R.id.travel_outside_n_days)).setSelection(1);
            ((Spinner) info.findViewById(R.id.zika_close)).setSelection(1);
            type(info, R.id.zika_close_details, "Neighbour");
            ((TextView) info.findViewById(R.id.date_of_entry)).setText("2026-05-01");
        });
        InfoActivity info = openFirstRow(search("LAB-O"));
        assertEquals("Dipa", ((EditText) info.findViewById(R.id.name_of_patient)).getText().toString());
        assertEquals("2026-05-01", ((TextView) info.findViewById(R.id.date_of_entry)).getText().toString());
        assertEquals(1, ((Spinner) info.findViewById(R.id.sex)).getSelectedItemPosition());
        // Position 3 of the blood group spinner is "B+", so the stored code was turned back into
        // the same position.
        assertEquals("B+", ((Spinner) info.findViewById(R.id.blood_group)).getSelectedItem());
        assertTrue(((CheckBox) info.findViewById(R.id.rash)).isChecked());
        assertFalse(((CheckBox) info.findViewById(R.id.joint_pain)).isChecked());
        // Both follow-up rows show only because the stored travel and contact answers came back at
        // position 1, the answer that reveals them.
        assertEquals(View.VISIBLE, info.findViewById(R.id.travel_date_row).getVisibility());
        assertEquals(View.VISIBLE, info.findViewById(R.id.zika_close_details_row).getVisibility());
        assertEquals("Neighbour", ((EditText) info.findViewById(R.id.zika_close_details)).getText().toString());
    }

    @Test
    public void sendCreatesOrUpdatesAndARefusalKeepsTheFormOpen() throws Exception {
        signIn("sample123");
        InfoActivity created = sendNew("LAB-U", "Esha", info -> { });
        assertEquals("Record created", ShadowToast.getTextOfLatestToast());
        assertTrue(created.isFinishing());

        // The tapped row opens the stored record, so this send goes to create-record with the
        // record's id and updates it.
        InfoActivity opened = openFirstRow(search("LAB-U"));
        type(opened, R.id.name_of_patient, "Esha Rahman");
        press(opened, R.id.submit);
        assertEquals("Record updated", ShadowToast.getTextOfLatestToast());
        assertTrue(opened.isFinishing());
        ListActivity list = search("LAB-U");
        // Still one row: the update replaced the record's fields instead of adding a second
        // record.
        assertEquals(1, list.lists.size());
        assertEquals("Esha Rahman", list.lists.get(0).name_of_patient);

        // A token the server never issued does not match lab1, so the server refuses the send with
        // its message and the form stays open.
        preferences().edit().putString("token", "forged").commit();
        InfoActivity refused = sendNew("LAB-U", "Farid", info -> { });
        assertEquals("Please sign in again", ShadowToast.getTextOfLatestToast());
        assertFalse(refused.isFinishing());

        String server = System.getProperty("records.server");
        // Nothing listens on port 1, so Volley reports a connection error and its text is toasted.
        System.setProperty("records.server", "http://127.0.0.1:1/dzc/");
        try {
            InfoActivity unreachable = sendNew("LAB-U", "Gita", info -> { });
            assertTrue(ShadowToast.getTextOfLatestToast().contains("Error"));
            assertFalse(unreachable.isFinishing());
        } finally {
            // Restored in finally so that later tests still reach the server even when an
            // assertion above fails.
            System.setProperty("records.server", server);
        }
    }
}
