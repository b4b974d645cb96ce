/*
 * Declares no fields or methods, so an instance holds no settings.
 */
package co.valmera.app.data.model.batch.settings;

public class BatchTabsOrderSettings {
}
