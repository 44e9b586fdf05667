package com.jalvolor.data.repository.network.sync

import android.app.Service
import android.content.Intent
import android.os.IBinder
import com.jalvolor.JalvolorApp
import org.kodein.di.DI
import org.kodein.di.DIAware
import org.kodein.di.Copy
import org.kodein.di.LazyDI
import org.kodein.di.instance

class AccountAuthenticatorService : Service(), DIAware {

    // Child container on top of the application's DI that adds the authenticator bindings.
    override val di: DI by (JalvolorApp.getAppContext()?.applicationContext as JalvolorApp).baseDI.let<DI, LazyDI> { parentDI ->
        DI.lazy(allowSilentOverride = false) {
            // Silent overrides are off, so a module binding that replaces a parent binding must be
            // declared as an override or building fails.
            extend(parentDI, copy = Copy.All)
            import(accountAuthenticatorModule)
        }
    }

    /**
     * Resolved lazily from the child container, so the authenticator module must bind this type.
     */
    private val accountAuthenticator: AccountAuthenticatorImpl by instance()

    /*
     * When the system binds to this Service to make the RPC call
     * return the authenticator's IBinder.
     */
    override fun onBind(intent: Intent): IBinder = accountAuthenticator.iBinder

    companion object
}
