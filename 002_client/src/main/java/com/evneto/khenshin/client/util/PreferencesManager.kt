/*
 * Keeps per-bank form field values in encrypted preferences that open only after a biometric or
 * device-credential prompt, and keeps plain per-bank "remember form" flags. The public save, load
 * and delete methods skip the prompt once the UI state says authentication was already asked.
 * Otherwise they show a prompt whose success callback runs the matching internal routine. Each
 * internal routine opens the encrypted store, whose file name is a random UUID kept in the plain
 * preferences, and reads or writes keys made of the bank, a hyphen and the field id. Any throw on
 * the direct path leads to a fresh prompt.
 */
package com.evneto.khenshin.client.util

import android.content.Context
import android.content.SharedPreferences
import android.os.Build

import androidx.annotation.RequiresApi
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricPrompt
import androidx.compose.runtime.snapshots.SnapshotStateMap
import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentActivity
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKey

import com.evneto.khenshin.client.KhenshinTranslator
import com.evneto.khenshin.client.KhenshinUiState
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.protocol.FormRequest

import java.util.UUID

/**
 * Holds no instance state: every member lives in the companion and takes a Context, so callers use
 * the class name directly.
 */
class PreferencesManager {
    companion object {
        private const val PREFERENCES_NAME = "khenshin_preferences"
        private const val SECURE_PREFERENCES_FILENAME = "khenshin_secure_preferences_filename"
        private const val KHENSHIN_CLIENT_ID = "khenshin-client-id"
        private const val KHENSHIN_PUBLIC_KEY = "khenshin-pu"
        private const val KHENSHIN_PRIVATE_KEY = "khenshin-pr"

        /**
         * Unencrypted store, read without any prompt; it holds only the encrypted file's name and
         * the remember flags.
         */
        private fun sharedPreferences(ctx: Context): SharedPreferences {
            return ctx.getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE)
        }

        private fun getSecureSharedPreferences(ctx: Context): SharedPreferences {
            // The key needs user authentication and stays usable for 300 seconds after a
            // successful prompt. Using it outside that window fails, and the public methods answer
            // any throw by prompting again.
            val masterKey = MasterKey.Builder(ctx)
                .setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .setUserAuthenticationRequired(true, 300)
                .build()

            // Key names use AES-SIV, which is deterministic, so the same name always encrypts the
            // same way and lookups by name still work; values use AES-GCM.
            return EncryptedSharedPreferences.create(
                ctx,
                getSecurePreferencesFilename(ctx),
                masterKey,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM,
            )
        }

        private fun getSecurePreferencesFilename(ctx: Context): String {
            var filename = sharedPreferences(ctx).getString(SECURE_PREFERENCES_FILENAME, "")!!

            // When no name is stored yet, a random UUID becomes the file name and is saved, so
            // every later call opens the same encrypted file.
            if (filename == "") {
                filename = UUID.randomUUID().toString()
                val editor = sharedPreferences(ctx).edit()
                editor.putString(SECURE_PREFERENCES_FILENAME, filename)
                // apply writes to disk in the background but updates memory at once, so the next
                // call in this process already sees the new name.
                editor.apply()
            }

            Logger.d("AUTH", "will use filename=$filename")

            return filename
        }

        /**
         * After removal, the next store access creates a new UUID and so a new, empty encrypted
         * file. Values in the old file are no longer reachable.
         */
        internal fun deleteSecurePreferencesFilename(ctx: Context) {
            val editor = sharedPreferences(ctx).edit()
            editor.remove(SECURE_PREFERENCES_FILENAME)
            editor.apply()
        }

        /**
         * Because device credential is an allowed authenticator, no negative button text is set;
         * the builder rejects that combination.
         */
        private fun promptInfo(translator: KhenshinTranslator): BiometricPrompt.PromptInfo {
            return BiometricPrompt.PromptInfo.Builder()
                .setAllowedAuthenticators(BiometricManager.Authenticators.BIOMETRIC_STRONG or BiometricManager.Authenticators.DEVICE_CREDENTIAL)
                .setTitle(translator.t("modal.biometric.authentication.title"))
                .setSubtitle(translator.t("modal.biometric.authentication.subtitle"))
                .build()
        }

        private fun biometricPrompt(
            ctx: Context,
            onSuccess: () -> Unit,
            onError: () -> Unit = {},
        ): BiometricPrompt {
            // ctx must really be a FragmentActivity or the cast throws. Callbacks run on the main
            // thread.
            return BiometricPrompt(
                ctx as FragmentActivity,
                ContextCompat.getMainExecutor(ctx),
                object : BiometricPrompt.AuthenticationCallback() {
                    // Terminal errors, including the user cancelling, run onError.
                    override fun onAuthenticationError(
                        errorCode: Int,
                        errString: CharSequence,
                    ) {
                        super.onAuthenticationError(errorCode, errString)
                        onError()
                    }

                    @RequiresApi(Build.VERSION_CODES.R)
                    override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                        super.onAuthenticationSucceeded(result)
                        try {
                            onSuccess()
                        } catch (e: Throwable) {
                            // secure storage unusable, forget its filename so a new one is created next time,
                            // and close out the request as an error does
                            deleteSecurePreferencesFilename(ctx)
                            onError()
                        }
                    }

                    // This runs for each rejected attempt, such as an unrecognised fingerprint,
                    // while the prompt stays open for a retry, so it does not run onError.
                    override fun onAuthenticationFailed() {
                        super.onAuthenticationFailed()
                    }
                },
            )
        }

        fun saveForm(
            context: Context,
            formRequest: FormRequest,
            formValues: SnapshotStateMap<String, String>,
            khenshinUiState: KhenshinUiState,
            khenshinViewModel: KhenshinViewModel,
        ) {
            // The try only covers the direct path and showing the prompt. The success and error
            // callbacks run later, outside it.
            try {
                // Once the flag is set, no prompt is shown, and the save depends on the key still
                // being inside its 300-second window.
                if (khenshinUiState.hasAskedAuthentication) {
                    internalSaveForm(context, formRequest, formValues, khenshinUiState, khenshinViewModel)
                } else {
                    biometricPrompt(
                        context,
                        {
                            khenshinViewModel.setHasAskedAuthentication()
                            internalSaveForm(context, formRequest, formValues, khenshinUiState, khenshinViewModel)
                        },
                        {
                            // Cancel or error makes the same doNotLoadForm call that ends a
                            // successful save, so either outcome closes out this form request.
                            khenshinViewModel.doNotLoadForm(formRequest.id.toString())
                        },
                    ).authenticate(promptInfo(khenshinUiState.translator))
                }
            } catch (_: Throwable) {
                // This fallback prompt does not set the asked flag and passes no error handler, so
                // dismissing it does nothing.
                biometricPrompt(
                    context,
                    {
                        internalSaveForm(context, formRequest, formValues, khenshinUiState, khenshinViewModel)
                    },
                ).authenticate(
                    promptInfo(khenshinUiState.translator),
                )
            }
        }

        internal fun internalSaveForm(
            ctx: Context,
            formRequest: FormRequest,
            formValues: SnapshotStateMap<String, String>,
            khenshinUiState: KhenshinUiState,
            khenshinViewModel: KhenshinViewModel,
        ) {
            Logger.d("FORMS", "will attempt to save form")
            val sharedPreferences = getSecureSharedPreferences(ctx)
            val editor = sharedPreferences.edit()
            // Each entry is stored under bank plus field key, e.g. bank "b1" and key "user" give
            // "b1-user". Existing values are overwritten, and keys that are not in the map are
            // left as they are.
            formValues.entries.forEach {
                Logger.d("FORMS", "Adding ${khenshinUiState.bank}-${it.key}")
                editor.putString("${khenshinUiState.bank}-${it.key}", it.value)
            }
            editor.apply()
            khenshinViewModel.doNotLoadForm(formRequest.id.toString())
            Logger.d("FORMS", "form saved")
        }

        fun loadSavedForm(
            context: Context,
            formRequest: FormRequest,
            khenshinUiState: KhenshinUiState,
            khenshinViewModel: KhenshinViewModel,
        ) {
            try {
                // The flow matches saveForm: a direct read if authentication was already asked,
                // otherwise a prompt that sets the flag on success.
                if (khenshinUiState.hasAskedAuthentication) {
                    internalLoadSavedForm(context, formRequest, khenshinUiState, khenshinViewModel)
                } else {
                    biometricPrompt(
                        context,
                        {
                            khenshinViewModel.setHasAskedAuthentication()
                            internalLoadSavedForm(context, formRequest, khenshinUiState, khenshinViewModel)
                        },
                        {
                            khenshinViewModel.doNotLoadForm(formRequest.id.toString())
                        },
                    ).authenticate(promptInfo(khenshinUiState.translator))
                }
            } catch (_: Throwable) {
                // Unlike the save fallback, this one keeps the error handler, so cancelling still
                // marks the form as not to load.
                biometricPrompt(
                    context,
                    {
                        internalLoadSavedForm(context, formRequest, khenshinUiState, khenshinViewModel)
                    },
                    {
                        khenshinViewModel.doNotLoadForm(formRequest.id.toString())
                    },
                ).authenticate(promptInfo(khenshinUiState.translator))
            }
        }

        internal fun internalLoadSavedForm(
            ctx: Context,
            formRequest: FormRequest,
            khenshinUiState: KhenshinUiState,
            khenshinViewModel: KhenshinViewModel,
        ) {
            Logger.d("FORMS", "will attempt to load form")
            val sharedPreferences = getSecureSharedPreferences(ctx)
            formRequest.items.forEach {
                // A missing key reads as the default, which is blank and so skipped below; stored
                // blanks are skipped too, leaving the field's current text alone.
                val value = sharedPreferences.getString("${khenshinUiState.bank}-${it.id}", "")
                Logger.d("FORMS", "got ${khenshinUiState.bank}-${it.id}")
                if (!(value.isNullOrBlank())) {
                    // Only fields with a registered updater and a non-null setText are filled.
                    // Other items are silently ignored.
                    khenshinViewModel.uiState.value.fieldUpdaters[it.id]?.apply {
                        this.setText?.invoke(value)
                    }
                }
            }
            // This runs even when nothing was found, so the request is closed out either way.
            khenshinViewModel.doNotLoadForm(formRequest.id.toString())
            Logger.d("FORMS", "form loaded")
        }

        fun deleteSavedForm(
            context: Context,
            formRequest: FormRequest,
            khenshinUiState: KhenshinUiState,
        ) {
            try {
                // Delete never sets the asked flag, and its prompts pass no error handler, so a
                // cancel has no effect.
                if (khenshinUiState.hasAskedAuthentication) {
                    internalDeleteSavedForm(context, formRequest, khenshinUiState)
                } else {
                    biometricPrompt(
                        context,
                        {
                            internalDeleteSavedForm(context, formRequest, khenshinUiState)
                        },
                    ).authenticate(promptInfo(khenshinUiState.translator))
                }
            } catch (_: Throwable) {
                biometricPrompt(
                    context,
                    {
                        internalDeleteSavedForm(context, formRequest, khenshinUiState)
                    },
                ).authenticate(promptInfo(khenshinUiState.translator))
            }
        }

        internal fun internalDeleteSavedForm(
            ctx: Context,
            formRequest: FormRequest,
            khenshinUiState: KhenshinUiState,
        ) {
            Logger.d("FORMS", "will attempt to delete form")
            val sharedPreferences = getSecureSharedPreferences(ctx)
            val editor = sharedPreferences.edit()
            // Only keys for this request's items are removed. Other fields stored for the same
            // bank stay.
            formRequest.items.forEach {
                Logger.d("FORMS", "deleting ${khenshinUiState.bank}-${it.id}")
                editor.remove("${khenshinUiState.bank}-${it.id}")
            }
            editor.apply()
            Logger.d("FORMS", "form deleted")
        }

        fun isFormRemembered(
            context: Context,
            bank: String,
            defaultValue: Boolean = false,
        ): Boolean {
            // An empty bank always gives false, even when defaultValue is true.
            if (bank.isEmpty()) return false
            return sharedPreferences(context).getBoolean("remember-form-$bank", defaultValue)
        }

        /**
         * The flag goes to the plain store, so it can be read or changed without a prompt. There
         * is no empty-bank check here, so an empty bank writes the key "remember-form-".
         */
        fun setRememberForm(
            context: Context,
            bank: String,
            value: Boolean,
        ) {
            val editor = sharedPreferences(context).edit()
            editor.putBoolean("remember-form-$bank", value)
            editor.apply()
        }
    }
}
