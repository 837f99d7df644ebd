/*
 * Lists Info records in a RecyclerView and, when a row is tapped, hands that record to
 * InfoActivity. onCreateViewHolder inflates each row and attaches one shared click listener, and
 * onBindViewHolder fills the row's six labels from the Info at that position. On a tap, the
 * listener works out the row's position, copies that Info into MInfo's static fields, and only
 * then starts InfoActivity, so the copy is finished before the launch.
 */
package brarivex.shakawat.laboratorysamplecollection.adapters;

import brarivex.shakawat.laboratorysamplecollection.InfoActivity;
import brarivex.shakawat.laboratorysamplecollection.ListActivity;
import brarivex.shakawat.laboratorysamplecollection.R;
import brarivex.shakawat.laboratorysamplecollection.models.Info;
import brarivex.shakawat.laboratorysamplecollection.models.MInfo;
import brarivex.shakawat.laboratorysamplecollection.util.Util;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

public class ListRecAdapter extends RecyclerView.Adapter<ListRecAdapter.MyViewHolder> {
    /**
     * Held by reference, so its size sets getItemCount and its order must match the rows on screen
     * for the click lookup to pick the right record.
     */
    ArrayList<Info> list;
    ListActivity listActivity;
    Context ctx;
    /**
     * Used only to turn a tapped row view back into its adapter position.
     */
    RecyclerView recyclerView;


    public ListRecAdapter(Context ctx, RecyclerView recyclerView, ListActivity listActivity, ArrayList<Info> list){
        this.ctx = ctx;
        this.listActivity = listActivity;
        this.list = list;
        this.recyclerView = recyclerView;
    }

    @NonNull
    @Override
    public ListRecAdapter.MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches each row itself and would fail if
        // the view already had a parent.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.custom_list, parent, false);
        // The position is not captured here because recycled rows are rebound to other positions;
        // the listener resolves it at click time instead.
        v.setOnClickListener(clickListener);

        return new ListRecAdapter.MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull ListRecAdapter.MyViewHolder holder, int position) {
        Info info = list.get(position);

        holder.uni_id.setText("Lab id: " + info.caseid);
        holder.name.setText("Name: " + info.name_of_patient);
        holder.mob.setText("Mob: " + info.phone_no);
        // An age_year of "34" shows as "Age: 34 Y", and age_month is not displayed.
        holder.age.setText("Age: " + info.age_year+" Y");
        // Only 1 shows as Male, and any other value, including the default 0, shows as Female.
        holder.sex.setText(info.sex == 1 ? "Sex: Male" : "Sex: Female");
        holder.crt_at.setText("Created at:"+info.date_of_entry);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the six TextViews once per inflated row, so rebinding only sets text.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        TextView uni_id, name, mob, sex, age, crt_at;

        public MyViewHolder(@NonNull View itemView) {
            super(itemView);

                uni_id = itemView.findViewById(R.id.uni_id);
                name = itemView.findViewById(R.id.name);
                mob = itemView.findViewById(R.id.mob);
                sex = itemView.findViewById(R.id.sex);
                age = itemView.findViewById(R.id.age);
                crt_at = itemView.findViewById(R.id.crt_at);
        }
    }

    // Copies the tapped record into MInfo and opens it in InfoActivity
    private View.OnClickListener clickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Util.makeToast(ctx, "Wait questionnaire is opening");

            // This layout position is used directly as an index into list, which relies on the
            // list matching what the adapter last reported.
            int pos = recyclerView.getChildLayoutPosition(v);
            Info info = list.get(pos);

            // No extras go on the Intent, so these static fields are the only data passed along.
            // Every Info field is copied, which overwrites anything left over from an earlier tap.
            MInfo.id = info.id;
            MInfo.caseid = info.caseid;
            MInfo.institute_or_hospital = info.institute_or_hospital;
            MInfo.department = info.department;
            MInfo.name_of_patient = info.name_of_patient;
            MInfo.age_year = info.age_year;
            MInfo.age_month = info.age_month;
            MInfo.occupation = info.occupation;
            MInfo.phone_no = info.phone_no;
            MInfo.address = info.address;
            MInfo.email = info.email;
            MInfo.passport = info.passport;
            MInfo.refered_by = info.refered_by;
            MInfo.travel_location = info.travel_location;
            MInfo.zika_close_details = info.zika_close_details;
            MInfo.others_combrb = info.others_combrb;
            MInfo.other_type = info.other_type;



            MInfo.date_of_entry = info.date_of_entry;
            MInfo.symp_onset = info.symp_onset;
            MInfo.travel_date = info.travel_date;
            MInfo.sex = info.sex;
            MInfo.payment_status = info.payment_status;
            MInfo.blood_group = info.blood_group;
            MInfo.patient_status = info.patient_status;
            MInfo.travel_outside_n_days = info.travel_outside_n_days;
            MInfo.zika_close = info.zika_close;
            MInfo.rash = info.rash;
            MInfo.joint_pain = info.joint_pain;
            MInfo.joint_swell = info.joint_swell;
            MInfo.red_eyes = info.red_eyes;
            MInfo.muscle_pain = info.muscle_pain;
            MInfo.headache = info.headache;
            MInfo.vomit = info.vomit;
            MInfo.sign_oth = info.sign_oth;
            MInfo.copd = info.copd;
            MInfo.asthma = info.asthma;
            MInfo.intertitial_lung_disease = info.intertitial_lung_disease;
            MInfo.dm = info.dm;
            MInfo.ihd = info.ihd;
            MInfo.htn = info.htn;
            MInfo.ckd = info.ckd;
            MInfo.cld = info.cld;
            MInfo.malignancy = info.malignancy;
            MInfo.on_steriod_therapy = info.on_steriod_therapy;
            MInfo.pregnancy = info.pregnancy;
            MInfo.urine = info.urine;
            MInfo.blood = info.blood;
            MInfo.serum = info.serum;
            MInfo.csf = info.csf;
            MInfo.rtpcr_dzc = info.rtpcr_dzc;
            MInfo.dengue_ns1 = info.dengue_ns1;
            MInfo.antidengue_igm_igh = info.antidengue_igm_igh;
            // Launched after the copies so the new screen sees the complete record.
            ctx.startActivity(new Intent(ctx, InfoActivity.class));
        }
    };

}
