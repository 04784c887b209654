package com.valneZa.epaper.ui.activities

import android.os.Bundle
import android.view.LayoutInflater
import androidx.viewbinding.ViewBinding
import com.valneZa.epaper.EPApplication
import com.valneZa.epaper.domain.analytics.FirebaseStatisticsManager

/**
 * A screen whose content is one view binding, inflated and set as content view in onCreate before
 * the subclass's own onCreate code runs. A non-empty screen name is tracked on every resume.
 */
abstract class ViewBindingBaseActivity<VB : ViewBinding> : BaseActivity() {

    abstract val bindingInflater: (LayoutInflater) -> VB

    var binding: VB? = null
        private set

    open var screenName: String = ""

    /**
     * Taken from the app graph, not injected, so subclasses' generated injectors stay limited to
     * their own fields.
     */
    val firebaseStatisticsManager: FirebaseStatisticsManager by lazy {
        (application as EPApplication).appComponent.firebaseStatisticsManager()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        bindingInflater(layoutInflater).let {
            binding = it
            setContentView(it.root)
        }
    }

    override fun onResume() {
        super.onResume()
        if (screenName.isNotEmpty()) {
            firebaseStatisticsManager.screenView(screenName)
        }
    }
}
