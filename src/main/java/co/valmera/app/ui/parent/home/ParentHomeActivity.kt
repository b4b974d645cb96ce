/*
 * Uses SignedInActivity with no screen name, so only the signed-in line shows.
 */
package co.valmera.app.ui.parent.home

import co.valmera.app.ui.base.SignedInActivity

class ParentHomeActivity : SignedInActivity()
