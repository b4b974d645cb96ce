package co.valmera.app.data.model.antmedia;

import co.valmera.app.data.model.common.deeplink.DeeplinkModel;

/** Where a trial class is joined, and the course it was requested for. */
public class TrialClassDeeplinkDataModel {
    private DeeplinkModel deeplink;
    private Integer courseId;

    public DeeplinkModel getDeeplink() { return deeplink; }
    public Integer getCourseId() { return courseId; }
    public void setCourseId(Integer courseId) { this.courseId = courseId; }
}
