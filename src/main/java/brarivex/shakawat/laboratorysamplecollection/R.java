package brarivex.shakawat.laboratorysamplecollection;

public final class R {
  private R() {
  }

  public static final class array {
    public static int blood_group_list = 2130903040;

    public static int patstatus_list = 2130903041;

    public static int pstatus_list = 2130903042;

    public static int sex_list = 2130903043;

    public static int yn = 2130903044;

    private array() {
    }
  }

  public static final class color {
    public static int black = 2131099681;

    public static int dark_yellow = 2131099696;

    public static int grey = 2131099743;

    public static int ic_launcher_background = 2131099746;

    public static int orange = 2131100403;

    public static int pink = 2131100404;

    public static int purple_200 = 2131100413;

    public static int purple_500 = 2131100414;

    public static int purple_700 = 2131100415;

    public static int red = 2131100416;

    public static int sky_blue = 2131100423;

    public static int teal_200 = 2131100430;

    public static int teal_700 = 2131100431;

    public static int white = 2131100434;

    private color() {
    }
  }

  public static final class dimen {
    public static int dimen_16dp = 2131165326;

    public static int dimen_2dp = 2131165327;

    public static int dimen_4dp = 2131165328;

    public static int margin = 2131165732;

    public static int row_gap = 2131165983;

    private dimen() {
    }
  }

  public static final class drawable {
    public static int ic_launcher_background = 2131230865;

    public static int ic_launcher_foreground = 2131230866;

    public static int iedcr_logo = 2131230875;

    public static int plus1 = 2131230949;

    private drawable() {
    }
  }

  public static final class id {
    public static int activity_head = 2131296327;

    public static int address = 2131296329;

    public static int age = 2131296330;

    public static int age_month = 2131296331;

    public static int age_year = 2131296332;

    public static int antidengue_igm_igh = 2131296342;

    public static int asthma = 2131296345;

    public static int blood = 2131296359;

    public static int blood_group = 2131296360;

    public static int cald = 2131296368;

    public static int caseid = 2131296372;

    public static int ckd = 2131296385;

    public static int cld = 2131296386;

    public static int copd = 2131296402;

    public static int crt_at = 2131296406;

    public static int csf = 2131296407;

    public static int date_of_entry = 2131296412;

    public static int dengue_ns1 = 2131296419;

    public static int department = 2131296420;

    public static int dm = 2131296435;

    public static int email = 2131296453;

    public static int fab = 2131296463;

    public static int fever = 2131296465;

    public static int headache = 2131296490;

    public static int heading = 2131296492;

    public static int htn = 2131296500;

    public static int ihd = 2131296506;

    public static int institute_or_hospital = 2131296512;

    public static int intertitial_lung_disease = 2131296513;

    public static int joint_pain = 2131296518;

    public static int joint_swell = 2131296519;

    public static int list_label = 2131296532;

    public static int logout = 2131296533;

    public static int main = 2131296535;

    public static int malignancy = 2131296536;

    public static int mob = 2131296565;

    public static int muscle_pain = 2131296597;

    public static int name = 2131296598;

    public static int name_of_patient = 2131296599;

    public static int occupation = 2131296618;

    public static int on_steriod_therapy = 2131296622;

    public static int other_type = 2131296637;

    public static int others_combrb = 2131296638;

    public static int pBar = 2131296642;

    public static int pass = 2131296649;

    public static int passport = 2131296650;

    public static int patient_status = 2131296654;

    public static int payment_status = 2131296655;

    public static int phone_no = 2131296658;

    public static int pregnancy = 2131296662;

    public static int rash = 2131296667;

    public static int rec = 2131296669;

    public static int red_eyes = 2131296671;

    public static int refered_by = 2131296672;

    public static int rtpcr_dzc = 2131296681;

    public static int search = 2131296692;

    public static int search_bar = 2131296694;

    public static int serum = 2131296706;

    public static int sex = 2131296707;

    public static int sign_oth = 2131296714;

    public static int submit = 2131296745;

    public static int symp_onset = 2131296748;

    public static int travel_date = 2131296797;

    public static int travel_date_row = 2131296798;

    public static int travel_location = 2131296799;

    public static int travel_location_row = 2131296800;

    public static int travel_outside_n_days = 2131296801;

    public static int txt = 2131296803;

    public static int uni_id = 2131296805;

    public static int urine = 2131296809;

    public static int user_id = 2131296811;

    public static int vomit = 2131296822;

    public static int zika_close = 2131296832;

    public static int zika_close_details = 2131296833;

    public static int zika_close_details_row = 2131296834;

    public static int zika_close_row = 2131296835;

    private id() {
    }
  }

  public static final class layout {
    public static int activity_info = 2131492892;

    public static int activity_list = 2131492893;

    public static int activity_main = 2131492894;

    public static int cld_view = 2131492895;

    public static int custom_list = 2131492897;

    private layout() {
    }
  }

  public static final class mipmap {
    public static int ic_launcher = 2131623936;

    public static int ic_launcher_foreground = 2131623937;

    public static int ic_launcher_round = 2131623938;

    private mipmap() {
    }
  }

  public static final class string {
    public static int app_name = 2131755036;

    private string() {
    }
  }

  public static final class style {
    public static int Base_Theme_LaboratorySampleCollection = 2131820633;

    public static int Theme_LaboratorySampleCollection = 2131821096;

    private style() {
    }
  }

  public static final class xml {
    public static int backup_rules = 2131951616;

    public static int data_extraction_rules = 2131951617;

    private xml() {
    }
  }
}
