package co.valmera.app.data.model.feedback;

import java.util.ArrayList;

/** The feedback question to ask, with its answer options. */
public class CustomerFeedbackResponseModel {
    private CustomerFeedbackModel customerFeedbackModel;

    public CustomerFeedbackModel getCustomerFeedbackModel() { return customerFeedbackModel; }

    public static class CustomerFeedbackModel {
        private ArrayList<String> options;

        public ArrayList<String> getOptions() { return options; }
    }
}
