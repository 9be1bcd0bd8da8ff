/*
 * Hosts PlayerFg as a child fragment inside a FrameLayout built in code, so the tab needs no
 * layout file.
 */
package com.zalratec.vmnovel.ui.activity.main.bookcity

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import com.zalratec.vmnovel.R
import com.zalratec.vmnovel.ui.activity.main.player.PlayerFg

/** The audiobook tab: it shows PlayerFg. */
class BookCityPlayerFg : Fragment() {
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FrameLayout(inflater.context).apply { id = R.id.flContainer }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // Only on first creation: after a restore the child fragment manager brings back its
        // PlayerFg itself, and adding again would stack a second one.
        if (savedInstanceState == null) childFragmentManager.beginTransaction().add(R.id.flContainer, PlayerFg.newInstance()).commit()
    }
}
