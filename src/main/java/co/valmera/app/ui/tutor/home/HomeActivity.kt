package co.valmera.app.ui.tutor.home

import co.valmera.app.ui.base.SignedInActivity

class HomeActivity : SignedInActivity()
