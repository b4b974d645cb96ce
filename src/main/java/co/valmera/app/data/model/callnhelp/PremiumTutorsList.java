package co.valmera.app.data.model.callnhelp;

import java.util.ArrayList;

/** The numbers a call-back can be asked for. */
public class PremiumTutorsList {
    private ArrayList<PremiumTutor> tutorsList;

    public ArrayList<PremiumTutor> getTutorsList() { return tutorsList; }

    public static class PremiumTutor {
        private String mobile;

        public String getMobile() { return mobile; }
    }
}
