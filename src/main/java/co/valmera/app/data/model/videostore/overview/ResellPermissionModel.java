/*
 * A class with no fields or methods, so it carries no data.
 */
package co.valmera.app.data.model.videostore.overview;

public class ResellPermissionModel {
}
