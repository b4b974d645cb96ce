/*
 * Declares no fields or methods, so an instance holds no data.
 */
package co.valmera.app.data.model.jwplayer;

public class HelpVideoData {
}
