/*
 * Holds one record as public mutable fields with no behavior. ListRecAdapter reads it to fill a
 * list row and copies each field, by matching name, into MInfo's static fields.
 */
package brarivex.shakawat.laboratorysamplecollection.models;

public class Info {
    /**
     * String fields start as empty strings rather than null, so the adapter's label concatenation
     * has text to join.
     */
    public String id = "";
    public String caseid = "";
    public String institute_or_hospital = "";
    public String department = "";
    public String name_of_patient = "";
    public String age_year = "";
    public String age_month = "";
    public String occupation = "";
    public String phone_no = "";
    public String address = "";
    public String email = "";
    public String passport = "";
    public String refered_by = "";
    public String travel_location = "";
    public String zika_close_details = "";
    public String others_combrb = "";
    public String other_type = "";
    public String date_of_entry = "";
    public String symp_onset = "";
    public String travel_date = "";
    /**
     * The adapter shows 1 as Male and any other value as Female.
     */
    public int sex = 0;
    public int payment_status = 0;
    public String blood_group = "";

    /**
     * Int fields default to 0. Their meaning beyond that is not read anywhere in this adapter.
     */
    public int patient_status = 0;
    public int travel_outside_n_days = 0;
    public int zika_close = 0;

    public int rash = 0;
    public int joint_pain = 0;
    public int joint_swell = 0;
    public int red_eyes = 0;
    public int muscle_pain = 0;
    public int headache = 0;
    public int vomit = 0;
    public String sign_oth = "";

    public int copd = 0;
    public int asthma = 0;
    public int intertitial_lung_disease = 0;
    public int dm = 0;
    public int ihd = 0;
    public int htn = 0;
    public int ckd = 0;
    public int cld = 0;
    public int malignancy = 0;
    public int on_steriod_therapy = 0;
    public int pregnancy = 0;

    public int urine = 0;
    public int blood = 0;
    public int serum = 0;
    public int csf = 0;

    /**
     * Fields mirror MInfo name for name. A new field here needs a matching static in MInfo, a
     * reset in MInfo.clear and a copy line in the adapter's click listener.
     */
    public int rtpcr_dzc = 0;
    public int dengue_ns1 = 0;
    public int antidengue_igm_igh = 0;
}
