/*
 * Drives PurchaseActivity from the main screen's buy button and checks prices, subscription and
 * single-edition purchases, signature checking, entitlement requests, the sunset remote config,
 * the link rows and the login button. Purchases go through BillingClient.testPurchaseResponder.
 * While it is null the flow stays unpaid, and payWith installs a responder that returns a purchase
 * JSON signed with a given RSA key. unpaid clears the responder and restores the remote config
 * after each test. Entitlement requests are read back as lines from the stub server's
 * /piano/entitlements endpoint.
 */
package com.valneZa.epaper.ui

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.Purchase
import com.valneZa.epaper.EPApplication
import com.valneZa.epaper.StubServer
import com.valneZa.epaper.config.EPConstants
import com.valneZa.epaper.domain.inapp.InAppPreferences
import com.valneZa.epaper.domain.inapp.billing.MonthlyPassChecker
import com.valneZa.epaper.findText
import com.valneZa.epaper.restoreRemoteConfig
import com.valneZa.epaper.settle
import com.valneZa.epaper.ui.activities.ContactsSettingsActivity
import com.valneZa.epaper.ui.activities.MainActivity
import com.valneZa.epaper.ui.activities.PurchaseActivity
import com.valneZa.epaper.ui.activities.SimpleWebViewActivity
import com.valneZa.h24.epaper.R
import java.net.HttpURLConnection
import java.net.URL
import java.security.*
import java.util.Base64
import java.util.UUID
import org.junit.After
import org.junit.Assert.*
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PurchaseScreenTest {

    private val server = StubServer.url
    /**
     * A new random token for each test, used as both the order id suffix and the purchase token.
     */
    private val token = UUID.randomUUID().toString()
    /**
     * Set by openPurchaseScreen. Tests that deliver results to main must call that first.
     */
    private lateinit var main: MainActivity
    private val preferences get() = EPApplication.get().getSharedPreferences(EPConstants.PURCHASE_STATUS_PREFERENCE, Context.MODE_PRIVATE)

    @After
    fun unpaid() {
        BillingClient.testPurchaseResponder = null
        restoreRemoteConfig()
    }

    /**
     * Each call generates a new 2048-bit RSA pair, so two calls give unrelated keys.
     */
    private fun keyPair() = KeyPairGenerator.getInstance("RSA").apply { initialize(2048) }.generateKeyPair()

    /**
     * Each line is one entitlement load the stub server has recorded.
     */
    private fun entitlementLoads() = URL("$server/piano/entitlements").readText().lines()

    /** As a user would: the main screen, then "Kaufen" on the paid edition. */
    private fun openPurchaseScreen(): PurchaseActivity {
        main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        settle()
        // Finds the first view showing the buy label. !! fails the test if there is none.
        findText(main.window.decorView, main.getString(R.string.edition_action_buy))!!.performClick()
        // The purchase screen is started for a result, so its result can later be delivered back
        // to main.
        val intent = shadowOf(main).nextStartedActivityForResult.intent
        return Robolectric.buildActivity(PurchaseActivity::class.java, intent).setup().get().also { settle() }
    }

    private fun subscribe(screen: PurchaseActivity) = screen.also {
        it.findViewById<View>(R.id.apSMonthSubscriptionButton).performClick()
        settle()
    }

    /**
     * Returns the left and right labels of a purchase button, the product name and its price.
     */
    private fun texts(screen: Activity, button: Int) = screen.findViewById<View>(button).let {
        it.findViewById<TextView>(R.id.bpLeftValueTextView).text.toString() to it.findViewById<TextView>(R.id.bpRightValueTextView).text.toString()
    }

    /** The store answers paid with a purchase signed by [signer]; the app's licence is [licence]. */
    private fun payWith(signer: PrivateKey, licence: PublicKey) {
        // The licence is the Base64 of the public key's encoded form, the key the app checks
        // signatures against.
        EPApplication.get().appComponent.inAppBillingLicenceKeyProvider().licence = Base64.getEncoder().encodeToString(licence.encoded)
        BillingClient.testPurchaseResponder = BillingClient.TestPurchaseResponder { details ->
            val json = """{"orderId":"GPA.$token","productId":"${details.productId}","purchaseTime":${System.currentTimeMillis()},"purchaseToken":"$token","autoRenewing":true}"""
            // Signs the UTF-8 bytes of exactly this JSON with SHA1withRSA, so a licence from the
            // same pair verifies it.
            val signature = Signature.getInstance("SHA1withRSA").run { initSign(signer); update(json.toByteArray()); sign() }
            Purchase(json, Base64.getEncoder().encodeToString(signature))
        }
    }

    @Test
    fun purchaseScreenShowsCataloguePricesAndTheFlowStaysUnpaid() {
        val screen = openPurchaseScreen()
        assertEquals("Ausgabe vom 02.05", screen.findViewById<TextView>(R.id.apFromDateTextView).text.toString())
        // The prices and names come from the store catalogue of the stub.
        assertEquals("Monatsabo" to "CHF 29.00", texts(screen, R.id.apSMonthSubscriptionButton))
        assertEquals("Einzelausgabe" to "CHF 3.50", texts(screen, R.id.apSingleSubscriptionButton))
        // Without a responder, the subscription tap leaves the screen open and no monthly pass
        // becomes active.
        assertFalse(subscribe(screen).isFinishing)
        assertFalse(MonthlyPassChecker(preferences).isPassActive)
    }

    @Test
    fun paidSubscriptionReturnsTheEditionStoresTracksAndSyncsEntitlements() {
        val keys = keyPair()
        payWith(keys.private, keys.public)
        val screen = subscribe(openPurchaseScreen())
        val result = shadowOf(screen).resultIntent
        // The subscription returns the edition it was opened for and marks the result as a
        // subscription.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertEquals("zu-20240502", result.getStringExtra(PurchaseActivity.DOWNLOAD_EDITION_ITEM))
        assertTrue(result.getBooleanExtra(PurchaseActivity.IS_SUBSCRIPTION_ITEM, false))
        val pass = MonthlyPassChecker(preferences)
        assertTrue(pass.isPassActive)
        // The purchase is recorded as synchronized for the monthly product at the pass's time.
        assertTrue(InAppPreferences(preferences).isPurchaseSynchronized("epaper_abo_monthly", pass.passTime))
        // The stub log holds a load that marks the reader as buyer and ends with the product and
        // this test's token.
        assertTrue(entitlementLoads().toString(), entitlementLoads().any {
            it.contains("userReaderBuyer=yes") && it.endsWith("ProductID=epaper_abo_monthly&googleSubscriptionPurchaseToken=$token")
        })
    }

    @Test
    fun purchaseSignedWithAnotherKeyIsRefused() {
        // The signer and the licence come from different pairs, so the signature check fails and
        // nothing is paid.
        payWith(keyPair().private, keyPair().public)
        assertFalse(subscribe(openPurchaseScreen()).isFinishing)
        assertFalse(MonthlyPassChecker(preferences).isPassActive)
    }

    @Test
    fun entitlementLoadsNameTheDeviceWhenLoggedOutAndTheUserWhenLoggedIn() {
        // Counts the earlier loads, so only the loads made by this activity are checked.
        val before = entitlementLoads().size
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        settle()
        val loggedOut = entitlementLoads().drop(before)
        // Logged-out loads name the device through userCs, ask for no privileges and carry no
        // external user id.
        assertTrue(loggedOut.toString(), loggedOut.isNotEmpty() && loggedOut.all {
            it.contains("userCs=") && it.contains("includePrivileges=no") && !it.contains("userExternalId")
        })
        val signIn = URL("$server/oidc/authorize?email=leser@example.ch").openConnection() as HttpURLConnection
        // Redirects are not followed, so the Location header holds the app link with the sign-in
        // code.
        signIn.instanceFollowRedirects = false
        main.newIntent(Intent(Intent.ACTION_VIEW, Uri.parse(signIn.getHeaderField("Location"))))
        settle()
        val loggedIn = entitlementLoads().last { it.contains("userExternalId=") }
        // Once logged in, the load names the user and no longer the device.
        assertFalse(loggedIn, loggedIn.contains("userCs="))
    }

    @Test
    fun sunsetConfigOffersTheWebsiteInsteadOfTheSubscription() {
        // Points the remote config at the sunset file. unpaid restores it afterwards.
        System.setProperty("epaper.remoteconfig", "src/test/resources/remote-config-sunset.json")
        val screen = subscribe(openPurchaseScreen())
        // The subscription button offers the website instead and shows no price.
        assertEquals("Zum Web-Abo" to "", texts(screen, R.id.apSMonthSubscriptionButton))
        assertEquals("Neu im Web", screen.findViewById<TextView>(R.id.apSubscriptionNotesTitleTextView).text.toString())
        // Tapping it opens the website rather than a purchase, so the screen stays open.
        assertEquals("https://example.org/abo", shadowOf(screen).nextStartedActivity.dataString)
        assertFalse(screen.isFinishing)
    }

    @Test
    fun termsPrivacyFaqAndContactsOpenTheirPages() {
        val screen = openPurchaseScreen()
        val opened = listOf(R.id.apExternalLinkContainer, R.id.apPrivacyLinkContainer, R.id.apFAQButtonContainer, R.id.apContactsScreenButtonContainer).map {
            screen.findViewById<View>(it).performClick()
            // Web rows carry their link as an extra. The contacts row starts an activity, so its
            // class name is used instead.
            shadowOf(screen).nextStartedActivity.run { getStringExtra(SimpleWebViewActivity.WEB_VIEW_LINK_KEY) ?: component!!.className }
        }
        assertEquals(listOf("https://example.org/agb", "https://example.org/datenschutz", "$server/files/pages/faq.html",
            ContactsSettingsActivity::class.java.name), opened)
    }

    @Test
    fun loginButtonReturnsToTheMainScreenWhichOpensTheLoginPage() {
        val screen = openPurchaseScreen()
        screen.findViewById<View>(R.id.apLoginButton).performClick()
        // The login button finishes the purchase screen.
        assertTrue(screen.isFinishing)
        // Hands the screen's result back to main by hand, as the system would on return.
        shadowOf(main).receiveResult(screen.intent, shadowOf(screen).resultCode, shadowOf(screen).resultIntent)
        // The query is stripped, so only the login page address is compared.
        assertEquals("$server/oidc/login", shadowOf(main).nextStartedActivity.data?.buildUpon()?.clearQuery().toString())
    }

    @Test
    fun singleEditionStaysUnpaidUntilPaidThenTheMainScreenDownloadsIt() {
        val keys = keyPair()
        payWith(keys.private, keys.public)
        // Keeps the paying responder and clears it, so the first buy stays unpaid.
        val paid = BillingClient.testPurchaseResponder.also { BillingClient.testPurchaseResponder = null }
        val screen = openPurchaseScreen()
        val buy = { screen.findViewById<View>(R.id.apSingleSubscriptionButton).performClick(); settle() }
        buy()
        assertFalse(screen.isFinishing)
        BillingClient.testPurchaseResponder = paid
        buy()
        val result = shadowOf(screen).resultIntent
        // The default is true, so false shows the result explicitly marks a single edition.
        assertFalse(result.getBooleanExtra(PurchaseActivity.IS_SUBSCRIPTION_ITEM, true))
        shadowOf(main).receiveResult(screen.intent, shadowOf(screen).resultCode, result)
        settle()
        // The returned edition is downloaded at once: its row offers reading.
        assertNotNull(findText(main.window.decorView, main.getString(R.string.edition_action_read)))
    }
}
