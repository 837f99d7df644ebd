/*
 * Searches case records on a server with a typed filter and shows the matching rows in a
 * RecyclerView. The same screen can also open a new questionnaire or log the user out. init wires
 * the views and routes all three buttons through one click listener. getData posts the filter
 * along with the user id and token stored in preferences, then parses the JSON reply into Info
 * objects. It refills lists in place and notifies the adapter. Loading.alterVisibility is called
 * once when a request starts and once in whichever Volley listener ends it.
 */
package brarivex.shakawat.laboratorysamplecollection;

import brarivex.shakawat.laboratorysamplecollection.adapters.ListRecAdapter;
import brarivex.shakawat.laboratorysamplecollection.models.Info;
import brarivex.shakawat.laboratorysamplecollection.models.MInfo;
import brarivex.shakawat.laboratorysamplecollection.util.Loading;
import brarivex.shakawat.laboratorysamplecollection.util.Util;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.graphics.Insets;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ListActivity extends AppCompatActivity {

    EditText search_bar;
    Button search;
    FloatingActionButton fab;
    RecyclerView rec;
    LinearLayoutManager linearLayoutManager;
    ListRecAdapter listRecAdapter;
    /**
     * The single list instance given to the adapter in init; getData clears and refills it and
     * then calls notifyDataSetChanged rather than assigning a new list.
     */
    ArrayList<Info> lists;
    TextView txt;
    ProgressBar pBar;
    /**
     * Holds the "userid" and "token" entries read by getParams; logout clears every entry in it.
     */
    SharedPreferences sharedPreferences;
    Loading loading;
    Button logout;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_list);
        // With edge-to-edge enabled, the root view is padded by the system bar insets so content
        // is not drawn under the status or navigation bars; returning insets unconsumed lets child
        // views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });
        // Must run after setContentView, because every findViewById in init needs the inflated
        // activity_list layout.
        init();
    }

    private void init() {
        search_bar = findViewById(R.id.search_bar);
        search = findViewById(R.id.search);
        fab = findViewById(R.id.fab);
        rec = findViewById(R.id.rec);
        txt = findViewById(R.id.txt);
        pBar = findViewById(R.id.pBar);
        logout = findViewById(R.id.logout);
        // getData calls alterVisibility before sending and again in both the success and error
        // listeners, so those calls must stay paired for the search button and progress bar to
        // return to their starting state.
        loading = new Loading(search, pBar);
        linearLayoutManager = new LinearLayoutManager(this);
        rec.setLayoutManager(linearLayoutManager);
        lists = new ArrayList<>();
        listRecAdapter = new ListRecAdapter(this, rec, this, lists);
        rec.setAdapter(listRecAdapter);
        // One listener serves search, fab and logout; onClick tells them apart by comparing view
        // ids.
        search.setOnClickListener(clickListener);
        fab.setOnClickListener(clickListener);
        logout.setOnClickListener(clickListener);
        // MODE_PRIVATE keeps this preferences file readable only by this app.
        sharedPreferences = getSharedPreferences("iedcr-laboratory", MODE_PRIVATE);
    }

    private View.OnClickListener clickListener =new View.OnClickListener(){
        @Override
        public void onClick(View view) {
            if(view.getId()==search.getId()){
                // Only an empty field is rejected; text made only of spaces is not trimmed and is
                // sent as the filter.
                if(search_bar.getText().toString().length()>0) {
                    getData();
                }
                else{
                    Util.makeToast(ListActivity.this, "Enter lab id to search");
                }
            }
            else if(view.getId()==fab.getId()){
                // MInfo.clear is a static call made before each new questionnaire is opened from
                // this screen.
                MInfo.clear();
                Util.makeToast(ListActivity.this, "Wait questionnaire is opening");
                startActivity(new Intent(ListActivity.this, InfoActivity.class));
            }
            else if(view.getId()==logout.getId()){
                // commit writes synchronously, so the cleared preferences are stored before
                // MainActivity starts; finish then removes this screen so Back does not return to
                // the list.
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.clear();
                editor.commit();
                startActivity(new Intent(ListActivity.this, MainActivity.class));
                finish();
            }
        }
    };

    private void getData() {
        loading.alterVisibility();
        // The endpoint is the base address from Util.server with "findcaserecords" appended.
        String url = Util.server() + "findcaserecords";
        // Each search creates a new queue, and both listeners stop it after the single reply, so
        // repeated searches do not leave earlier queues running.
        RequestQueue queue = Volley.newRequestQueue(this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {

                        // Runs first in the success path, before any parsing can throw, so the
                        // loading state is restored even when the reply is malformed.
                        loading.alterVisibility();
                        queue.stop();
                        Log.d("ListActivity", response);

                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // Only totalRows decides whether the list is replaced. When it is 0,
                            // lists is not cleared, so the previous results stay visible under the
                            // "No Data Found" toast. When it is, for example, 3 and "rows" holds 3
                            // objects, lists ends with exactly those 3 entries.
                            int totalRows= jsonObject.getInt("totalRows");
                            if(totalRows>0){
                                // Clearing happens before any row is parsed, so a bad first row
                                // leaves the list empty rather than showing old results.
                                lists.clear();
                                JSONArray jsonArray = jsonObject.getJSONArray("rows");
                                for(int i=0; i< jsonArray.length(); i++){
                                    JSONObject object = jsonArray.getJSONObject(i);
                                    // Every getString/getInt here throws if its key is missing or
                                    // not convertible, which stops the loop at that row; rows
                                    // already added stay in lists and are shown by the catch below.
                                    Info info = new Info();
                                    info.id = object.getString("_id");
                                    info.caseid= object.getString("caseid");
                                    info.institute_or_hospital = object.getString("institute_or_hospital");
                                    info.department =  object.getString("department");
                                    info.name_of_patient =  object.getString("name_of_patient");
                                    info.age_year =  object.getString("age_year");
                                    info.age_month =  object.getString("age_month");
                                    info.occupation =  object.getString("occupation");
                                    info.phone_no =  object.getString("phone_no");
                                    info.address =  object.getString("address");
                                    info.email =  object.getString("email");
                                    info.passport =  object.getString("passport");
                                    info.refered_by =  object.getString("refered_by");
                                    info.travel_location =  object.getString("travel_location");
                                    info.zika_close_details =  object.getString("zika_close_details");
                                    info.others_combrb =  object.getString("others_combrb");
                                    info.other_type =  object.getString("other_type");
                                    info.date_of_entry =  object.getString("date_of_entry");
                                    info.symp_onset =  object.getString("symp_onset");
                                    info.travel_date =  object.getString("travel_date");
                                    // org.json getInt also accepts numeric strings, so a value
                                    // sent as "1" parses the same as 1.
                                    info.sex =  object.getInt("sex");
                                    info.payment_status =  object.getInt("payment_status");
                                    info.blood_group = object.getString("blood_group");
                                    info.patient_status =  object.getInt("patient_status");
                                    info.travel_outside_n_days =  object.getInt("travel_outside_n_days");
                                    info.zika_close = object.getInt("zika_close");
                                    info.rash =  object.getInt("rash");
                                    info.joint_pain =  object.getInt("joint_pain");
                                    // joint_swell is the only field treated as optional here; when
                                    // it is absent or JSON null, the Info field keeps whatever
                                    // value it was initialised with.
                                    if(object.has("joint_swell") && !object.isNull("joint_swell")) {
                                        info.joint_swell =  object.getInt("joint_swell");
                                    }
                                    info.red_eyes =  object.getInt("red_eyes");
                                    info.muscle_pain =  object.getInt("muscle_pain");
                                    info.headache =  object.getInt("headache");
                                    info.vomit = object.getInt("vomit");
                                    info.sign_oth =  object.getString("sign_oth");
                                    info.copd = object.getInt("copd");
                                    info.asthma =  object.getInt("asthma");
                                    info.intertitial_lung_disease =  object.getInt("intertitial_lung_disease");
                                    info.dm =  object.getInt("dm");
                                    info.ihd = object.getInt("ihd");
                                    info.htn =  object.getInt("htn");
                                    info.ckd =  object.getInt("ckd");
                                    info.cld = object.getInt("cld");
                                    info.malignancy =  object.getInt("malignancy");
                                    info.on_steriod_therapy =  object.getInt("on_steriod_therapy");
                                    info.pregnancy = object.getInt("pregnancy");
                                    info.urine =  object.getInt("urine");
                                    info.blood = object.getInt("blood");
                                    info.serum =  object.getInt("serum");
                                    info.csf =  object.getInt("csf");
                                    info.rtpcr_dzc = object.getInt("rtpcr_dzc");
                                    info.dengue_ns1 = object.getInt("dengue_ns1");
                                    info.antidengue_igm_igh = object.getInt("antidengue_igm_igh");
                                    lists.add(info);
                                }
                                // Notifies once after the whole loop instead of once per row.
                                listRecAdapter.notifyDataSetChanged();
                            }else{
                                Util.makeToast(ListActivity.this, "No Data Found");
                            }

                        } catch (JSONException e) {
                            // If the failure comes from the top-level object, totalRows or "rows",
                            // it throws before or right after clear; in the first case the old
                            // results remain, and notifying is still harmless. The exception text
                            // is shown to the user as a toast.
                            listRecAdapter.notifyDataSetChanged();
                            Util.makeToast(ListActivity.this, e.toString());
                            e.printStackTrace();
                            Log.e("ListActivity", e.toString());
                        }
                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Also reached when the 20-second timeout expires, because the retry policy below
                // allows no retries.
                loading.alterVisibility();
                queue.stop();
                Util.makeToast(ListActivity.this, error.toString());
                Log.e("volley error Main", error.toString());
            }
        }){
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<>();
                params.put("filter",search_bar.getText().toString());
                params.put("userid",sharedPreferences.getString("userid",""));
                params.put("token",sharedPreferences.getString("token",""));
                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Context-Type", "application/json");
                return params;
            }
        };
        // Set a custom timeout
        // 20 s is 20000 ms; with zero retries the 1.0 backoff multiplier never applies, so one
        // timeout goes straight to the error listener.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20), 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        // Adding the request starts it on the queue's background threads; both listeners are
        // delivered on the main thread, which is why they can touch views and the adapter
        // directly.
        queue.add(stringRequest);
    }
}
