/*
 * Holds a single record in static fields shared by the whole process, so only one record is
 * current at a time and any class can read or overwrite it. ListRecAdapter fills every field from
 * a tapped Info just before starting InfoActivity. clear() sets every field back to the same
 * defaults the initializers give, so a cleared MInfo matches a new Info.
 */
package brarivex.shakawat.laboratorysamplecollection.models;

public class MInfo {
    /**
     * Static, so there is one copy for the process and no instance is ever needed; each write
     * replaces the value every reader sees.
     */
    public static String id = "";
    public static String caseid = "";
    public static String institute_or_hospital = "";
    public static String department = "";
    public static String name_of_patient = "";
    public static String age_year = "";
    public static String age_month = "";
    public static String occupation = "";
    public static String phone_no = "";
    public static String address = "";
    public static String email = "";
    public static String passport = "";
    public static String refered_by = "";
    public static String travel_location = "";
    public static String zika_close_details = "";
    public static String others_combrb = "";
    public static String other_type = "";

    public static String date_of_entry = "";
    public static String symp_onset = "";
    public static String travel_date = "";
    /**
     * Uses the same coding as Info.sex, which the adapter shows as Male for 1 and Female
     * otherwise.
     */
    public static int sex = 0;
    public static int payment_status = 0;
    public static String blood_group = "";

    public static int patient_status = 0;
    public static int travel_outside_n_days = 0;
    public static int zika_close = 0;

    public static int rash = 0;
    public static int joint_pain = 0;
    public static int joint_swell = 0;
    public static int red_eyes = 0;
    public static int muscle_pain = 0;
    public static int headache = 0;
    public static int vomit = 0;
    public static String sign_oth = "";

    public static int copd = 0;
    public static int asthma = 0;
    public static int intertitial_lung_disease = 0;
    public static int dm = 0;
    public static int ihd = 0;
    public static int htn = 0;
    public static int ckd = 0;
    public static int cld = 0;
    public static int malignancy = 0;
    public static int on_steriod_therapy = 0;
    public static int pregnancy = 0;

    public static int urine = 0;
    public static int blood = 0;
    public static int serum = 0;
    public static int csf = 0;

    public static int rtpcr_dzc = 0;
    public static int dengue_ns1 = 0;
    public static int antidengue_igm_igh = 0;

    /**
     * Resets all fields in place. Any field added above must also be reset here, or a value from
     * the previous record carries into the next one.
     */
    public static void clear(){
        id = "";
        caseid = "";
        institute_or_hospital = "";
        department = "";
        name_of_patient = "";
        age_year = "";
        age_month = "";
        occupation = "";
        phone_no = "";
        address = "";
        email = "";
        passport = "";
        refered_by = "";
        travel_location = "";
        zika_close_details = "";
        others_combrb = "";
        other_type = "";

        date_of_entry = "";
        symp_onset = "";
        travel_date = "";
        // Ints go back to 0 and strings to empty, the same values as the declarations, so state
        // after clear() equals state at class load.
        sex = 0;
        payment_status = 0;
        blood_group = "";

        patient_status = 0;
        travel_outside_n_days = 0;
        zika_close = 0;

        rash = 0;
        joint_pain = 0;
        joint_swell = 0;
        red_eyes = 0;
        muscle_pain = 0;
        headache = 0;
        vomit = 0;
        sign_oth = "";

        copd = 0;
        asthma = 0;
        intertitial_lung_disease = 0;
        dm = 0;
        ihd = 0;
        htn = 0;
        ckd = 0;
        cld = 0;
        malignancy = 0;
        on_steriod_therapy = 0;
        pregnancy = 0;

        urine = 0;
        blood = 0;
        serum = 0;
        csf = 0;

        rtpcr_dzc = 0;
        dengue_ns1 = 0;
        // This is the last field in both Info and MInfo, so the reset list ends here.
        antidengue_igm_igh = 0;
    }
}
