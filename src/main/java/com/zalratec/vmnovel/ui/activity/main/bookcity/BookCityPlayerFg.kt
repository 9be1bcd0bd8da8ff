package com.zalratec.vmnovel.ui.activity.main.bookcity

import androidx.fragment.app.Fragment

/** The audiobook tab. */
class BookCityPlayerFg : Fragment()
