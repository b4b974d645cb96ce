/*
 * Holds the backend's update verdict under forceUpdate: whether a newer version exists, whether it
 * is mandatory, and a message to show.
 */
package co.valmera.app.data.model.base;

/** The backend's verdict on this app version. */
public class ForceUpdateModel {
    private ForceUpdate forceUpdate;

    public ForceUpdate getForceUpdate() { return forceUpdate; }

    public static class ForceUpdate {
        /**
         * Unset flags read as false.
         */
        private boolean isUpdateAvailable;
        private boolean isForceUpdate;
        private String message;

        public boolean isUpdateAvailable() { return isUpdateAvailable; }
        public boolean isForceUpdate() { return isForceUpdate; }
        public String getMessage() { return message; }
    }
}
