package co.valmera.app.data.model.common

/** The user's country; countryISO is its dialling code, e.g. "+91". */
class CountryDetails(val countryISO: String?)
