package com.zalratec.vmnovel.ui.activity.main.rank

import androidx.fragment.app.Fragment

/** The rank tab as a grid of titles and books. */
class Rank2Fg : Fragment()
