package co.valmera.app.data.model.splash;

public class OrgSettingsResponse {
}
