/*
 * Checks for a stored token first and, when one is there, hands off to ListActivity before any
 * layout is built. Otherwise it shows the form, checks that both fields hold text, and posts them
 * as form fields to the server's login path with Volley. Loading hides the submit button while the
 * request runs and brings it back in whichever listener answers. A reply carrying a real token is
 * written to the preferences before the list opens; any other reply leaves the form up and shows a
 * toast.
 */
package brarivex.shakawat.laboratorysamplecollection;

import brarivex.shakawat.laboratorysamplecollection.util.Loading;
import brarivex.shakawat.laboratorysamplecollection.util.Util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Sign-in screen. The userid and token that the server returns are kept in the preferences that
 * the other screens send with every request; while a token is kept, the start opens the list.
 */
public class MainActivity extends AppCompatActivity {

    EditText user_id, pass;
    Button submit;
    ProgressBar pBar;
    Loading loading;
    /**
     * The tests open the same preferences file by name to seed and check userid and token.
     */
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        sharedPreferences = getSharedPreferences("iedcr-laboratory", MODE_PRIVATE);
        // Returns before setContentView, so on this path the view fields stay null and nothing
        // below runs; openList also finishes this activity.
        if (!sharedPreferences.getString("token", "").isEmpty()) {
            openList();
            return;
        }
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_main);
        // Padding the root by the system bar insets keeps the form clear of the status and
        // navigation bars that EdgeToEdge lets the layout draw behind.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        user_id = findViewById(R.id.user_id);
        pass = findViewById(R.id.pass);
        submit = findViewById(R.id.submit);
        pBar = findViewById(R.id.pBar);
        // Loading needs the button and bar from this layout, so it is made after the findViewById
        // calls.
        loading = new Loading(submit, pBar);
        submit.setOnClickListener(view -> {
            // Only emptiness is checked, so a field of spaces passes and is sent as typed; with
            // both fields empty only the user id toast shows.
            if (user_id.getText().toString().isEmpty()) {
                Util.makeToast(this, "Please enter user id");
            } else if (pass.getText().toString().isEmpty()) {
                Util.makeToast(this, "Please enter password");
            } else {
                login();
            }
        });
    }

    private void openList() {
        startActivity(new Intent(this, ListActivity.class));
        // Finishing takes the sign-in screen off the back stack, so Back from the list does not
        // return here.
        finish();
    }

    private void login() {
        // Called once here and once in each listener, as in the other screens.
        loading.alterVisibility();
        // A new queue for each sign-in; each listener stops it once its reply is handled.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, Util.server() + "login",
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.alterVisibility();
                        queue.stop();
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Android's org.json getString gives the text "null" for a JSON null,
                            // so a refusal such as {"token":null,"message":"..."} takes the else
                            // branch; a reply with no token or message key throws and ends in the
                            // catch.
                            if (jsonObject.getString("token").compareTo("null") != 0) {
                                sharedPreferences.edit()
                                        .putString("userid", jsonObject.getString("userid"))
                                        .putString("token", jsonObject.getString("token"))
                                        .commit();
                                openList();
                            } else {
                                Util.makeToast(MainActivity.this, jsonObject.getString("message"));
                            }
                        } catch (JSONException e) {
                            // The exception text is shown as it is, for instance when the body is
                            // not JSON.
                            Util.makeToast(MainActivity.this, e.toString());
                            Log.e("MainActivity", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                loading.alterVisibility();
                queue.stop();
                // Runs for timeouts, refused connections and HTTP error codes; the form stays up
                // so the user can try again.
                Util.makeToast(MainActivity.this, error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("userid", user_id.getText().toString());
                params.put("password", pass.getText().toString());
                return params;
            }
        };
        // A 20 second timeout with zero retries: the login is sent once, and after 20 seconds
        // without a reply the error listener runs.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }
}
