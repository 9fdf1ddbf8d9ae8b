/*
 * Start screen whose single button moves to the main screen.
 */
package com.jalrilio.openbleam.app.home

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.fragment.app.Fragment
import androidx.navigation.NavOptions
import androidx.navigation.fragment.findNavController
import com.jalrilio.www.reader.R

class HomeFragment : Fragment() {

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? =
            inflater.inflate(R.layout.home_frag, container, false)

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        view.findViewById<Button>(R.id.button_home_start).setOnClickListener {
            // Popping up to and including home_screen removes it from the back stack. Back from
            // the main screen therefore does not return here.
            val options = NavOptions.Builder().setPopUpTo(R.id.home_screen, true).build()
            findNavController().navigate(R.id.main_screen, null, options)
        }
    }
}
