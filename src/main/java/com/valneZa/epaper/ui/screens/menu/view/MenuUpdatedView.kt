/*
 * Hosts the side menu as a LinearLayout whose collaborators are injected from the MainActivity it
 * runs in, so it can only be inflated with that activity as its context. After inflation it wires
 * a MenuAdapter into the list and fills it. It refills the list whenever it becomes visible or
 * updateMenu is called. Taps travel from the adapter's callback through onMenuItemClick and
 * onTypeClick to the navigators, the login controller or the close listener set by the host.
 */
package com.valneZa.epaper.ui.screens.menu.view

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import ch.valneza.unity.piano.domain.oidc.OIDCLoginController
import com.valneZa.epaper.config.targets.TargetConstants
import com.valneZa.epaper.domain.firebase.FirebaseConfigValuesProvider
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.navigators.EditionNavigator
import com.valneZa.epaper.ui.navigators.MenuNavigator
import com.valneZa.epaper.ui.screens.menu.domain.MenuItemsProvider
import com.valneZa.epaper.ui.screens.menu.model.RefinedMenu
import com.valneZa.epaper.ui.screens.menu.model.SettingsType
import com.valneZa.h24.epaper.databinding.ViewMenuBinding
import javax.inject.Inject

/**
 * The side menu of the main screen: the entries of MenuItemsProvider in a list, the FAQ / terms /
 * privacy links below it and a close button. Taps go to the navigators.
 */
class MenuUpdatedView(context: Context, attrs: AttributeSet?) : LinearLayout(context, attrs) {

    /**
     * Filled by the injector in init, before onFinishInflate first reads them.
     */
    @Inject lateinit var menuItemsProvider: MenuItemsProvider
    @Inject lateinit var navigator: MenuNavigator
    @Inject lateinit var editionNavigator: EditionNavigator
    @Inject lateinit var oidcLoginController: OIDCLoginController
    @Inject lateinit var firebaseConfigValuesProvider: FirebaseConfigValuesProvider
    @Inject lateinit var targetConstants: TargetConstants

    /**
     * Set only in onFinishInflate; the isInitialized checks keep earlier calls from touching it.
     */
    private lateinit var binding: ViewMenuBinding
    private val menuAdapter = MenuAdapter { onMenuItemClick(it) }
    private val mainHandler = Handler(Looper.getMainLooper())
    /**
     * While it is null, the close button and the close after logout have no effect.
     */
    private var closeMenuListener: (() -> Unit)? = null

    /**
     * Runs before any inflation callback, so the fields are ready by the time refreshMenu uses
     * them.
     */
    init {
        (context as MainActivity).menuUpdatedInjector.injectMembers(this)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = ViewMenuBinding.bind(this)
        binding.vmRecyclerView.layoutManager = LinearLayoutManager(context)
        binding.vmRecyclerView.adapter = menuAdapter
        binding.vmCloseButton.setOnClickListener { closeMenuListener?.invoke() }
        refreshMenu()
    }

    /**
     * Rebuilds the entries each time the menu is opened, so it shows the current state.
     */
    override fun onVisibilityChanged(changedView: View, visibility: Int) {
        super.onVisibilityChanged(changedView, visibility)
        // The callback also fires when an ancestor changes visibility and can come before
        // inflation has finished; these checks filter out both cases.
        if (changedView == this && visibility == View.VISIBLE && ::binding.isInitialized) {
            refreshMenu()
        }
    }

    /**
     * Reads a fresh list from the provider and re-initializes the bottom panel, so both show
     * current values.
     */
    private fun refreshMenu() {
        menuAdapter.setItems(menuItemsProvider.getList())
        binding.vmBottomPanel.root.initView(firebaseConfigValuesProvider, navigator, targetConstants)
    }

    /**
     * May be called from any thread; the list is rebuilt on the main thread.
     */
    fun updateMenu() {
        // Before inflation there is nothing to update, and onFinishInflate fills the list anyway.
        if (!::binding.isInitialized) {
            return
        }
        // The adapter and views are changed on the main thread, so calls from other threads are
        // posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            refreshMenu()
        } else {
            mainHandler.post { refreshMenu() }
        }
    }

    fun openArchiveScreen() {
        navigator.openArchiveActivity()
    }

    fun setCloseMenuListener(listener: () -> Unit) {
        closeMenuListener = listener
    }

    /**
     * Header taps never arrive because headers have no listener; that branch only completes the
     * when.
     */
    private fun onMenuItemClick(item: RefinedMenu) {
        when (item) {
            is RefinedMenu.MenuInfoWithButtonItem -> onTypeClick(item.type, item.title, null)
            is RefinedMenu.MenuItem -> onTypeClick(item.type, item.title, null)
            is RefinedMenu.MenuSubItem -> onTypeClick(item.type, item.title, item.link)
            is RefinedMenu.MenuHeaderItem -> Unit
            RefinedMenu.MenuDetailedItem -> navigator.openMyAccountWebPage()
            // After logout the menu closes, if a close listener is set.
            RefinedMenu.MenuLogoutItem -> {
                oidcLoginController.onLogout()
                closeMenuListener?.invoke()
            }
        }
    }

    private fun onTypeClick(type: SettingsType, title: String, link: String?) {
        when (type) {
            // The subscription offers, for the newest edition of the main list.
            SettingsType.OPEN_ABO -> editionNavigator.openPurchasePageModel(MainActivity.firstAvailableEdition)
            SettingsType.LOGIN -> navigator.openLoginWebPage()
            SettingsType.ARCHIVE -> openArchiveScreen()
            SettingsType.SETTINGS -> navigator.openSettingsActivity()
            SettingsType.CONTACTS -> navigator.openContactsActivity()
            SettingsType.NEWS_APP -> navigator.openLinkedNewsAppGooglePlayPage()
            // The header is identified to the provider by its title, and the list is then rebuilt
            // to show the toggled state.
            SettingsType.EXPAND_HEADER -> {
                menuItemsProvider.onToggleExpand(title)
                refreshMenu()
            }
            // A null or empty link opens nothing.
            SettingsType.EXTERNAL_LINK -> if (!link.isNullOrEmpty()) {
                navigator.openWebViewActivity(link)
            }
        }
    }
}
