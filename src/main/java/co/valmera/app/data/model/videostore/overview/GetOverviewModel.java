/*
 * Names three progress states, from not started through in progress to completed.
 */
package co.valmera.app.data.model.videostore.overview;

public class GetOverviewModel {
    public enum States { NOT_STARTED, IN_PROGRESS, COMPLETED }
}
