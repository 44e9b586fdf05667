/*
 * Hosts the login screen and runs email/password, Google, SSO, link-token and domain-bound sign-in
 * from it. Button handlers and incoming intent extras start a LoginHelper or CompanySwitcher, and
 * keep the returned job in loginJob or authJob so onDestroy can cancel it. Outcomes come back
 * through the LoginListener callbacks onLoginSuccess, onLoginFailed and onLoginRetry, while
 * sessionCallback, handed to every LoginHelper, turns a session into startup routing and then
 * finishes the activity. The mutable authMethod field is shared by these paths and later picks the
 * analytics name and sign-up route. setLoading shows the spinner and locks the form around each
 * attempt.
 */
package com.jalvolor.ui.activities.login

import com.jalvolor.analytics.AnalyticsManager
import android.accounts.Account
import android.animation.LayoutTransition
import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.view.inputmethod.InputMethodManager
import android.widget.FrameLayout
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import authentication.AuthMethod
import app.company.CompanyDataListener
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.google.android.gms.auth.api.Auth
import com.google.android.gms.auth.api.signin.GoogleSignInAccount
import com.google.android.gms.auth.api.signin.GoogleSignInOptions
import com.google.android.gms.auth.api.signin.GoogleSignInResult
import com.google.android.gms.common.api.GoogleApiClient
import com.jalvolor.JalvolorApp
import com.jalvolor.base.presentation.core.BaseActivity
import com.jalvolor.common.util.ConnectivityChecker
import com.jalvolor.common.util.launchWithHandler
import com.jalvolor.common.util.self.SharedPreferencesSelfStorage
import com.jalvolor.implementations.utils.MobileDevicesUtil
import com.jalvolor.repositories.LocalEntityRepository
import com.jalvolor.sharedpreferences.main.SessionPreferencesImpl
import com.jalvolor.ui.activities.loginverification.LoginVerificationActivity
import com.jalvolor.ui.activities.signup.view.SignUpCompanyWebViewActivity
import com.jalvolor.ui.activities.signup.view.SignUpUserWebViewActivity
import com.jalvolor.ui.activities.sso.SsoLoginActivity
import com.jalvolor.util.DateFormatter
import com.jalvolor.util.addKeyboardListener
import com.jalvolor.util.openUrlResource
import com.jalvolor.util.setVisibleOrGone
import com.jalvolor.util.tasks.authorization.CompanySwitcher
import com.jalvolor.util.tasks.authorization.LoginHelper
import com.jalvolor.util.tasks.authorization.LoginListener
import com.jalvolor.util.tasks.authorization.LoginType
import com.jalvolor.utils.LogoutManager
import app.consent.ConsentPolicy
import id.CoroutineContextProvider
import app.ui.binding.ScrollContentBinding
import keyboard.adjustForKeyboard
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import app.i18n.LocaleManager
import analytics3.CrashReporter
import router.args.DataGatheringConsentInitArgs
import org.kodein.di.Copy
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.android.closestDI
import org.kodein.di.android.retainedDI
import org.kodein.di.bind
import org.kodein.di.instance
import org.kodein.di.singleton
import app.navigation2.ScreenNavigator
import startup.StartupPageManager
import strings.Strings
import validation.EmailValidator

/**
 * Implements LoginListener so helpers can report results back here, and DIAware so every by
 * instance() property resolves from di.
 */
class LoginActivity : BaseActivity(), LoginListener, DIAware {

    /**
     * This extends the closest parent DI and adds this activity's module on top. It is built
     * lazily for each activity instance.
     */
    override val di: DI by closestDI().provideDelegate(this, null).let { parentDI ->
        lazy {
            // The false argument turns off silent overrides, so a binding that collides with an
            // existing one fails unless its import passes allowOverride.
            DI(false) {
                // Copy.All copies the parent's bindings into this container rather than only
                // delegating lookups to the parent.
                extend(parentDI.value, copy = Copy.All)
                import(loginActivityModule)
                (applicationContext as? JalvolorApp)?.let { app ->
                    import(app.getDiBinding(), allowOverride = true)
                }
            }
        }
    }

    /**
     * Declared after di, but di is lazy. The module is therefore initialised by the time the first
     * instance() lookup builds the container.
     */
    private val loginActivityModule = DI.Module("LoginActivityModule") {
        // singleton here is scoped to this activity's container, so each LoginActivity instance
        // gets its own client.
        bind<GoogleApiClient>() with singleton {
            // Requests the email, the profile and an ID token for the given server client id.
            val signInOptions = GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail()
                .requestProfile()
                .requestIdToken("your-server-client-id.apps.googleusercontent.com")
            // enableAutoManage ties connect and disconnect to this activity's lifecycle. With a
            // null listener, connection failures get no callback here.
            GoogleApiClient.Builder(this@LoginActivity)
                .enableAutoManage(this@LoginActivity, null)
                .addApi(Auth.GOOGLE_SIGN_IN_API, signInOptions.build())
                .build()
        }
    }

    /**
     * Resolved lazily on first access, and that first access is what builds di.
     */
    private val googleApiClient: GoogleApiClient by instance()
    private val coroutinesContext: CoroutineContextProvider by instance()
    private val analyticsManager: AnalyticsManager by instance()
    private val companyRepository: LocalEntityRepository by instance()
    private val logOutUtils: LogoutManager by instance()
    private val router: ScreenNavigator by instance()
    private val dataGatheringConsentUseCase: ConsentPolicy by instance()
    private val localeHelper: DateFormatter by instance()

    /**
     * Starts as Email. It is overwritten by the button handlers, attemptEmailLogin and
     * startTokenLogin, and read later by navigateToSignUp, onLoginFailed and onLoginRetry.
     */
    private var authMethod: AuthMethod = AuthMethod.Email
    /**
     * Set in handleGoogleSignInResult; navigateToSignUp checks it together with
     * googleSignInAccount's ID token.
     */
    private var googleAccount: Account? = null
    /**
     * Both jobs are cancelled in onDestroy, because they run in scopes that are not bound to the
     * activity.
     */
    private var loginJob: Job? = null
    private var authJob: Job? = null
    private var googleSignInAccount: GoogleSignInAccount? = null
    private lateinit var binding: ScrollContentBinding

    /**
     * Kept across picker launches so signInWithCachedGoogleAccount can log in again without
     * showing the picker.
     */
    private var googleSignInResult: GoogleSignInResult? = null

    /**
     * Builds session preferences from the session's expiry and last-activity times and a self
     * storage keyed by sessionId, then routes, may ask for consent, and finishes.
     */
    private val sessionCallback = CompanyDataListener { session ->
        val preferences = SessionPreferencesImpl(
            this,
            session.expiryTime,
            session.lastActivityTime
        )
        val sharedPreferencesSelfStorage =
            SharedPreferencesSelfStorage(
                this,
                session.sessionId
            )
        // Startup routing is started before the consent check, so both navigations are issued
        // before finish() closes this screen.
        StartupPageManager.routeStartup(
            this,
            session,
            preferences,
            sharedSessionPrefs,
            sharedPreferencesSelfStorage,
            router,
            remoteConfig,
            localeHelper
        )

        // Uses the same preferences object that was passed to routeStartup.
        if (dataGatheringConsentUseCase.shouldAskAboutDataGatheringConsent(preferences)) {
            val isAnalyticsEnabled = sharedSessionPrefs.isAnalyticsEnabled
            router.openDataGatheringConsent(this, DataGatheringConsentInitArgs(isAnalyticsEnabled))
        }

        // Removes the login screen once routing has been started.
        finish()
    }

    /**
     * Registered as a field initializer, which happens before onCreate; a launcher has to be
     * registered before the activity is started.
     */
    private val googleSignInLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            result.data?.let { data ->
                googleSignInResult = Auth.GoogleSignInApi.getSignInResultFromIntent(data)
            }
            // Called even when the result carries no data. It then receives the previously stored
            // result, or null on a first attempt, and null clears the loading state.
            handleGoogleSignInResult(googleSignInResult)
        }
    private val loginVerificationLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            onLoginVerificationResult(result)
        }

    private fun validateEmailField(): Boolean {
        val email = binding.headerPanel.emailInput.text.toString().trim()
        when {
            // Each branch writes the error shown under the field, and clears it when the email is
            // valid.
            email.isEmpty() -> binding.headerPanel.emailError.error = getString(Strings.emailRequired)
            !EmailValidator.isValid(email) -> binding.headerPanel.emailError.error = getString(Strings.emailInvalid)
            else -> binding.headerPanel.emailError.error = null
        }

        // The result is read back from the error field, so only the branch that cleared the error
        // yields true.
        return binding.headerPanel.emailError.error == null
    }

    private fun validatePasswordField(): Boolean {
        // Trimmed before the check, so a password made only of spaces, such as "   ", counts as
        // empty.
        val password = binding.headerPanel.passwordInput.text.toString().trim()

        return if (password.isEmpty()) {
            binding.headerPanel.passwordError.error = getString(Strings.passwordRequired)
            false
        } else {
            binding.headerPanel.passwordError.error = null
            true
        }
    }

    /**
     * Validates the form, hides the keyboard, checks connectivity, then runs LoginHelper on an IO
     * coroutine with the trimmed credentials.
     */
    private fun attemptEmailLogin() {
        authMethod = AuthMethod.Email
        val email = binding.headerPanel.emailInput.text?.trim()
        val password = binding.headerPanel.passwordInput.text?.trim()
        // && short-circuits, so when the email is invalid the password error is not updated.
        if (validateEmailField() && validatePasswordField()) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            // The keyboard is dismissed using the token of each field, whichever one held focus.
            imm.hideSoftInputFromWindow(binding.headerPanel.emailInput.applicationWindowToken, 0)
            imm.hideSoftInputFromWindow(binding.headerPanel.passwordInput.applicationWindowToken, 0)

            // When offline, only a snackbar is shown and the loading state is never set.
            if (ConnectivityChecker(this).isOffline()) {
                showSnackbar(Strings.loginOffline)
            } else {
                setLoading(true)
                // A new LoginHelper is built for each attempt. It receives this activity both as
                // the context and as the LoginListener.
                loginJob = CoroutineScope(coroutinesContext.io).launchWithHandler {
                    LoginHelper(
                        this@LoginActivity,
                        sharedSessionPrefs,
                        companyRepository,
                        this@LoginActivity,
                        sessionCallback,
                        authMethod,
                        router
                    ).logUserIn(email.toString(), password.toString(), LoginType.USER_LOGIN)
                }
            }
        }
    }

    /**
     * Handles the picker result. A successful account logs in either against the domain from the
     * intent or through LoginHelper; any other result clears loading.
     */
    private fun handleGoogleSignInResult(result: GoogleSignInResult?) {
        if (result != null && result.isSuccess) {
            setLoading(true)
            val signInAccount = result.signInAccount
            googleSignInAccount = signInAccount
            if (signInAccount != null) {
                googleAccount = signInAccount.account
                googleAccount?.name?.let { email ->
                    if (intent.hasExtra("loginDomain")) {
                        if (email == intent.getStringExtra("loginEmail")) {
                            // Passes a null password and the Google account; the domain defaults
                            // to "" when the extra is null.
                            authJob = CompanySwitcher(
                                this@LoginActivity,
                                companyRepository
                            ).loginWithDomain(
                                email,
                                null,
                                signInAccount.account,
                                intent.getStringExtra("loginDomain") ?: "",
                                this
                            )
                        } else {
                            // On an email mismatch the user is signed out of Google, the expected
                            // email is shown, and the form is unlocked.
                            Auth.GoogleSignInApi.signOut(googleApiClient)
                            showInvalidEmail(this, intent.getStringExtra("loginEmail"))
                            setLoading(false)
                        }
                    } else {
                        // Without a domain, this is the same LoginHelper path as email login, but
                        // with the Google method, GOOGLE_LOGIN and the account attached.
                        authJob = CoroutineScope(coroutinesContext.io).launchWithHandler {
                            LoginHelper(
                                this@LoginActivity,
                                sharedSessionPrefs,
                                companyRepository,
                                this@LoginActivity,
                                sessionCallback,
                                AuthMethod.Google,
                                router
                            ).logUserIn(
                                email,
                                "dummy_data",
                                LoginType.GOOGLE_LOGIN,
                                signInAccount.account
                            )
                        }
                    }
                }
            }
        } else {
            // Covers a null or unsuccessful result, so the form is unlocked again after the picker
            // closes.
            setLoading(false)
        }
    }

    /**
     * Reuses the account from the last stored picker result. It does nothing when no result or
     * account was stored.
     */
    private fun signInWithCachedGoogleAccount() {
        if (ConnectivityChecker(this).isOffline()) {
            showSnackbar(Strings.googleLoginOffline)
        } else {
            googleSignInResult
                ?.signInAccount
                ?.account
                ?.let { loginWithGoogleAccount(it) }
        }
    }

    /**
     * Opens the company or user sign-up web flow depending on the current auth method.
     */
    private fun navigateToSignUp() {
        // For Google, company sign-up opens only when both an account and an ID token exist;
        // otherwise no screen is started, yet the activity still finishes.
        if (AuthMethod.Google == authMethod) {
            if (googleAccount != null && googleSignInAccount?.idToken != null) {
                startActivity(SignUpCompanyWebViewActivity.createIntent(this))
            }
        } else {
            startActivity(SignUpUserWebViewActivity.createIntent(this))
        }
        finish()
    }

    /**
     * Handles the result from the login verification screen by retrying the email login when requested.
     *
     * @param activityResult The activity result
     */
    private fun onLoginVerificationResult(activityResult: ActivityResult) {
        // Only result code 1000 re-runs attemptEmailLogin with the current field contents; every
        // other code leaves the screen as it is.
        if (activityResult.resultCode == 1000) {
            attemptEmailLogin()
        }
    }

    /**
     * Signs out only while the client is connected; otherwise it logs a message through
     * CrashReporter.
     */
    private fun ensureGoogleSignedOut() {
        if (!googleApiClient.isConnected) {
            CrashReporter.logMessage(TAG, "GoogleApiClient is not connected")
        } else {
            Auth.GoogleSignInApi.signOut(googleApiClient)
        }
    }

    /**
     * Called from onCreate only for plain launches; in domain mode, prefillLoginFields binds the
     * login and Google buttons instead.
     */
    private fun bindClickListeners() {
        binding.headerPanel.helpButton.setOnClickListener { openUrlResource(Strings.helpUrl) }
        binding.headerPanel.loginButton.setOnClickListener { attemptEmailLogin() }
        // The sign-up link is shown only when the remote flag android_enable_signup is enabled.
        binding.headerPanel.signUp.setVisibleOrGone(remoteConfig.isEnabled("android_enable_signup"))
        binding.headerPanel.signUp.setOnClickListener {
            analyticsManager.authEvents.logStartFreeTrialTapped()
            startActivity(SignUpUserWebViewActivity.createIntent(this))
        }
        binding.headerPanel.ssoButton.setOnClickListener {
            // authMethod is set before the SSO screen starts, so a later failure or retry reports
            // Sso.
            authMethod = AuthMethod.Sso
            startActivity(Intent(this, SsoLoginActivity::class.java))
        }
        binding.headerPanel.googleButton.setOnClickListener {
            authMethod = AuthMethod.Google
            // Loading is switched on before the picker launches and is cleared again in
            // handleGoogleSignInResult.
            setLoading(true)
            googleSignInLauncher.launch(Auth.GoogleSignInApi.getSignInIntent(googleApiClient))
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    private fun setupKeyboardHandling() {
        // Passes each keyboard height change to adjustForKeyboard, which moves the root, header
        // and logo views.
        addKeyboardListener(
            this,
            binding.root
        ) { keyboardHeight ->
            adjustForKeyboard(
                keyboardHeight,
                binding.root,
                binding.headerPanel.root,
                binding.footerPanel.logo
            )
        }

        // Touching outside the form hides the keyboard
        binding.footerPanel.root.setOnTouchListener { _, event ->
            if (event != null && event.action == MotionEvent.ACTION_DOWN) {
                // Hides the keyboard for whichever view currently has focus, if any.
                currentFocus?.let { focusedView ->
                    (getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager)
                        .hideSoftInputFromWindow(focusedView.windowToken, 0)
                }
            }
            // Returning false leaves the touch unconsumed, so normal touch handling still runs.
            false
        }
    }

    private fun setupLayoutTransitions() {
        // Uses the system short animation time with all start delays at zero, so layout changes
        // animate at once.
        binding.root.layoutTransition = LayoutTransition().apply {
            val duration = resources.getInteger(android.R.integer.config_shortAnimTime).toLong()
            setDuration(duration)
            setStartDelay(LayoutTransition.APPEARING, 0)
            setStartDelay(LayoutTransition.DISAPPEARING, 0)
            setStartDelay(LayoutTransition.CHANGE_APPEARING, 0)
            setStartDelay(LayoutTransition.CHANGE_DISAPPEARING, 0)
        }
    }

    private fun setupTouchFiltering() {
        // These views drop touches while another window covers them.
        binding.headerPanel.passwordInput.filterTouchesWhenObscured = true
        binding.headerPanel.loginButton.filterTouchesWhenObscured = true
    }

    /**
     * binding has to be inflated before the setup helpers, because every one of them reads it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = ScrollContentBinding.inflate(layoutInflater)
        setContentView(binding.root)

        setupLayoutTransitions()
        setupKeyboardHandling()
        setupTouchFiltering()

        // When the DEVICE_DISABLED extra is true, trackLoginAttempt logs the request and shows the
        // dialog with the Email method.
        if (intent.getBooleanExtra("DEVICE_DISABLED", false)) {
            trackLoginAttempt(AuthMethod.Email)
        }

        handleIncomingIntent(intent)

        // A sign-out event is logged on every creation, whatever the launch mode.
        analyticsManager.authEvents.logSignOut()

        // Launches that carry loginDomain or loginUrl skip the logout and the default button
        // listeners.
        if (!intent.hasExtra("loginDomain") &&
            !intent.hasExtra("loginUrl")
        ) {
            logOutUtils.logOut(this, false, null)

            bindClickListeners()
        }
    }

    /**
     * Cancels any running login work before the activity is torn down.
     */
    override fun onDestroy() {
        loginJob?.cancel()
        authJob?.cancel()
        super.onDestroy()
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        // Does not call setIntent, so onResume and handleGoogleSignInResult still read the extras
        // of the intent the activity was created with.
        handleIncomingIntent(intent)
    }

    override fun onResume() {
        // Runs on every resume except in domain mode, showing the SSO controls and resetting the
        // Google button text.
        if (!intent.hasExtra("loginDomain")) {
            showLoginForm()
        }
        super.onResume()
    }

    /**
     * Both checks are independent, so an intent carrying loginUrl, loginDomain and loginEmail
     * triggers both a token login and the prefill.
     */
    private fun handleIncomingIntent(intent: Intent) {
        if (intent.hasExtra("loginUrl") && intent.hasExtra("loginEmail")) {
            startTokenLogin(
                intent.getStringExtra("loginUrl") ?: "",
                intent.getStringExtra("loginEmail") ?: "",
                AuthMethod.LinkVerification
            )
        }
        if (intent.hasExtra("loginDomain") && intent.hasExtra("loginEmail")) {
            prefillLoginFields(
                intent.getStringExtra("loginDomain") ?: "",
                intent.getStringExtra("loginEmail") ?: ""
            )
        }
    }

    private fun showLoginForm() {
        binding.headerPanel.ssoDivider.visibility = View.VISIBLE
        binding.headerPanel.ssoButton.visibility = View.VISIBLE

        (binding.headerPanel.googleButton.layoutParams as FrameLayout.LayoutParams).apply {
            binding.headerPanel.googleButton.layoutParams = this
        }
        binding.headerPanel.googleButton.text = getString(Strings.signInWithGoogle)
    }

    /**
     * Logs a request with success set to false, the device-disabled message and the number 3, then
     * shows the email-not-verified dialog.
     */
    private fun trackLoginAttempt(source: AuthMethod) {
        analyticsManager.authEvents.logRequest(
            source.analyticsName,
            false,
            resources.getString(Strings.deviceDisabledMessage),
            3
        )
        showEmailNotVerified(this)
    }

    private fun setLoading(isLoading: Boolean) {
        // The spinner is shown while loading, and every form control is disabled until loading
        // ends.
        binding.footerPanel.progress.visibility = if (isLoading) View.VISIBLE else View.GONE
        binding.headerPanel.googleButton.isEnabled = isLoading.not()
        binding.headerPanel.passwordInput.isEnabled = isLoading.not()
        binding.headerPanel.emailInput.isEnabled = isLoading.not()
        binding.headerPanel.signUp.isEnabled = isLoading.not()
        binding.headerPanel.loginButton.isEnabled = isLoading.not()
        binding.headerPanel.ssoButton.isEnabled = isLoading.not()
        binding.headerPanel.googleButton.isEnabled = isLoading.not()
        binding.headerPanel.helpButton.isEnabled = isLoading.not()
    }

    /**
     * Login with cached Google account without showing the google account picker dialog.
     */
    private fun loginWithGoogleAccount(account: Account) {
        // account.name is passed as the email; the job is kept in authJob.
        authJob = CoroutineScope(coroutinesContext.io).launchWithHandler {
            LoginHelper(
                this@LoginActivity,
                sharedSessionPrefs,
                companyRepository,
                this@LoginActivity,
                sessionCallback,
                AuthMethod.Google,
                router
            ).logUserIn(
                account.name,
                "dummy_data",
                LoginType.GOOGLE_LOGIN,
                account
            )
        }
    }

    /**
     * Locks the email field to the given address, hides the SSO label and sign-up, and rebinds
     * login and Google to the domain flow.
     */
    private fun prefillLoginFields(domain: String, emailString: String) {
        binding.headerPanel.emailInput.setText(emailString)
        binding.headerPanel.ssoLabel.visibility = View.GONE
        binding.headerPanel.signUp.visibility = View.GONE

        binding.headerPanel.emailInput.isEnabled = false
        binding.headerPanel.loginButton.setOnClickListener {
            startTokenLoginFromDomain(domain)
        }
        binding.headerPanel.googleButton.setOnClickListener {
            setLoading(true)
            googleSignInLauncher.launch(Auth.GoogleSignInApi.getSignInIntent(googleApiClient))
        }
    }

    /**
     * Validation trims the fields, but the text passed to CompanySwitcher is not trimmed.
     */
    private fun startTokenLoginFromDomain(domain: String) {
        if (validateEmailField() && validatePasswordField()) {
            val imm = getSystemService(INPUT_METHOD_SERVICE) as InputMethodManager
            imm.hideSoftInputFromWindow(binding.headerPanel.emailInput.applicationWindowToken, 0)
            imm.hideSoftInputFromWindow(binding.headerPanel.passwordInput.applicationWindowToken, 0)
            setLoading(true)
            val companySwitcher = CompanySwitcher(this, companyRepository)
            // The job returned by CompanySwitcher is kept in loginJob so onDestroy cancels it.
            loginJob = companySwitcher.loginWithDomain(
                binding.headerPanel.emailInput.text.toString(),
                binding.headerPanel.passwordInput.text.toString(),
                null,
                domain,
                this
            )
        }
    }

    /**
     * The authMethod parameter shadows the field, so it is copied to the field before LoginHelper
     * is created.
     */
    private fun startTokenLogin(profileUrl: String, email: String, authMethod: AuthMethod) {
        setLoading(true)
        this.authMethod = authMethod
        // Sends the email with TOKEN_LOGIN and the profile URL.
        loginJob = CoroutineScope(coroutinesContext.io).launchWithHandler {
            LoginHelper(
                this@LoginActivity,
                sharedSessionPrefs,
                companyRepository,
                this@LoginActivity,
                sessionCallback,
                authMethod,
                router
            ).logUserIn(email, "dummy_data", LoginType.TOKEN_LOGIN, url = profileUrl)
        }
    }

    override fun onLoginSuccess(sid: String, emailAddress: String?, fromGoogle: Boolean) {
        // When the helper supplies no email address, the text in the email field is sent instead.
        val emailToSend = emailAddress ?: binding.headerPanel.emailInput.text.toString()

        val popupIntent = LoginVerificationActivity.createIntent(this, sid, emailToSend, fromGoogle)

        // The result of the verification screen comes back through onLoginVerificationResult.
        loginVerificationLauncher.launch(popupIntent)
    }

    @SuppressLint("SwitchIntDef")
    override fun onLoginFailed(result: Int) {
        // Every code except 4 clears the persisted cookies; code 4 goes on to navigateToSignUp.
        if (result != 4) {
            // Cookies are kept only when continuing to sign-up
            SharedPrefsCookiePersistor(this).clear()
        }
        // Sign-out runs before the isDestroyed check, so it happens even when no dialog can be
        // shown.
        ensureGoogleSignedOut()
        // Returns before any dialog is shown on a destroyed activity, so setLoading is skipped
        // too.
        if (isDestroyed) return

        // Codes not listed show nothing, but they still fall through to setLoading(false).
        when (result) {
            0 -> showMessage(this@LoginActivity, Strings.invalidCredentials)
            8 -> showNoConnection(this@LoginActivity)
            10 -> showGenericError(this@LoginActivity)
            // Code 3 uses the current authMethod for the logged request.
            3 -> trackLoginAttempt(authMethod)
            4 -> navigateToSignUp()
            // Code 5 shows a prompt whose action retries with the account from the last picker
            // result.
            5 -> showGoogleSignUpPrompt(this@LoginActivity) { signInWithCachedGoogleAccount() }
            6 -> showUnknownError(this@LoginActivity)
            12 -> showMessage(this@LoginActivity, Strings.userDisabled)
            13 -> showAccountLocked(this@LoginActivity)
            14 -> showSessionExpired(this@LoginActivity)
        }
        setLoading(false)
    }

    override fun onLoginRetry(result: Int) {
        // Logs the request as successful with no message and no code, then signs out of Google.
        analyticsManager.authEvents.logRequest(authMethod.analyticsName, true, null, null)
        ensureGoogleSignedOut()

        // Sends the current locale as a BCP 47 tag, for example "en-US".
        val languageTag = LocaleManager.getCurrentLocale().toLanguageTag()
        MobileDevicesUtil.postNotificationsRelatedInfo(this, languageTag)

        // Only result 2 shows the logged-in toast and closes this screen.
        if (result == 2) {
            Toast.makeText(applicationContext, Strings.loggedInMessage, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    companion object {
        val TAG: String = LoginActivity::class.java.simpleName

        /**
         * Creates the intent for logging in with a login URL and email.
         */
        fun createLoginIntent(context: Context, url: String, email: String): Intent {
            // Both extras are read by handleIncomingIntent. Because loginUrl is present, onCreate
            // skips the logout and the default listeners.
            val newIntent = Intent(context, LoginActivity::class.java).apply {
                putExtra("loginUrl", url)
                putExtra("loginEmail", email)
            }

            return newIntent
        }

        @JvmStatic
        fun newIntent(context: Context): Intent = Intent(context, LoginActivity::class.java)
    }
}
