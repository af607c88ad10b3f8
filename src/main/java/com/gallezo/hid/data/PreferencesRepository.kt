/*
 * Keeps keyboard and input settings in the Context's DataStore. Each setting is read as a Flow
 * that emits again whenever the stored preferences change. Each setter suspends while it edits a
 * single key, and readers use a default when a key is absent.
 */
package com.gallezo.hid.data

import android.content.Context
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

class PreferencesRepository(private val context: Context) {

    /**
     * Maps stored codes to languages. A missing or unrecognised code, including "en", gives
     * ENGLISH.
     */
    val language: Flow<KeyboardLanguage> = context.dataStore.data.map {
        when (it[KEY_LANGUAGE]) {
            "he" -> KeyboardLanguage.HEBREW
            "ru" -> KeyboardLanguage.RUSSIAN
            "ar" -> KeyboardLanguage.ARABIC
            else -> KeyboardLanguage.ENGLISH
        }
    }

    /**
     * Gives 1.2 when no sensitivity has been saved. No range is checked on read or write.
     */
    val mouseSensitivity: Flow<Float> = context.dataStore.data.map { it[KEY_MOUSE_SENS] ?: 1.2f }

    val gamingMode: Flow<Boolean> = context.dataStore.data.map { it[KEY_GAMING_MODE] ?: false }

    /**
     * Emits null when no address is stored, the same state that setPreferredHostAddress(null)
     * produces.
     */
    val preferredHostAddress: Flow<String?> = context.dataStore.data.map { it[KEY_HOST_ADDRESS] }

    val voiceOffline: Flow<Boolean> = context.dataStore.data.map { it[KEY_VOICE_OFFLINE] ?: false }

    suspend fun setLanguage(lang: KeyboardLanguage) {
        context.dataStore.edit {
            // These codes must match the mapping in language, or a saved choice would read back as
            // ENGLISH.
            it[KEY_LANGUAGE] = when (lang) {
                KeyboardLanguage.ENGLISH -> "en"
                KeyboardLanguage.HEBREW -> "he"
                KeyboardLanguage.RUSSIAN -> "ru"
                KeyboardLanguage.ARABIC -> "ar"
            }
        }
    }

    suspend fun setMouseSensitivity(value: Float) {
        context.dataStore.edit { it[KEY_MOUSE_SENS] = value }
    }

    suspend fun setGamingMode(enabled: Boolean) {
        context.dataStore.edit { it[KEY_GAMING_MODE] = enabled }
    }

    // A null address clears the stored preference.
    suspend fun setPreferredHostAddress(address: String?) {
        context.dataStore.edit {
            if (address == null) it.remove(KEY_HOST_ADDRESS) else it[KEY_HOST_ADDRESS] = address
        }
    }

    suspend fun setVoiceOffline(enabled: Boolean) {
        context.dataStore.edit { it[KEY_VOICE_OFFLINE] = enabled }
    }

    /**
     * The key names are the persisted identifiers, so renaming one leaves values saved under the
     * old name unread.
     */
    companion object {
        private val KEY_LANGUAGE = stringPreferencesKey("language")
        private val KEY_MOUSE_SENS = floatPreferencesKey("mouse_sensitivity")
        private val KEY_GAMING_MODE = booleanPreferencesKey("gaming_mode")
        private val KEY_HOST_ADDRESS = stringPreferencesKey("host_address")
        private val KEY_VOICE_OFFLINE = booleanPreferencesKey("voice_offline")
    }
}
