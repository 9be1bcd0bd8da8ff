package com.zalratec.vmnovel.ui.activity.main.bookcity

import androidx.fragment.app.Fragment

/** The book-city tab. */
open class BookCityFg : Fragment()

class BookCity2Fg : BookCityFg()
class BookCity3Fg : BookCityFg()
class BookCity4Fg : BookCityFg()
class BookCity5Fg : BookCityFg()
