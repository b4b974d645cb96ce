package co.valmera.app.data.model.jwplayer;

/** What the player stored about the last watched content (a view count or a playback position). */
public class SubscriberData {
    private Integer courseId;
    private Integer contentId;
    private Integer contentType;
    private String activityType;
    private Integer sourceType;
    private Long duration;
    private Long lastSeek;

    public Integer getCourseId() { return courseId; }
    public Integer getContentId() { return contentId; }
    public Integer getContentType() { return contentType; }
    public String getActivityType() { return activityType; }
    public Integer getSourceType() { return sourceType; }
    public Long getDuration() { return duration; }
    public Long getLastSeek() { return lastSeek; }
}
