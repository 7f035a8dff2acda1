// Stand-in for a device part that Robolectric lacks: a user who answers the authentication prompt.
// A Robolectric shadow of the framework's android.hardware.biometrics.BiometricPrompt (which
// androidx.biometric uses on API 30+) that answers every prompt at once with success. Register it
// with @Config(shadows = [AnsweringBiometricPrompt::class]).
package com.evneto.khenshin.device

import android.hardware.biometrics.BiometricPrompt
import android.os.Build
import android.os.CancellationSignal
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.util.ReflectionHelpers
import org.robolectric.util.ReflectionHelpers.ClassParameter
import java.util.concurrent.Executor

@Implements(value = BiometricPrompt::class, minSdk = Build.VERSION_CODES.R)
class AnsweringBiometricPrompt {
    @Implementation
    fun authenticate(cancel: CancellationSignal, executor: Executor, callback: BiometricPrompt.AuthenticationCallback) {
        val result = ReflectionHelpers.callConstructor(
            BiometricPrompt.AuthenticationResult::class.java,
            ClassParameter.from(BiometricPrompt.CryptoObject::class.java, null),
            ClassParameter.from(Int::class.javaPrimitiveType, BiometricPrompt.AUTHENTICATION_RESULT_TYPE_BIOMETRIC),
        )
        executor.execute { callback.onAuthenticationSucceeded(result) }
    }
}
