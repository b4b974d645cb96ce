package config

import co.valmera.app.R
import co.valmera.app.ValmeraApplication

/** The organisation this app is built for (the org_code and org_id resources). */
object OrgConfig {
    fun getOrgCode(): String = ValmeraApplication.context.getString(R.string.org_code)

    fun getOrgId(): String = ValmeraApplication.context.getString(R.string.org_id)
}
