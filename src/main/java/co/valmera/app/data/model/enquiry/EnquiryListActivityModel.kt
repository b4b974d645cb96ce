package co.valmera.app.data.model.enquiry

/** An enquiry (the enquirer's name and mobile, its status) with its activities. */
class EnquiryListActivityModel(val name: String?, val mobile: String?, val status: String?,
                               val activities: ArrayList<EnquiryActivity>?)
