package co.valmera.app.data.model.base;

import java.util.ArrayList;

/** The surveys open to the user now. */
public class ActiveSurveyData {
    private ArrayList<Survey> surveys;

    public ArrayList<Survey> getSurveys() { return surveys; }

    public static class Survey {
        private String title;

        public String getTitle() { return title; }
    }
}
