/*
 * Uses SignedInActivity without a screen name, showing just the signed-in line.
 */
package co.valmera.app.ui.student.home

import co.valmera.app.ui.base.SignedInActivity

class StudentHomeActivity : SignedInActivity()
