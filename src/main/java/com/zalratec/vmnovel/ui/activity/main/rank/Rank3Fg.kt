package com.zalratec.vmnovel.ui.activity.main.rank

import androidx.fragment.app.Fragment

/** The rank tab with boy / girl ranks. */
open class Rank3Fg : Fragment()

class Rank5Fg : Rank3Fg()
class Rank6Fg : Rank3Fg()
