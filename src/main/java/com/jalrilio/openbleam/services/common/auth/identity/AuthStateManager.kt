/*
 * Keeps one AppAuth AuthState for the process. It is saved as JSON under a single
 * SharedPreferences key and cached in memory. The first read of current loads it from preferences.
 * Every change goes through replace, which writes to preferences before it updates the cache. The
 * update methods apply an AppAuth response to the current state in place and then persist it
 * through replace. A weakly held singleton shares the instance, and a lock serializes preference
 * reads and writes.
 */
package com.jalrilio.openbleam.services.common.auth.identity

import android.content.SharedPreferences
import com.jalrilio.mdk.adele.Adele
import com.jalrilio.openbleam.services.common.OpenBleamServices
import java.lang.ref.WeakReference
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.locks.ReentrantLock
import net.openid.appauth.AuthState
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.RegistrationResponse
import net.openid.appauth.TokenResponse
import org.json.JSONException

class AuthStateManager private constructor() {

    private val mPrefs: SharedPreferences = OpenBleamServices.getSharedPreferences()
    private val mPrefsLock: ReentrantLock
    /**
     * Null until current first loads the stored state; replace overwrites it.
     */
    private val mCurrentAuthState: AtomicReference<AuthState>

    val current: AuthState
        get() {
            // Lazy load: if two threads both find the cache empty, both read preferences, but only
            // the first compareAndSet wins and the other thread returns the winner's object, so
            // all callers share one instance.
            if (mCurrentAuthState.get() != null) {
                return mCurrentAuthState.get()
            }

            val state = readState()
            return if (mCurrentAuthState.compareAndSet(null, state)) {
                state
            } else {
                mCurrentAuthState.get()
            }
        }

    init {
        mPrefsLock = ReentrantLock()
        mCurrentAuthState = AtomicReference()
    }

    companion object {

        private val LOG = Adele.getLogger(AuthStateManager::class.java.name)
        private const val KEY_STATE = "authState"

        private val INSTANCE_REF = AtomicReference(WeakReference<AuthStateManager>(null))

        @Synchronized
        fun getInstance(): AuthStateManager {
                // Only a weak reference is kept, so once no caller holds the manager it may be
                // collected, and the next call builds a new one whose empty cache reloads from
                // preferences.
                var manager: AuthStateManager? = INSTANCE_REF.get().get()
                if (manager == null) {
                    manager = AuthStateManager()
                    INSTANCE_REF.set(WeakReference(manager))
                }

                return manager!!
        }
    }

    fun replace(state: AuthState): AuthState {
        // If the commit fails, writeState throws before the cache is touched, so the cache never
        // holds a state that failed to save.
        writeState(state)
        mCurrentAuthState.set(state)
        return state
    }

    fun updateAfterAuthorization(response: AuthorizationResponse?,
                                 ex: AuthorizationException?): AuthState {
        val current = current
        current.update(response, ex)
        return replace(current)
    }

    fun updateAfterTokenResponse(response: TokenResponse?,
                                 ex: AuthorizationException?): AuthState {
        val current = current
        current.update(response, ex)
        return replace(current)
    }

    fun updateAfterRegistration(response: RegistrationResponse,
                                ex: AuthorizationException?): AuthState {
        val current = current
        // On a registration error the state is returned unchanged and nothing is written.
        if (ex != null) {
            return current
        }

        current.update(response)
        return replace(current)
    }

    private fun readState(): AuthState {
        mPrefsLock.lock()
        try {
            // No saved value yields a fresh, empty AuthState.
            val currentState = mPrefs.getString(KEY_STATE, null)
                    ?: return AuthState()

            try {
                return AuthState.jsonDeserialize(currentState)
            } catch (ex: JSONException) {
                LOG.w("Failed to deserialize stored auth state - discarding")
                return AuthState()
            }
        } finally {
            mPrefsLock.unlock()
        }
    }

    private fun writeState(state: AuthState?) {
        mPrefsLock.lock()
        try {
            val editor = mPrefs.edit()
            // A null state removes the key, so the next read starts empty.
            if (state == null) {
                editor.remove(KEY_STATE)
            } else {
                editor.putString(KEY_STATE, state.jsonSerializeString())
            }

            // commit is synchronous, so a failed write surfaces here as an exception instead of
            // being lost.
            if (!editor.commit()) {
                throw IllegalStateException("Failed to write state to shared prefs")
            }
        } finally {
            mPrefsLock.unlock()
        }
    }
}
