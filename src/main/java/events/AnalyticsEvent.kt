/*
 * Names analytics events; each carries the string id it is reported under.
 */
package events

enum class AnalyticsEvent(val eventId: String) {
    APP_LAUNCH("app_launch"),
}
