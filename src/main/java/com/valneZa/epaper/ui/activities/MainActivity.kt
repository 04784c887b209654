/*
 * Runs the main screen: a list of editions for the selected region, a region picker, a side menu,
 * a login bar and a footer. onCreate wires the views and starts MainScreenEditionsLoader, whose
 * listener callbacks add loading rows, editions, regions and footer state on the UI thread. Phones
 * put everything in one RecyclerView through groupAdapter, while tablets use separate adapters for
 * regions and the footer. Tapping a region resets the shown editions and asks the loader for that
 * region's content. onDestroy unregisters the receiver and detaches every collaborator that
 * onCreate attached.
 */
package com.valneZa.epaper.ui.activities

import android.annotation.SuppressLint
import android.content.Intent
import android.content.IntentFilter
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import ch.valneza.unity.piano.misc.isTablet
import com.valneZa.epaper.data.models.local.RefinedLightEdition
import com.valneZa.epaper.data.models.local.RegionModel
import com.valneZa.epaper.domain.RegionProvider
import com.valneZa.epaper.domain.account.paywall.PaywallSystemManager
import com.valneZa.epaper.domain.account.piano.C1ReLoginManager
import com.valneZa.epaper.domain.app.CheckRegionsRemovedManager
import com.valneZa.epaper.domain.app.ForceUpdateManager
import com.valneZa.epaper.domain.dynamiclinks.DynamicLinksHandler
import com.valneZa.epaper.domain.emergency.EmergencyModeController
import com.valneZa.epaper.domain.inapp.SubscriptionSuccessHandler
import com.valneZa.epaper.domain.internalmapstates.EPFirebaseEventsController
import com.valneZa.epaper.domain.pushes.PushManager
import com.valneZa.epaper.domain.subscriptions.SubscriptionsManager
import com.valneZa.epaper.misc.broadcastreceivers.NetworkChangeReceiver
import com.valneZa.epaper.misc.helpers.L
import com.valneZa.epaper.misc.ui.logger.UILoggerController
import com.valneZa.epaper.misc.utils.BaseHandlerUtils
import com.valneZa.epaper.ui.activities.controllers.PianoContainerController
import com.valneZa.epaper.ui.adapters.MainGroupAdapter
import com.valneZa.epaper.ui.adapters.dividers.DividerItemDecoration
import com.valneZa.epaper.ui.adapters.items.LoadingItem
import com.valneZa.epaper.ui.adapters.items.edition.OverviewFooterItem
import com.valneZa.epaper.ui.adapters.items.region.RegionItem
import com.valneZa.epaper.ui.customElements.ExpandableHeader
import com.valneZa.epaper.ui.customElements.LoginBar
import com.valneZa.epaper.ui.customElements.editions.EditionsViewContainer
import com.valneZa.epaper.ui.navigators.MenuNavigator
import com.valneZa.epaper.ui.processing.MainActivityAuthProcessing
import com.valneZa.epaper.ui.processing.MainScreenEditionsLoader
import com.valneZa.epaper.ui.screens.menu.view.MenuUpdatedView
import com.valneZa.h24.epaper.R
import com.valneZa.h24.epaper.databinding.ActivityMainBinding
import com.microsoft.appcenter.AppCenter
import com.microsoft.appcenter.analytics.Analytics
import com.microsoft.appcenter.crashes.Crashes
import com.xwray.groupie.OnItemClickListener
import com.xwray.groupie.ViewHolder
import dagger.MembersInjector
import javax.inject.Inject
import timber.log.Timber

class MainActivity : ViewBindingBaseActivity<ActivityMainBinding>() {

    /**
     * These injectors fill objects that are created outside Dagger;
     * pianoContainerControllerInjector fills the controller built in the field below during
     * onCreate.
     */
    @Inject lateinit var loginBarInjector: MembersInjector<LoginBar>
    @Inject lateinit var menuUpdatedInjector: MembersInjector<MenuUpdatedView>
    @Inject lateinit var pianoContainerControllerInjector: MembersInjector<PianoContainerController>

    @Inject lateinit var editionsViewContainer: EditionsViewContainer
    @Inject lateinit var pushManager : PushManager
    @Inject lateinit var mainScreenEditionsLoader: MainScreenEditionsLoader
    @Inject lateinit var dynamicLinksHandler: DynamicLinksHandler
    @Inject lateinit var mainActivityAuthProcessing: MainActivityAuthProcessing
    @Inject lateinit var handlerUtils: BaseHandlerUtils
    @Inject lateinit var subscriptionSuccessHandler: SubscriptionSuccessHandler
    @Inject lateinit var c1ReLoginManager: C1ReLoginManager
    @Inject lateinit var checkRegionsRemovedManager: CheckRegionsRemovedManager
    @Inject lateinit var paywallSystemManager: PaywallSystemManager
    @Inject lateinit var forceUpdateManager : ForceUpdateManager
    @Inject lateinit var navigator: MenuNavigator
    @Inject lateinit var regionProvider: RegionProvider
    @Inject lateinit var subscriptionsManager: SubscriptionsManager
    @Inject lateinit var emergencyModeController: EmergencyModeController
    @Inject lateinit var firebaseEventsController : EPFirebaseEventsController
    @Inject lateinit var uiLoggerController: UILoggerController
    @Inject lateinit var networkChangeReceiver:NetworkChangeReceiver

    /**
     * Assigned in initRecyclerView. On tablets it ends up wrapping regionAdapter; on phones it
     * wraps groupAdapter.
     */
    lateinit var expandableHeader: ExpandableHeader
    /**
     * Always holds the editions section. On phones it also carries the region header, the footer
     * and the paging loading row.
     */
    var groupAdapter = MainGroupAdapter<ViewHolder>()
    private var regionAdapter: MainGroupAdapter<ViewHolder>? = null
    private var footerAdapter: MainGroupAdapter<ViewHolder>? = null
    /**
     * Non-null only while a loading row for a page after the first is in groupAdapter, so at most
     * one such row exists.
     */
    var loadingItem: LoadingItem? = null
    private lateinit var menuViewGroup: MenuUpdatedView
    private lateinit var footer: OverviewFooterItem
    /**
     * Built at construction but not usable until onCreate injects its members and calls init.
     */
    var pianoContainerController = PianoContainerController()
    /**
     * The last orientation seen, which lets tablets detect a rotation in onConfigurationChanged.
     */
    private var orientation: Int? = null

    override var screenName: String = "home"

    companion object {

        const val PURCHASE_ACTIVITY_REQUEST = 100
        const val ARCHIVE_ACTIVITY_REQUEST = 200
        const val INTRO_SCREEN_LAST_POSITION = "INTRO_SCREEN_LAST_POSITION"

        private const val OPEN_LOGIN_BAR_DELAY = 200L

        /**
         * This lives in the companion object, so it is shared by every instance and survives
         * recreate().
         */
        var firstAvailableEdition: RefinedLightEdition? = null
    }

    override val bindingInflater: (LayoutInflater) -> ActivityMainBinding
        get() = ActivityMainBinding::inflate

    /**
     * The order matters. initRecyclerView assigns footer and setLayoutElements assigns
     * menuViewGroup, and both are lateinit, so initFooter and the emergency listener must run
     * after them. The editions section must also be added to the adapter before any saved state is
     * restored.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        pianoContainerControllerInjector.injectMembers(pianoContainerController)

        // The preview view is handed to the container only when the binding has one.
        binding?.editionPreview?.let {
            Timber.d("recreate edition preview "+isTablet())
            editionsViewContainer.setEditionPreview(it)
        }

        orientation = resources.configuration.orientation

        // The receiver is registered for connectivity changes here and unregistered in onDestroy.
        registerReceiver(networkChangeReceiver, IntentFilter().apply {
            addAction("android.net.conn.CONNECTIVITY_CHANGE")
        })

        initRecyclerView()
        setLayoutElements()
        initFooter()
        mainActivityAuthProcessing.onContentAvailable()

        mainScreenEditionsLoader.setLoadingStatusListener(loadingEditionsCallback)
        mainScreenEditionsLoader.loadContent()

        subscriptionSuccessHandler.attach()

        // When emergency mode changes, auth processing reruns, editions reload and the menu
        // refreshes. onDestroy clears this listener.
        emergencyModeController.setEmergencyListener {
            mainActivityAuthProcessing.onContentAvailable()
            mainScreenEditionsLoader.reloading()
            menuViewGroup.updateMenu()
        }

        // The flag is true for the launch intent here and false for intents that arrive through
        // onNewIntent.
        dynamicLinksHandler.handleFirebaseDynamicLinks(intent, true)
        setupAppCenter()

        pianoContainerController.init(this, R.id.amRootFrameLayout, isOpenedFromMainScreen = true)

        pushManager.requestPermissionsOnFirstAppStart(this)

        // Restoration runs only on recreation, after the editions section is already in
        // groupAdapter.
        savedInstanceState?.let {
            editionsViewContainer.restoreInstanceState(savedInstanceState)
        }
    }

    private fun initFooter() {
        footer.setContactClickListener { navigator.openContactsActivity() }
        footer.setArchiveClickListener { menuViewGroup.openArchiveScreen() }
    }

    /**
     * Sets up the lists. groupAdapter always backs amRecyclerView; the tablet branch adds separate
     * lists for regions and the footer.
     */
    private fun initRecyclerView() {
        groupAdapter.let { expandableHeader = ExpandableHeader(it) }

        val layoutmanager = LinearLayoutManager(this)
        binding?.amRecyclerView?.apply {
            layoutManager = layoutmanager
            adapter = groupAdapter
            // With no item animator, adding or removing rows such as the loading item changes the
            // list without animation.
            itemAnimator = null
        }

        if (isTablet()) {
            regionAdapter = MainGroupAdapter()
            regionAdapter?.let {
                expandableHeader = ExpandableHeader(it)
                binding?.rvRegions?.apply {
                    layoutManager = LinearLayoutManager(this.context)
                    adapter = it
                }
            }

            footerAdapter = MainGroupAdapter()
            binding?.rvFooter?.apply {
                layoutManager = LinearLayoutManager(this.context)
                adapter = footerAdapter
            }

            // footerAdapter was assigned a few lines above, so the !! does not throw here.
            footer = OverviewFooterItem(footerAdapter!!)

        } else {
            expandableHeader = ExpandableHeader(groupAdapter)
            footer = OverviewFooterItem(groupAdapter)
            // Only the phone list gets dividers.
            binding?.amRecyclerView?.addItemDecoration(DividerItemDecoration(this, R.drawable.divider))
        }

        groupAdapter.add(editionsViewContainer.getEditionsSection())

        // A region tap does several things in order. It drops any paging row, hides the preview
        // and resets the container so old editions vanish. It then stores the new default region,
        // updates the header and the removed-region check, and starts loading. The footer stays
        // hidden until onLoadingFinished reports editions again.
        val listener: OnItemClickListener = OnItemClickListener { item, view ->
            if (item is RegionItem) {
                loadingItem?.let {
                    groupAdapter.remove(it)
                    loadingItem = null
                }
                binding?.editionPreview?.root?.visibility = View.GONE
                editionsViewContainer.reset()
                regionProvider.updateDefaultRegion(item.region.regionId)
                expandableHeader.updateExpandableHeaderWithSelectedRegion(item.region)
                checkRegionsRemovedManager.checkRegionRemoved(item.region.regionId)
                mainScreenEditionsLoader.onRegionChanged(item.region)
                binding?.toolbar?.root?.updateRegionInfo()
                footer.hideFooter()
            }
        }

        // The listener goes on whichever adapter displays the RegionItems.
        if (isTablet()) {
            regionAdapter?.setOnItemClickListener(listener)
        } else {
            groupAdapter.setOnItemClickListener(listener)
        }
    }

    fun updateLoginBarVisibility(isUserLoggedIn: Boolean) {
        binding?.loginbar?.root?.visibility = if (isUserLoggedIn) View.GONE else View.VISIBLE
    }

    /**
     * These callbacks are wrapped in runOnUiThread, so the loader may invoke them from any thread.
     */
    private val loadingEditionsCallback = object : MainScreenEditionsLoader.LoadingStatusListener {
        override fun onLoadingStarted(page: Int) {
            runOnUiThread {
                // Page 0 is the first load and relies on progressBar instead. Later pages append a
                // single loading row, and the null check prevents a second one.
                if (page != 0 && loadingItem == null) {
                    LoadingItem().let {
                        loadingItem = it
                        groupAdapter.add(it)
                    }
                }
                footer.hideFooter()
            }
        }

        // When a page finishes loading, the progress spinner gives way to the list. An empty list
        // hides the footer and a non-empty one shows it. For example, page 0 returning nothing
        // hides the footer and sets firstAvailableEdition to null.
        override fun onLoadingFinished(page: Int, refinedEditionsList: List<RefinedLightEdition>) {
            runOnUiThread {
                binding?.progressBar?.visibility = View.GONE
                binding?.amRecyclerView?.visibility = View.VISIBLE

                editionsViewContainer.onEditionsLoaded(refinedEditionsList, true)

                if (refinedEditionsList.isEmpty()) {
                    footer.hideFooter()
                } else {
                    footer.onEditionsLoaded()
                }

                // Set by the first page of a region; an empty one sets it to null.
                if (page == 0) firstAvailableEdition = refinedEditionsList.firstOrNull()

                // Subscription product details are requested again after every finished page.
                subscriptionsManager.loadSubscriptionAboProductDetail()
            }
        }

        override fun onRegionsLoaded(regions: List<RegionModel>) {
            runOnUiThread {
                binding?.toolbar?.root?.updateRegionInfo()
                // The check receives the region flagged default, or an empty string when no region
                // has that flag.
                checkRegionsRemovedManager.checkRegionRemoved(regions.firstOrNull { regionModel -> regionModel.default }?.regionId ?: "")
                expandableHeader.addOrUpdateRegionElements(regions)
            }
        }
    }

    fun getMenuRecycleView() : RecyclerView? {
       return binding?.amRecyclerView
    }

    /**
     * When data is present, either a purchase or archive result carrying SHOULD_SHOW_LOGIN_BAR
     * closes the menu, and any result carrying SHOULD_OPEN_LOGIN_WEB_PAGE tries the login page.
     * The container receives every result, including those with null data.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        L.d("onActivityResult $requestCode $resultCode ${data?.toString()}")
        if (data != null) {
            if (requestCode == PURCHASE_ACTIVITY_REQUEST || requestCode == ARCHIVE_ACTIVITY_REQUEST) {
                if (data.hasExtra("SHOULD_SHOW_LOGIN_BAR")) {
                    hideMenuView()
                }
            }

            if(data.hasExtra("SHOULD_OPEN_LOGIN_WEB_PAGE")){
                openLoginWebPage()
            }
        }

        editionsViewContainer.onActivityResult(requestCode, resultCode, data)
    }

    /**
     * Back first closes an open menu. Otherwise the piano controller can consume it by returning
     * true, and only when it returns false does the default back behaviour run.
     */
    override fun onBackPressed() {
        if(binding?.menuView?.root?.visibility == View.VISIBLE) {
            hideMenuView()
        } else {
            if (pianoContainerController.onBackPressed()) {
                // handled by pianoContainerController
            } else {
                super.onBackPressed()
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        // Only tablets react here. A change in orientation stores the new value and recreates the
        // activity, so the tablet layout is inflated again; phones keep their current views.
        if (isTablet()) {
            if (orientation == null || orientation != newConfig.orientation) {
                orientation = newConfig.orientation
                recreate()
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. That case is ignored so the remaining teardown still runs.
        try {
            unregisterReceiver(networkChangeReceiver)
        } catch (e: IllegalArgumentException) {
            //do nothing
        }
        mainScreenEditionsLoader.onDestroy()
        editionsViewContainer.editionsViewContainerDestroyed()
        mainActivityAuthProcessing.onDestroy()
        dynamicLinksHandler.onDestroy()
        subscriptionSuccessHandler.detach()
        emergencyModeController.setEmergencyListener(null)
    }

    @SuppressLint("MissingSuperCall")
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Intents delivered to the running activity go through the same dynamic link handling,
        // with false instead of true.
        dynamicLinksHandler.handleFirebaseDynamicLinks(intent, false)
    }

    override fun onResume() {
        super.onResume()
        // On each resume the editions refresh and the force-update dialog check runs.
        editionsViewContainer.updateEditions()
        forceUpdateManager.checkIsForceUpdateDialogRequired()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // The container writes its state into the same bundle that onCreate later passes to
        // restoreInstanceState.
        editionsViewContainer.saveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    /**
     * Both toolbar controls open the menu by hiding the main content and showing menuView.
     * menuViewGroup is assigned only when binding is non-null. The method returns the binding, or
     * null when there is none.
     */
    private fun setLayoutElements(): ActivityMainBinding? {
        binding?.let {
            val mainBinding = it
            val openMenuListener = View.OnClickListener {
                mainBinding.mainContentView.visibility = View.GONE
                mainBinding.menuView.root.visibility = View.VISIBLE
            }

            it.toolbar.toolbarRightButton.setOnClickListener(openMenuListener)
            it.toolbar.toolbarMenuText.setOnClickListener(openMenuListener)

            menuViewGroup = it.menuView.root
            menuViewGroup.setCloseMenuListener {
                hideMenuView()
            }
            return it
        }
        return null
    }

    /**
     * This reverses the open-menu swap and updates the editions slider after it becomes visible
     * again.
     */
    private fun hideMenuView() {
        binding?.mainContentView?.visibility = View.VISIBLE
        binding?.menuView?.root?.visibility = View.GONE
        editionsViewContainer.updateSlider()
    }

    /**
     * The login web page opens only when the paywall manager reports OIDC login; otherwise the
     * request is ignored.
     */
    private fun openLoginWebPage() {
        if (paywallSystemManager.isOIDCLogin()) {
            navigator.openLoginWebPage()
        }
    }

    private fun setupAppCenter() {
        // Starts AppCenter with Analytics and Crashes, using the key stored in string resources.
        AppCenter.start(application, getString(R.string.hockeyapp_key), Analytics::class.java, Crashes::class.java)
    }
}
