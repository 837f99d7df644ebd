/*
 * Shows an Android form that loads a laboratory sample record from the static fields of MInfo,
 * lets the user edit it, and posts it to the server. onCreate calls init, which binds every view
 * and attaches the listeners, and then setData, which copies MInfo into the widgets; that order
 * matters because setData writes into the fields that init fills. Pressing submit runs check and
 * then sendData, which builds the form body from the current widget state, not from MInfo. The
 * three date fields are filled through CalenderDialog, which calls back into getDate. A shared
 * spinner listener shows or hides the travel and contact rows.
 */
package brarivex.shakawat.laboratorysamplecollection;

import brarivex.shakawat.laboratorysamplecollection.fragments.CalenderDialog;
import brarivex.shakawat.laboratorysamplecollection.interfaces.CalenderInterface;
import brarivex.shakawat.laboratorysamplecollection.models.MInfo;
import brarivex.shakawat.laboratorysamplecollection.util.Loading;
import brarivex.shakawat.laboratorysamplecollection.util.Util;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.Spinner;
import android.widget.TableRow;
import android.widget.TextView;

import androidx.activity.EdgeToEdge;
import androidx.activity.OnBackPressedCallback;
import androidx.appcompat.app.AlertDialog;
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

public class InfoActivity extends AppCompatActivity implements CalenderInterface {

    /**
     * Free-text inputs; each is filled from the MInfo field of the same name and sent back under
     * that same key as plain text.
     */
    EditText caseid, institute_or_hospital, department, name_of_patient, age_year,
            age_month, occupation, phone_no, address, email, passport, refered_by, travel_location, zika_close_details, others_combrb;

    EditText other_type,sign_oth;

    /**
     * Date fields that are not typed into: a tap opens a CalenderDialog, and the picked date comes
     * back through getDate.
     */
    TextView date_of_entry, symp_onset, travel_date;

    /**
     * Every spinner except blood_group is restored and sent as an item position, so the meaning of
     * each number depends on the order of the entries in the layout. blood_group is restored and
     * sent as the item text instead.
     */
    Spinner sex, payment_status, blood_group, patient_status, travel_outside_n_days, zika_close;

    /**
     * Each box maps to an MInfo int and a form key of the same name; 1 means checked both when
     * loading and when sending.
     */
    CheckBox rash, joint_pain, joint_swell, red_eyes, muscle_pain, headache, vomit,
            copd, asthma, intertitial_lung_disease, dm, ihd, htn, ckd, cld, malignancy, on_steriod_therapy, pregnancy,
            urine, blood, serum, csf, rtpcr_dzc, dengue_ns1, antidengue_igm_igh;

    Button submit;
    ProgressBar pBar;
    /**
     * Built in init around the submit button and the progress bar. sendData toggles it once when
     * the request starts and once in whichever callback ends it.
     */
    Loading loading;
    /**
     * Supplies the userid and token that getParams adds to every submission.
     */
    SharedPreferences sharedPreferences;

    /**
     * Optional rows shown only for the "yes" answers of the travel and contact spinners.
     * zika_close_details_row sits under zika_close_row, so hiding the travel answer hides it as
     * well.
     */
    TableRow travel_location_row, travel_date_row, zika_close_row, zika_close_details_row;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Edge-to-edge lets content draw behind the system bars. The insets listener below pads
        // the root view by the bar sizes so that fields are not hidden under the status or
        // navigation bar.
        EdgeToEdge.enable(this);
        setContentView(R.layout.activity_info);
        ViewCompat.setOnApplyWindowInsetsListener(findViewById(R.id.main), (v, insets) -> {
            Insets systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars());
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom);
            return insets;
        });

        // init must run first: setData and the listeners use the view fields that init assigns,
        // and calling them earlier would dereference null fields.
        init();
        setData();

        // The back gesture or button is intercepted so that unsaved input is not lost by accident.
        // The dialog cannot be cancelled by tapping outside it, so only Yes (finish) or No (stay)
        // closes it.
        getOnBackPressedDispatcher().addCallback(this, new OnBackPressedCallback(true) {
            @Override
            public void handleOnBackPressed() {
                new AlertDialog.Builder(InfoActivity.this)
                        .setMessage("Are you sure you want to exit?")
                        .setCancelable(false)
                        .setPositiveButton("Yes", (dialog, id) -> finish())
                        .setNegativeButton("No", null)
                        .show();
            }
        });
    }

    /**
     * Binds every widget by its layout id and wires the listeners; it has no other side effects
     * beyond opening the preferences. A view id missing from activity_info would leave its field
     * null and fail later in setData.
     */
    private void init() {

        caseid = findViewById(R.id.caseid);
        institute_or_hospital = findViewById(R.id.institute_or_hospital);
        department = findViewById(R.id.department);
        name_of_patient = findViewById(R.id.name_of_patient);
        age_year = findViewById(R.id.age_year);
        age_month = findViewById(R.id.age_month);
        occupation = findViewById(R.id.occupation);
        phone_no = findViewById(R.id.phone_no);
        address = findViewById(R.id.address);
        email = findViewById(R.id.email);
        passport = findViewById(R.id.passport);
        refered_by = findViewById(R.id.refered_by);
        travel_location = findViewById(R.id.travel_location);
        zika_close_details = findViewById(R.id.zika_close_details);
        others_combrb = findViewById(R.id.others_combrb);
        other_type = findViewById(R.id.other_type);

        date_of_entry = findViewById(R.id.date_of_entry);
        symp_onset = findViewById(R.id.symp_onset);
        travel_date = findViewById(R.id.travel_date);

        sex = findViewById(R.id.sex);
        payment_status = findViewById(R.id.payment_status);
        blood_group = findViewById(R.id.blood_group);
        patient_status = findViewById(R.id.patient_status);
        travel_outside_n_days = findViewById(R.id.travel_outside_n_days);
        zika_close = findViewById(R.id.zika_close);

        rash = findViewById(R.id.rash);
        joint_pain = findViewById(R.id.joint_pain);
        joint_swell = findViewById(R.id.joint_swell);
        red_eyes = findViewById(R.id.red_eyes);
        muscle_pain = findViewById(R.id.muscle_pain);
        headache = findViewById(R.id.headache);
        vomit = findViewById(R.id.vomit);
        sign_oth = findViewById(R.id.sign_oth);

        copd = findViewById(R.id.copd);
        asthma = findViewById(R.id.asthma);
        intertitial_lung_disease = findViewById(R.id.intertitial_lung_disease);
        dm = findViewById(R.id.dm);
        ihd = findViewById(R.id.ihd);
        htn = findViewById(R.id.htn);
        ckd = findViewById(R.id.ckd);
        cld = findViewById(R.id.cld);
        malignancy = findViewById(R.id.malignancy);
        on_steriod_therapy = findViewById(R.id.on_steriod_therapy);
        pregnancy = findViewById(R.id.pregnancy);

        urine = findViewById(R.id.urine);
        blood = findViewById(R.id.blood);
        serum = findViewById(R.id.serum);
        csf = findViewById(R.id.csf);

        rtpcr_dzc = findViewById(R.id.rtpcr_dzc);
        dengue_ns1 = findViewById(R.id.dengue_ns1);
        antidengue_igm_igh = findViewById(R.id.antidengue_igm_igh);

        submit = findViewById(R.id.submit);
        pBar = findViewById(R.id.pBar);

        travel_location_row = findViewById(R.id.travel_location_row);
        travel_date_row = findViewById(R.id.travel_date_row);
        zika_close_row = findViewById(R.id.zika_close_row);
        zika_close_details_row = findViewById(R.id.zika_close_details_row);

        loading = new Loading(submit, pBar);
        sharedPreferences = getSharedPreferences("iedcr-laboratory", Context.MODE_PRIVATE);

        submit.setOnClickListener(clickListener);

        // All three date fields share clickListener with submit, and it tells them apart by view
        // id.
        date_of_entry.setOnClickListener(clickListener);
        symp_onset.setOnClickListener(clickListener);
        travel_date.setOnClickListener(clickListener);

        // Both spinners share one listener, which tells them apart by the spinner it is called for.
        travel_outside_n_days.setOnItemSelectedListener(itemSelectedListener);
        zika_close.setOnItemSelectedListener(itemSelectedListener);
    }

    /**
     * Copies MInfo into the widgets. Text fields and dates are set directly. Spinners get
     * positions, so an out-of-range position would fail here. Checkboxes are only ever set to
     * checked, so any value other than 1 leaves the box in its layout default. Because the spinner
     * listener is already attached, the restored travel and contact answers should drive which
     * optional rows are visible.
     */
    private void setData() {
        caseid.setText(MInfo.caseid);
        institute_or_hospital.setText(MInfo.institute_or_hospital);
        department.setText(MInfo.department);
        name_of_patient.setText(MInfo.name_of_patient);
        age_year.setText(MInfo.age_year);
        age_month.setText(MInfo.age_month);
        occupation.setText(MInfo.occupation);
        phone_no.setText(MInfo.phone_no);
        address.setText(MInfo.address);
        email.setText(MInfo.email);
        passport.setText(MInfo.passport);
        refered_by.setText(MInfo.refered_by);
        travel_location.setText(MInfo.travel_location);
        zika_close_details.setText(MInfo.zika_close_details);
        others_combrb.setText(MInfo.others_combrb);
        other_type.setText(MInfo.other_type);
        sign_oth.setText(MInfo.sign_oth);

        date_of_entry.setText(MInfo.date_of_entry);
        symp_onset.setText(MInfo.symp_onset);
        travel_date.setText(MInfo.travel_date);

        sex.setSelection(MInfo.sex);
        payment_status.setSelection(MInfo.payment_status);
        // blood_group is the only spinner whose entries are defined in code, so it is stored as
        // text rather than as an index. Index 0 is a placeholder.
        String[] bgrp = {"Please select", "A+", "A-", "B+", "B-", "AB+", "AB-", "O+", "O-"};
        blood_group.setAdapter(new ArrayAdapter<String>(InfoActivity.this, android.R.layout.simple_spinner_dropdown_item, bgrp));
        // The saved text is matched against the entries to find the index. For example, "B+"
        // matches index 3 and selects it. An empty value, or one with no match, leaves the
        // placeholder at 0 selected.
        if (MInfo.blood_group.length() > 0) {
            for (int i = 0; i < bgrp.length; i++) {
                if (MInfo.blood_group.equals(bgrp[i])) {
                    blood_group.setSelection(i);
                    break;
                }
            }
        }
        patient_status.setSelection(MInfo.patient_status);
        travel_outside_n_days.setSelection(MInfo.travel_outside_n_days);
        zika_close.setSelection(MInfo.zika_close);

        if (MInfo.rash == 1) rash.setChecked(true);
        if (MInfo.joint_pain == 1) joint_pain.setChecked(true);
        if (MInfo.joint_swell == 1) joint_swell.setChecked(true);
        if (MInfo.red_eyes == 1) red_eyes.setChecked(true);
        if (MInfo.muscle_pain == 1) muscle_pain.setChecked(true);
        if (MInfo.headache == 1) headache.setChecked(true);
        if (MInfo.vomit == 1) vomit.setChecked(true);
        if (MInfo.copd == 1) copd.setChecked(true);
        if (MInfo.asthma == 1) asthma.setChecked(true);
        if (MInfo.intertitial_lung_disease == 1) intertitial_lung_disease.setChecked(true);
        if (MInfo.dm == 1) dm.setChecked(true);
        if (MInfo.ihd == 1) ihd.setChecked(true);
        if (MInfo.htn == 1) htn.setChecked(true);
        if (MInfo.ckd == 1) ckd.setChecked(true);
        if (MInfo.cld == 1) cld.setChecked(true);
        if (MInfo.malignancy == 1) malignancy.setChecked(true);
        if (MInfo.on_steriod_therapy == 1) on_steriod_therapy.setChecked(true);
        if (MInfo.pregnancy == 1) pregnancy.setChecked(true);
        if (MInfo.urine == 1) urine.setChecked(true);
        if (MInfo.blood == 1) blood.setChecked(true);
        if (MInfo.serum == 1) serum.setChecked(true);
        if (MInfo.csf == 1) csf.setChecked(true);
        if (MInfo.rtpcr_dzc == 1) rtpcr_dzc.setChecked(true);
        if (MInfo.dengue_ns1 == 1) dengue_ns1.setChecked(true);
        if (MInfo.antidengue_igm_igh == 1) antidengue_igm_igh.setChecked(true);
    }

    /**
     * Requires case id, email and patient name, checked in that order. Only the first empty one is
     * reported by a toast, so fixing one field can reveal the next. Text made only of spaces is
     * not empty and passes.
     */
    private boolean check() {
        if (caseid.getText().toString().isEmpty()) {
            Util.makeToast(this, "Please enter case id");
            return false;
        } else if (email.getText().toString().isEmpty()) {
            Util.makeToast(this, "Please enter email");
            return false;
        } else if (name_of_patient.getText().toString().isEmpty()) {
            Util.makeToast(this, "Please enter Name");
            return false;
        }
        return true;
    }

    /**
     * Sends one POST with every form field. The server's reply decides whether the screen closes
     * or stays open for another try.
     */
    private void sendData() {

        // Disables the submit path while the request is in flight. Each callback below toggles it
        // back exactly once, so the two calls stay paired.
        loading.alterVisibility();
        String url = Util.server();
        // An existing record is updated through its id, a new one is created otherwise
        if (MInfo.id.isEmpty()) {
            // For example, with MInfo.id equal to "15" the URL ends in create-record/15. The id is
            // also sent in the body under "id".
            url += "create-record";
        } else {
            url += "create-record/" + MInfo.id;
        }

        // A new queue is made for each submission and stopped in whichever callback runs. A later
        // tap therefore starts a fresh queue rather than reusing this one.
        RequestQueue queue = Volley.newRequestQueue(InfoActivity.this);
        StringRequest stringRequest = new StringRequest(Request.Method.POST, url,
                new Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        loading.alterVisibility();
                        queue.stop();
                        Log.d("InfoActivity", response);
                        try {
                            JSONObject jsonObject = new JSONObject(response);
                            // A record_id that reads as the text null (which is also what
                            // getString returns for a JSON null) means nothing was saved. The
                            // server message is shown and the form stays open for correction. Any
                            // other id counts as success and closes the screen after the toast.
                            if (jsonObject.getString("record_id").compareTo("null") != 0) {
                                String msg = jsonObject.getString("message");
                                Util.makeToast(InfoActivity.this, msg);
                                finish();
                            } else {
                                String msg = jsonObject.getString("message");
                                Util.makeToast(InfoActivity.this, msg);
                            }
                        } catch (JSONException e) {
                            // A body that is not JSON, or that lacks record_id or message, lands
                            // here. The exception text is shown and the form stays open.
                            Util.makeToast(InfoActivity.this, e.toString());
                            e.printStackTrace();
                            Log.e("MenuActivity", e.toString());
                        }


                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network failures, HTTP error statuses and the timeout end here. The loading
                // state is restored so the user can submit again.
                loading.alterVisibility();
                queue.stop();
                Util.makeToast(InfoActivity.this, error.toString());
                Log.e("volley error Main", error.toString());
            }
        }) {
            @Override
            protected Map<String, String> getParams() throws AuthFailureError {
                HashMap<String, String> params = new HashMap<String, String>();
                params.put("id", MInfo.id);
                params.put("caseid", caseid.getText().toString());
                params.put("institute_or_hospital", institute_or_hospital.getText().toString());
                params.put("department", department.getText().toString());
                params.put("name_of_patient", name_of_patient.getText().toString());
                params.put("age_year", age_year.getText().toString());
                params.put("age_month", age_month.getText().toString());
                params.put("occupation", occupation.getText().toString());
                params.put("phone_no", phone_no.getText().toString());
                params.put("address", address.getText().toString());
                params.put("email", email.getText().toString());
                params.put("passport", passport.getText().toString());
                params.put("refered_by", refered_by.getText().toString());
                params.put("travel_location", travel_location.getText().toString());
                params.put("zika_close_details", zika_close_details.getText().toString());
                params.put("others_combrb", others_combrb.getText().toString());
                params.put("other_type", other_type.getText().toString());
                params.put("sign_oth", sign_oth.getText().toString());

                params.put("date_of_entry", date_of_entry.getText().toString());
                params.put("symp_onset", symp_onset.getText().toString());
                params.put("travel_date", travel_date.getText().toString());

                params.put("sex", String.valueOf(sex.getSelectedItemPosition()));
                params.put("payment_status", String.valueOf(payment_status.getSelectedItemPosition()));
                // getSelectedItem returns the adapter entry, so an unchosen group is sent as the
                // placeholder text, not as an empty string.
                params.put("blood_group", blood_group.getSelectedItem().toString());
                params.put("patient_status", String.valueOf(patient_status.getSelectedItemPosition()));
                params.put("travel_outside_n_days", String.valueOf(travel_outside_n_days.getSelectedItemPosition()));
                params.put("zika_close", String.valueOf(zika_close.getSelectedItemPosition()));

                params.put("rash", rash.isChecked() ? "1" : "0");
                params.put("joint_pain", joint_pain.isChecked() ? "1" : "0");
                params.put("joint_swell", joint_swell.isChecked() ? "1" : "0");
                params.put("red_eyes", red_eyes.isChecked() ? "1" : "0");
                params.put("muscle_pain", muscle_pain.isChecked() ? "1" : "0");
                params.put("headache", headache.isChecked() ? "1" : "0");
                params.put("vomit", vomit.isChecked() ? "1" : "0");

                params.put("copd", copd.isChecked() ? "1" : "0");
                params.put("asthma", asthma.isChecked() ? "1" : "0");
                params.put("intertitial_lung_disease", intertitial_lung_disease.isChecked() ? "1" : "0");
                params.put("dm", dm.isChecked() ? "1" : "0");
                params.put("ihd", ihd.isChecked() ? "1" : "0");
                params.put("htn", htn.isChecked() ? "1" : "0");
                params.put("ckd", ckd.isChecked() ? "1" : "0");
                params.put("cld", cld.isChecked() ? "1" : "0");
                params.put("malignancy", malignancy.isChecked() ? "1" : "0");
                params.put("on_steriod_therapy", on_steriod_therapy.isChecked() ? "1" : "0");
                params.put("pregnancy", pregnancy.isChecked() ? "1" : "0");

                params.put("urine", urine.isChecked() ? "1" : "0");
                params.put("blood", blood.isChecked() ? "1" : "0");
                params.put("serum", serum.isChecked() ? "1" : "0");
                params.put("csf", csf.isChecked() ? "1" : "0");

                params.put("rtpcr_dzc", rtpcr_dzc.isChecked() ? "1" : "0");
                params.put("dengue_ns1", dengue_ns1.isChecked() ? "1" : "0");
                params.put("antidengue_igm_igh", antidengue_igm_igh.isChecked() ? "1" : "0");

                // Both values come from the preferences opened in init and fall back to empty
                // strings if they were never stored.
                params.put("userid", sharedPreferences.getString("userid",""));
                params.put("token", sharedPreferences.getString("token",""));

                return params;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Map<String, String> params = new HashMap<>();
                params.put("Context-Type", "application/json");
                return params;
            }
        };

        // The request has a 20 second timeout and zero retries, so the POST is sent once. A slow
        // server produces an error callback instead of a second, possibly duplicate, submission.
        stringRequest.setRetryPolicy(new DefaultRetryPolicy(
                (int) TimeUnit.SECONDS.toMillis(20),
                0,
                DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        queue.add(stringRequest);
    }

    /**
     * A single listener serves submit and the three date fields, branching on the id of the
     * clicked view.
     */
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getId() == submit.getId()) {
                if (check()) sendData();
            } else if (v.getId() == date_of_entry.getId()) {
                // The dialog gets the field's current text as its starting value, a title, and the
                // field itself, which it hands back to getDate. That way one callback can fill any
                // of the three fields.
                CalenderDialog dialog = new CalenderDialog(InfoActivity.this,
                        InfoActivity.this::getDate, date_of_entry.getText().toString(), "Entry date", date_of_entry);
                dialog.show();

            } else if (v.getId() == symp_onset.getId()) {
                CalenderDialog dialog = new CalenderDialog(InfoActivity.this,
                        InfoActivity.this::getDate, symp_onset.getText().toString(), "Symptom onset", symp_onset);
                dialog.show();

            } else if (v.getId() == travel_date.getId()) {
                CalenderDialog dialog = new CalenderDialog(InfoActivity.this,
                        InfoActivity.this::getDate, travel_date.getText().toString(), "Travel date", travel_date);
                dialog.show();
            }
        }
    };


    /**
     * Shared by the two spinners. Only position 1 counts as the "yes" answer that opens the
     * optional rows; every other position hides them.
     */
    private AdapterView.OnItemSelectedListener itemSelectedListener = new AdapterView.OnItemSelectedListener() {
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
            // The parent passed in is the spinner itself; the selected item view is null before
            // the first layout. That is how the two spinners sharing this listener are told apart.
            if (parent == travel_outside_n_days) {
                if (position == 1) {
                    travel_location_row.setVisibility(View.VISIBLE);
                    travel_date_row.setVisibility(View.VISIBLE);
                    zika_close_row.setVisibility(View.VISIBLE);
                } else {
                    travel_location_row.setVisibility(View.GONE);
                    travel_date_row.setVisibility(View.GONE);
                    zika_close_row.setVisibility(View.GONE);

                    // Closing the travel section also hides the details row, even if zika_close
                    // still holds its "yes" position. The detail text itself is kept and still
                    // sent.
                    zika_close_details_row.setVisibility(View.GONE);
                }
            } else if (parent == zika_close) {
                if (position == 1) zika_close_details_row.setVisibility(View.VISIBLE);
                else zika_close_details_row.setVisibility(View.GONE);
            }

        }

        @Override
        public void onNothingSelected(AdapterView<?> parent) {

        }
    };

    @Override
    public void getDate(String date, TextView field) {
        field.setText(date);
    }

}
