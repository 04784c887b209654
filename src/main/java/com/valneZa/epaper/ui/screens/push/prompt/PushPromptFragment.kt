package com.valneZa.epaper.ui.screens.push.prompt

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import com.valneZa.epaper.domain.pushes.PushManager
import com.valneZa.h24.epaper.R
import dagger.android.support.DaggerFragment
import javax.inject.Inject

/**
 * Invites the user to allow push notifications. "Yes" asks for the permission; either answer
 * removes the prompt.
 */
class PushPromptFragment : DaggerFragment() {

    @Inject lateinit var pushManager: PushManager

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = requireContext()
        val padding = (16 * resources.displayMetrics.density).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                text = getString(R.string.push_prompt_message)
                gravity = Gravity.CENTER
            })
            addView(Button(context).apply {
                text = getString(R.string.Yes)
                setOnClickListener {
                    pushManager.pushPermissionRequest(requireActivity())
                    close()
                }
            })
            addView(Button(context).apply {
                text = getString(R.string.No)
                setOnClickListener { close() }
            })
        }
    }

    private fun close() {
        if (!parentFragmentManager.isStateSaved) {
            parentFragmentManager.beginTransaction().remove(this).commit()
        }
    }
}
