/*
 * Connects an Android app to a socket.io server and relays the server's encrypted protocol events
 * into a view model. initialize builds a fresh key holder, client id and OkHttp-backed socket
 * whose query carries the client's public key and app details, then registers one handler per
 * message type. connect must follow, since the handlers write to the view model it stores.
 * Incoming payloads are decrypted with the server's public key and parsed by Converter, and
 * sendMessage encrypts outgoing text the same way. disconnect drops all handlers, so the socket
 * must be rebuilt by initialize before reuse, as restartSocket does.
 */
package com.evneto.khenshin.client.socket

import android.content.Context
import android.content.Intent

import com.evneto.khenshin.SecureMessage
import com.evneto.khenshin.client.KhenshinViewModel
import com.evneto.khenshin.client.util.Logger
import com.evneto.khenshin.protocol.Converter
import com.evneto.khenshin.protocol.MessageType
import com.evneto.khenshin.protocol.OperationResponse

import io.socket.client.IO
import io.socket.client.Socket

import java.io.IOException
import java.net.URI
import java.net.URLEncoder
import java.util.UUID

import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking

import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response

/**
 * Represents a client operating the Khenshin protocol
 */
class KhenshinClient(
    private var context: Context,
    private val serverUri: URI,
    private val serverPublicKey: String,
    private val appName: String,
    private val appVersion: String,
    private val locale: String
) {
    /**
     * Tag passed to Logger for log lines from this class; the interceptor below logs under its own
     * "OKHTTP" tag instead.
     */
    private val TAG = "KhenshinClient"
    /**
     * Replaced on every initialize; its publicKey is what the server receives in the query, and it
     * decrypts incoming and encrypts outgoing payloads, always paired with serverPublicKey.
     */
    private lateinit var secureMessage: SecureMessage

    /**
     * Set only by connect and kept from then on; the event handlers read it, so events that reach
     * them before connect find it uninitialized.
     */
    private lateinit var khenshinViewModel: KhenshinViewModel
    /**
     * Recreated by each initialize; sendMessage, connect and disconnect all need initialize to
     * have run first, since reading an unset lateinit property throws.
     */
    private lateinit var socket: Socket

    fun initialize() {
        secureMessage = SecureMessage.create(null, null)
        Logger.d(TAG, "Initializing socket with publicKey: ${secureMessage.publicKey}")
        // A new random client id is made per initialize, so a restarted socket presents a
        // different id from the one it replaces.
        val clientId = UUID.randomUUID().toString()
        // The query string is fixed here when the options are built; the user agent is
        // "name/version" followed by the system http.agent, for example "App/2.0 Dalvik/2.1.0",
        // and a missing http.agent property becomes the text "null" through String.format.
        val options = IO.Options
            .builder()
            .setQuery(
                getAuthParams(
                    clientId, locale, String.format(
                        "%s/%s %s",
                        appName,
                        appVersion,
                        System.getProperty("http.agent")
                    ),
                    secureMessage.publicKey,
                    appName,
                    appVersion
                )
            ).build()
        // One OkHttp client serves both the HTTP calls and the WebSocket, so the cookie jar and
        // the header-logging interceptor apply to both transports.
        val okHttpClient = OkHttpClient.Builder()
            .cookieJar(KhenshinCookieJar())
            .addNetworkInterceptor(LoggingInterceptor()).build()
        options.callFactory = okHttpClient
        options.webSocketFactory = okHttpClient
        this.socket = IO.socket(serverUri, options)
        // Handlers are registered here, before connect can open the socket, so they are already in
        // place when the connection starts.
        addListeners()
    }

    private fun addListeners() {
        // Connection state in the view model follows the socket's own connect and disconnect
        // events.
        socket.on(Socket.EVENT_CONNECT) {
            Logger.v(TAG, "socket connected")
            khenshinViewModel.setConnected(true)
        }
        socket.on(Socket.EVENT_DISCONNECT) {
            Logger.v(TAG, "socket disconnected")
            khenshinViewModel.setConnected(false)
        }
        this.socket.on(MessageType.OPERATION_REQUEST.toString()) { message ->
            Logger.v(TAG, "Received message ${MessageType.OPERATION_REQUEST}")

            // Stays empty when decryption throws, which is what makes the code below skip the
            // reply after a restart.
            var operationRequestString = ""

            try {
                operationRequestString = secureMessage.decrypt(
                    message[0].toString(),
                    this.serverPublicKey
                )
            } catch (t: Throwable) {
                Logger.e(
                    TAG,
                    "Unable to decrypt first message, will recreate the socket, " + t.message
                )
                // Runs on the thread delivering this event and holds it through the restart delay;
                // afterwards this handler resumes with an empty string and sends nothing.
                restartSocket()
            }

            if (operationRequestString.isNotEmpty()) {
                // The parsed request is not kept; whether a response is sent depends only on the
                // decrypted text being non-empty.
                Converter.OperationRequestFromJsonString(operationRequestString)
                Logger.d(TAG, "Socket working ok")

                val operationResponse = OperationResponse()

                // The view model's operationId is routed by length: exactly 12 characters goes to
                // operationID, any other length, including empty, goes to operationDescriptor, so
                // a 10-character value is sent as a descriptor.
                if (khenshinViewModel.uiState.value.operationId.length == 12) {
                    operationResponse.operationID = khenshinViewModel.uiState.value.operationId
                } else {
                    operationResponse.operationDescriptor =
                        khenshinViewModel.uiState.value.operationId
                }

                operationResponse.fingerprint = null
                operationResponse.type = MessageType.OPERATION_RESPONSE

                // The reply goes through sendMessage, so it is encrypted with the server key and
                // emitted under the OPERATION_RESPONSE event name.
                sendMessage(
                    MessageType.OPERATION_RESPONSE.toString(),
                    Converter.OperationResponseToJsonString(operationResponse)
                )
            }
        }
        this.socket.on(MessageType.AUTHORIZATION_REQUEST.toString()) { message ->
            Logger.v(TAG, "Received message ${MessageType.AUTHORIZATION_REQUEST}")
            val operationRequest = Converter.AuthorizationRequestFromJsonString(
                secureMessage.decrypt(
                    message[0].toString(),
                    this.serverPublicKey
                )
            )
            // The request is stored before the message type changes, so code reacting to the new
            // type finds the matching request already set.
            khenshinViewModel.setCurrentAuthorizationRequest(operationRequest)
            khenshinViewModel.setCurrentMessageType(MessageType.AUTHORIZATION_REQUEST.toString())
        }
        this.socket.on(MessageType.CANCEL_OPERATION_COMPLETE.toString()) {
            Logger.v(TAG, "Received message ${MessageType.CANCEL_OPERATION_COMPLETE}")
            khenshinViewModel.setCurrentMessageType(MessageType.CANCEL_OPERATION_COMPLETE.toString())
        }
        this.socket.on(MessageType.FORM_REQUEST.toString()) { message ->
            Logger.v(TAG, "Received message ${MessageType.FORM_REQUEST}")
            val formRequest = Converter.FormRequestFromJsonString(
                secureMessage.decrypt(
                    message[0].toString(),
                    this.serverPublicKey
                )
            )
            // Every form item starts as not validated, and items sharing an id collapse into one
            // entry; the map and the form are both stored before the message type changes.
            val validatedFormItems = formRequest.items.associate { it.id to false }
            khenshinViewModel.setValidatedFormItems(validatedFormItems)
            khenshinViewModel.setCurrentForm(formRequest)
            khenshinViewModel.setCurrentMessageType(MessageType.FORM_REQUEST.toString())
        }
        this.socket.on(MessageType.OPEN_AUTHORIZATION_APP.toString()) { message ->
            Logger.v(TAG, "Received message ${MessageType.OPEN_AUTHORIZATION_APP}")
            val operationRequest = Converter.OpenAuthorizationAppFromJsonString(
                secureMessage.decrypt(
                    message[0].toString(),
                    this.serverPublicKey
                )
            )

            var launchIntent: Intent? = null
            // An empty package name skips the lookup; getLaunchIntentForPackage returns null when
            // no launchable app matches, and then nothing is started.
            if (operationRequest.data.android.packageName.isNotEmpty()) {
                launchIntent =
                    this.context.packageManager.getLaunchIntentForPackage(operationRequest.data.android.packageName)
            }
            // The activity is started from whatever context updateContext last supplied.
            launchIntent?.let { context.startActivity(it) }
        }
        this.socket.on(MessageType.OPERATION_DESCRIPTOR_INFO.toString()) {
            Logger.v(TAG, "Received message ${MessageType.OPERATION_DESCRIPTOR_INFO}")
            khenshinViewModel.setCurrentMessageType(MessageType.OPERATION_DESCRIPTOR_INFO.toString())
        }
        this.socket.on(MessageType.OPERATION_FAILURE.toString()) {
            Logger.v(TAG, "Received message ${MessageType.OPERATION_FAILURE}")
            // Failure, success, warning and must-continue all close the operation the same way:
            // store the result, set the message type, mark the operation finished, then ask the
            // view model to disconnect.
            val operationFailure = Converter.OperationFailureFromJsonString(
                secureMessage.decrypt(
                    it[0].toString(),
                    this.serverPublicKey
                )
            )
            khenshinViewModel.setOperationFailure(operationFailure)
            khenshinViewModel.setCurrentMessageType(MessageType.OPERATION_FAILURE.toString())
            khenshinViewModel.setOperationFinished(true)
            khenshinViewModel.disconnectClient()
        }
        this.socket.on(MessageType.OPERATION_INFO.toString()) { message ->
            Logger.v(TAG, "Received message ${MessageType.OPERATION_INFO}")
            // The type is set before decrypting here, so it changes even if decryption or parsing
            // then fails; the PROGRESS_INFO and TRANSLATION handlers use the same order.
            khenshinViewModel.setCurrentMessageType(MessageType.OPERATION_INFO.toString())
            val operationInfo = Converter.OperationInfoFromJsonString(
                secureMessage.decrypt(
                    message[0].toString(),
                    this.serverPublicKey
                )
            )
            khenshinViewModel.setOperationInfo(operationInfo)
        }
        this.socket.on(MessageType.OPERATION_RESPONSE.toString()) {
            Logger.v(TAG, "Received message ${MessageType.OPERATION_RESPONSE}")
            khenshinViewModel.setCurrentMessageType(MessageType.OPERATION_RESPONSE.toString())
        }
        this.socket.on(MessageType.OPERATION_SUCCESS.toString()) { message ->
            Logger.v(TAG, "Received message ${MessageType.OPERATION_SUCCESS}")
            val operationSuccess = Converter.OperationSuccessFromJsonString(
                secureMessage.decrypt(
                    message[0].toString(),
                    this.serverPublicKey
                )
            )
            khenshinViewModel.setCurrentMessageType(MessageType.OPERATION_SUCCESS.toString())
            khenshinViewModel.setOperationSuccess(operationSuccess)
            khenshinViewModel.setOperationFinished(true)
            khenshinViewModel.disconnectClient()
        }
        this.socket.on(MessageType.OPERATION_WARNING.toString()) {
            Logger.v(TAG, "Received message ${MessageType.OPERATION_WARNING}")
            val operationWarning = Converter.OperationWarningFromJsonString(
                secureMessage.decrypt(
                    it[0].toString(),
                    this.serverPublicKey
                )
            )
            khenshinViewModel.setOperationWarning(operationWarning)
            khenshinViewModel.setCurrentMessageType(MessageType.OPERATION_WARNING.toString())
            khenshinViewModel.setOperationFinished(true)
            khenshinViewModel.disconnectClient()
        }
        this.socket.on(MessageType.OPERATION_MUST_CONTINUE.toString()) {
            Logger.v(TAG, "Received message ${MessageType.OPERATION_MUST_CONTINUE}")
            val operationMustContinue = Converter.OperationMustContinueFromJsonString(
                secureMessage.decrypt(
                    it[0].toString(),
                    this.serverPublicKey
                )
            )
            khenshinViewModel.setOperationMustContinue(operationMustContinue)
            khenshinViewModel.setCurrentMessageType(MessageType.OPERATION_MUST_CONTINUE.toString())
            khenshinViewModel.setOperationFinished(true)
            khenshinViewModel.disconnectClient()
        }
        // These events are only logged; their payloads are not decrypted.
        this.socket.on(MessageType.PRE_AUTHORIZATION_CANCELED.toString()) {
            Logger.v(TAG, "Received message ${MessageType.PRE_AUTHORIZATION_CANCELED}")
        }
        this.socket.on(MessageType.PRE_AUTHORIZATION_STARTED.toString()) {
            Logger.v(TAG, "Received message ${MessageType.PRE_AUTHORIZATION_STARTED}")
        }
        this.socket.on(MessageType.PROGRESS_INFO.toString()) { message ->
            Logger.v(TAG, "Received message ${MessageType.PROGRESS_INFO}")
            khenshinViewModel.setCurrentMessageType(MessageType.PROGRESS_INFO.toString())
            val progressInfo = Converter.ProgressInfoFromJsonString(
                secureMessage.decrypt(
                    message[0].toString(),
                    this.serverPublicKey
                )
            )
            khenshinViewModel.setProgressInfoMessage(progressInfo.message)
        }
        this.socket.on(MessageType.TRANSLATION.toString()) { message ->
            Logger.v(TAG, "Received message ${MessageType.TRANSLATION}")
            khenshinViewModel.setCurrentMessageType(MessageType.TRANSLATION.toString())
            val translations = Converter.TranslationsFromJsonString(
                secureMessage.decrypt(
                    message[0].toString(),
                    this.serverPublicKey
                )
            )
            // Only the data part of the decoded translations reaches the view model.
            khenshinViewModel.setTranslator(translations.data)
        }
        this.socket.on(MessageType.SITE_INFO.toString()) {
            Logger.v(TAG, "Received message ${MessageType.SITE_INFO}")
        }
        this.socket.on(MessageType.SITE_OPERATION_COMPLETE.toString()) { message ->
            Logger.v(TAG, "Received message ${MessageType.SITE_OPERATION_COMPLETE}")
            val siteOperationCompleteMessage = Converter.SiteOperationCompleteFromJsonString(
                secureMessage.decrypt(
                    message[0].toString(),
                    this.serverPublicKey
                )
            )
            // Both the operation type and the value from the decoded message are handed on
            // together.
            khenshinViewModel.setSiteOperationComplete(
                siteOperationCompleteMessage.operationType,
                siteOperationCompleteMessage.value
            )
        }
        this.socket.on(MessageType.WELCOME_MESSAGE_SHOWN.toString()) {
            Logger.v(TAG, "Received message ${MessageType.WELCOME_MESSAGE_SHOWN}")
        }
    }

    /**
     * Recovers from a failed decryption of the first message by closing the connection and
     * starting it again after a delay
     */
    private fun restartSocket() {
        Logger.d(TAG, "Restarting socket")

        // Every listener is removed and the old socket closed before a new one is built, so the
        // old handlers cannot fire again.
        disconnect()

        runBlocking {
            // 10 * 1000 milliseconds is a ten-second wait, and runBlocking holds the calling
            // thread for all of it.
            delay(10 * 1000)

            // initialize builds a new key holder, client id and socket with fresh listeners;
            // connect then keeps the view model already stored, so passing the same object changes
            // nothing.
            initialize()
            connect(khenshinViewModel)

            Logger.d(TAG, "Socket restarted")
        }
    }

    /**
     * Sends a raw message to Khenshin server
     * @param message the message represented as a string
     */
    fun sendMessage(type: String, message: String) {
        Logger.v(TAG, "Sending message $type")
        // Uses the same key pairing as decryption, the local secureMessage with serverPublicKey,
        // and the encrypted result is what gets emitted.
        val encodedMessage =
            this.secureMessage.encrypt(
                message,
                this.serverPublicKey
            )
        this.socket.emit(type, encodedMessage)
    }

    /**
     * Starts a connection with the server
     */
    fun connect(viewModel: KhenshinViewModel) {
        if (!::khenshinViewModel.isInitialized) {
            // A view model set by an earlier connection is kept
            this.khenshinViewModel = viewModel
        }
        // Needs initialize to have run, because socket is lateinit.
        this.socket.connect()
    }

    /**
     * Closes current connection with the server and removes all listeners from the socket
     */
    fun disconnect() {
        Logger.d(TAG, "Disconnecting socket")
        // off with no arguments removes all handlers, including the connect and disconnect ones,
        // so the disconnect that follows does not reach the EVENT_DISCONNECT handler and
        // setConnected(false) is not called from it.
        this.socket.off()
        this.socket.disconnect()
    }

    /**
     * Retrieves auth parameters transformed into a string
     * @param clientId
     * @param locale
     * @param userAgent
     * @param clientPublicKey
     * @param appName
     * @param appVersion
     * @return auth parameters transformed into a string
     */
    private fun getAuthParams(
        clientId: String,
        locale: String,
        userAgent: String,
        clientPublicKey: String,
        appName: String,
        appVersion: String
    ): String {
        // A HashMap does not keep insertion order, so the pairs may appear in the query in any
        // order.
        val requestParams = hashMapOf(
            "clientId" to clientId,
            "clientPublicKey" to clientPublicKey,
            "locale" to locale,
            "userAgent" to userAgent,
            "appName" to appName,
            "appVersion" to appVersion,
            "appOS" to "Android"
        )
        var params = ""
        for (key in requestParams.keys) {
            // A separator goes before every pair except the first, giving "a=1&b=2" with no
            // leading or trailing "&".
            if (params != "") {
                params += "&"
            }
            // Only values are encoded, keys stay as written; URLEncoder uses form encoding, so "es
            // CL" becomes "es+CL" and "/" becomes "%2F".
            params += "$key=${encodeValue(requestParams.getValue(key))}"
        }
        return params
    }

    /**
     * Encodes a value provide a string
     * @param value the value to be encoded
     * @return the encoded value
     */
    private fun encodeValue(value: String): String = URLEncoder.encode(value, "UTF-8")

    fun updateContext(context: Context) {
        // Later launches in the OPEN_AUTHORIZATION_APP handler use whatever context was set last;
        // an equal context leaves the field untouched.
        if (this.context != context) {
            this.context = context
        }
    }

    /**
     * Added as a network interceptor, so it logs each request and response with header names only,
     * never header values.
     */
    class LoggingInterceptor : Interceptor {
        @Throws(IOException::class)
        override fun intercept(chain: Interceptor.Chain): Response {
            val request: Request = chain.request()
            val t1 = System.nanoTime()
            // The Cookie header's value is printed as "[hidden]" when present and as "null" when
            // absent.
            Logger.d(
                "OKHTTP", String.format(
                    "Sending request %s on %s%n%s%nCookies: %s",
                    request.url, chain.connection(),
                    request.headers.names(),
                    if (request.header("Cookie") != null) "[hidden]" else null
                )
            )
            val response = chain.proceed(request)
            // Timing spans chain.proceed; the nanoTime difference divided by 1e6 gives
            // milliseconds, for example 12,345,678 ns prints as "12.3ms".
            val t2 = System.nanoTime()
            Logger.d(
                "OKHTTP",
                String.format(
                    "Received response for %s in %.1fms%n%s",
                    response.request.url, (t2 - t1) / 1e6, response.headers.names()
                )
            )
            return response
        }
    }
}
