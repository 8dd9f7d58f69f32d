/*
 * Exposes the radio SDK to JavaScript as the Expo module "TalderaSdk": JS calls initializeSdk,
 * scan, connect, sendBlob, getRadioInfo and disconnect, each running as a coroutine whose return
 * value Expo converts for JavaScript. Scan results fill the address-keyed radios map, which every
 * later lookup by address depends on, so connect and getRadioInfo only find addresses that a scan
 * returned. A successful connect records connectedAddress and starts two IO coroutines, one
 * forwarding radio state changes and one forwarding received messages as events. disconnect
 * cancels both coroutines and clears the address. Events go out only while
 * forwardingRadioStateChanges says JavaScript is observing.
 */
package expo.modules.gotennasdk

import android.content.Context
import android.os.Bundle
import android.util.Base64
import android.util.Log
import com.taldera.common.models.CommandMetaData
import com.taldera.common.models.GTMessageType
import com.taldera.common.models.TalderaHeaderWrapper
import com.taldera.common.models.MessageTypeWrapper
import com.taldera.common.models.SendToNetwork
import com.taldera.radio.sdk.TalderaClient
import com.taldera.radio.sdk.common.models.radio.RadioModel
import com.taldera.radio.sdk.common.results.errorOrNull
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import com.taldera.radio.sdk.legacy.sdk.frequency.GTBandwidth
import com.taldera.radio.sdk.legacy.sdk.frequency.GTFrequencyChannel
import com.taldera.radio.sdk.legacy.sdk.frequency.GTPowerLevel
import com.taldera.radio.sdk.legacy.sdk.session.properties.Properties
import expo.modules.interfaces.permissions.Permissions
import expo.modules.kotlin.Promise
import expo.modules.kotlin.exception.CodedException
import expo.modules.kotlin.exception.Exceptions
import expo.modules.kotlin.functions.Coroutine
import expo.modules.kotlin.modules.Module
import expo.modules.kotlin.modules.ModuleDefinition
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.security.KeyPair
import java.security.KeyPairGenerator
import java.security.PublicKey
import java.security.Security
import java.security.spec.ECGenParameterSpec
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlin.coroutines.suspendCoroutine

private const val TAG = "TalderaSdkModule"
private const val RADIO_RECEIVED_DATA_EVENT_NAME = "onDataReceived"
private const val RADIO_STATE_CHANGED_EVENT_NAME = "onRadioStateChanged"

class TalderaSdkModule : Module() {
    companion object {
        /**
         * Passed together with APP_ID into TalderaClient.initialize by initializeSdk.
         */
        const val SDK_TOKEN =
            "YOUR_SDK_TOKEN"
        const val APP_ID = "YOUR_APP_ID"
    }

    /**
     * initializeSdk reads this, so it depends on OnCreate having run first.
     */
    private lateinit var mContext: Context
    /**
     * Each job field is non-null exactly while its coroutine has been started and not stopped; the
     * start helpers throw when it is set, and the stop helpers throw when it is null.
     */
    private var watchRadioStateJob: Job? = null
    private var radioReceiveJob: Job? = null

    /**
     * Address of the connected radio, always a key of radios; it is set by connect and by the
     * state watcher, and cleared only when radio.disconnect succeeds.
     */
    private var connectedAddress: String? = null
    /**
     * True while JavaScript observes this module's events; both the state watcher and the receiver
     * drop events while it is false.
     */
    private var forwardingRadioStateChanges: Boolean = false

    /**
     * Cache of SDK radio models keyed by address, filled by scan and the state watcher and never
     * emptied; every address-based call looks radios up here.
     */
    private val radios = HashMap<String, RadioModel>()

    /**
     * Generated at most once, on the first initializeSdk call.
     */
    private var keyPair: KeyPair? = null

    /**
     * Returns null when not connected; the !! relies on connectedAddress always naming a cached
     * radio.
     */
    private fun getConnectedRadio() = connectedAddress?.let {
        Radio.fromSdkObject(radios[it]!!)
    }

    override fun definition() = ModuleDefinition {
        Name("TalderaSdk")

        // Fails module creation if the React context is gone, since the SDK is later initialized
        // with this context.
        OnCreate {
            mContext = appContext.reactContext ?: throw Exceptions.ReactContextLost()
        }

        Function("getConnectedRadio") { ->
            getConnectedRadio()
        }

        // Requests the older BLUETOOTH and BLUETOOTH_ADMIN permissions, the newer SCAN and CONNECT
        // permissions, and location. It resolves with the permission manager's result Bundle and
        // throws if there is no permissions module.
        AsyncFunction("requestBluetoothPermissionsAsync") Coroutine { ->
            val contextPermissions = appContext.permissions
                ?: throw NoPermissionsModuleException()

            askForPermissionsWithPermissionsManager(
                contextPermissions,
                arrayOf(
                    "android.permission.BLUETOOTH_SCAN",
                    "android.permission.BLUETOOTH_CONNECT",
                    "android.permission.BLUETOOTH_ADMIN",
                    "android.permission.BLUETOOTH",
                    "android.permission.ACCESS_FINE_LOCATION",
                    "android.permission.ACCESS_COARSE_LOCATION",
                )
            )
        }

        // Each Coroutine body runs as a suspend function; its return value becomes the promise
        // result, and a thrown exception rejects the promise.
        AsyncFunction("initializeSdk") Coroutine { ->
            initializeSdk()
        }

        // The JS string arrives already converted to ConnectionType through its Enumerable value,
        // for example "BLE".
        AsyncFunction("scan") Coroutine { connectionType: ConnectionType ->
            scan(connectionType)
        }

        AsyncFunction("connect") Coroutine { address: String ->
            connect(address)
        }

        AsyncFunction("disconnect") Coroutine { ->
            disconnect()
        }

        AsyncFunction("getRadioInfo") Coroutine { address: String ->
            getRadioInfo(address)
        }

        // The second argument reaches sendBlob as messageUuid and becomes the message header's
        // uuid; null leaves the header without one.
        AsyncFunction("sendBlob") Coroutine { dataBase64: String, recipientUuid: String? ->
            sendBlob(dataBase64, recipientUuid)
        }

        Events("onRadioStateChanged", "onDataReceived")

        // Expo calls this when JavaScript adds its first listener; OnStopObserving turns the flag
        // off again when the last listener is removed.
        OnStartObserving {
            forwardingRadioStateChanges = true
        }

        OnStopObserving {
            forwardingRadioStateChanges = false
        }
    }

    /**
     * Launches on a fresh IO scope that is not bound to the module, so the collection runs until
     * stopRadioStateWatcher cancels it; calling this twice without stopping throws.
     */
    private fun startRadioStateWatcher(radio: RadioModel) {
        run {
            if (watchRadioStateJob != null) {
                throw CodedException("Radio state watcher is already running!")
            }

            watchRadioStateJob = CoroutineScope(Dispatchers.IO).launch {
                Log.v("TalderaSdkModule", "Starting to observe radio state")
                radio.observeState().collect {
                    Log.v("TalderaSdkModule", "Radio state changed: $it")
                    Log.v("TalderaSdkModule", "Forwarding state: $forwardingRadioStateChanges")

                    // Each forwarded emission re-stores the model and resets connectedAddress
                    // before building the payload, so getConnectedRadio below always finds the
                    // address in radios.
                    if (forwardingRadioStateChanges) {
                        radios[radio.address] = radio
                        connectedAddress = radio.address
                        // The payload is rebuilt from the stored RadioModel, not from the emitted
                        // value, and is sent under the key radio.
                        sendEvent("onRadioStateChanged", mapOf("radio" to getConnectedRadio()))
                    }
                }
            }
        }
    }

    /**
     * Throws when no watcher is running, which is why disconnect checks the job first.
     */
    private fun stopRadioStateWatcher() {
        val radioJob = watchRadioStateJob
        if (radioJob == null) {
            throw CodedException("Radio state watcher is not running!")
        }

        radioJob.cancel()
        watchRadioStateJob = null
    }

    /**
     * Same lifecycle as the state watcher, but collects incoming results from the radio until
     * stopRadioReceiver cancels it.
     */
    private fun startRadioReceiver(radio: RadioModel) {
        run {
            if (radioReceiveJob != null) {
                throw CodedException("Radio receiver is already running!")
            }

            radioReceiveJob = CoroutineScope(Dispatchers.IO).launch {
                Log.v("TalderaSdkModule", "Starting to receive radio messages")
                radio.receive.collect { result ->
                    try {
                        // Unsuccessful results are skipped
                        if (result.isSuccess) {
                            // A successful result with no executed value is logged as an error and
                            // dropped.
                            when (val operation = result.executedOrNull()) {
                                null -> {
                                    Log.e(
                                        "TalderaSdkModule",
                                        "Incoming command for device: ${radio.serialNumber} is failure: ${result.errorOrNull} for device ${radio.serialNumber}"
                                    )
                                }

                                is SendToNetwork.AnyNetworkMessage -> {
                                    if (forwardingRadioStateChanges) {
                                        Log.v("TalderaSdkModule", "Forwarding message to JS event handler")
                                        // The ByteArray is turned into a List<Byte> and sent under
                                        // the key data; only AnyNetworkMessage payloads reach
                                        // JavaScript.
                                        sendEvent("onDataReceived", mapOf("data" to operation.data.toList()))
                                    } else {
                                        Log.v("TalderaSdkModule", "There is no current JS observer to receive this event")
                                    }
                                }

                                else -> {
                                    Log.e("TalderaSdkModule", "Received unknown command: $operation")
                                }
                            }
                        }
                    } catch (ex: Exception) {
                        // The catch sits inside the collect lambda, so a failing message is logged
                        // and collection continues with the next one.
                        Log.e("TalderaSdkModule", "Failed to process an incoming command for device: ${radio.serialNumber}")
                    }
                }
            }
        }
    }

    /**
     * Throws when no receiver is running; the field is cleared after cancelling so that a later
     * startRadioReceiver does not throw.
     */
    private fun stopRadioReceiver() {
        val radioJob = radioReceiveJob
        if (radioJob == null) {
            throw CodedException("Radio receiver is not running!")
        }

        radioJob.cancel()
        radioReceiveJob = null
    }

    /**
     * Bridges the callback-style Expo permission request into a suspend call that resumes with the
     * result Bundle or throws the rejection.
     */
    private suspend fun askForPermissionsWithPermissionsManager(
        contextPermissions: Permissions,
        permissionStrings: Array<String>
    ): Bundle {
        return suspendCoroutine { continuation ->
            Permissions.askForPermissionsWithPermissionsManager(
                contextPermissions,
                object : Promise {
                    override fun resolve(value: Any?) {
                        val bundle = value as? Bundle
                            ?: throw ConversionException(
                                Any::class.java,
                                Bundle::class.java,
                                "value returned by the permission promise is not a Bundle"
                            )

                        continuation.resume(bundle)
                    }

                    override fun reject(code: String, message: String?, cause: Throwable?) {
                        // A rejection resumes the caller with a CodedException carrying the same
                        // code, message and cause, so the JS promise rejects with them.
                        continuation.resumeWithException(CodedException(code, message, cause))
                    }
                },
                *permissionStrings
            )
        }
    }

    /**
     * Generates the module key pair if needed, then initializes TalderaClient with the context
     * captured in OnCreate.
     */
    private suspend fun initializeSdk() {
        Log.v("TalderaSdkModule", "Initializing TaldeRa SDK ...")
        // Lists everything android is providing for crypto
        for ((_, provider) in Security.getProviders().withIndex()) {
            Log.i("CRYPTO", "provider: ${provider.name}")
            for ((_, service) in provider.services.withIndex()) {
                Log.i("CRYPTO", "  algorithm: ${service.algorithm}")
            }
        }
        // The null check keeps the pair from the first call, and repeated initializeSdk calls
        // reuse it.
        if (keyPair == null) {
            // Generates EC keys on the P-256 curve through the AndroidOpenSSL provider;
            // getInstance throws if that provider or algorithm is unavailable.
            val generator: KeyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidOpenSSL")
            val ecSpec = ECGenParameterSpec("secp256r1") // NIST P-256 curve
            generator.initialize(ecSpec)
            keyPair = generator.generateKeyPair()
        }
        TalderaClient.initialize(
            mContext,
            SDK_TOKEN,
            APP_ID,
            null,
            null,
            true,
        )
    }

    /**
     * Runs an SDK scan for the given connection type, caches each model by address and returns
     * JS-facing copies.
     */
    private suspend fun scan(connectionType: ConnectionType): List<Radio> {
        Log.v("TalderaSdkModule", "About to call TalderaClient.scan()")
        // This local list shadows the radios field, hence this.radios below.
        val radios =
            TalderaClient.scan(connectionType.toSdkEnum())
        Log.v("TalderaSdkModule", "finished running TalderaClient.scan(): $radios")

        // If an address repeats, the last model returned wins; cached entries for other addresses
        // from earlier scans stay.
        radios.forEach { this.radios[it.address] = it }

        return radios.map {
            Radio.fromSdkObject(it)
        }
    }

    /**
     * Connects to a previously scanned radio and starts the state watcher and receiver. It then
     * configures channels, power and bandwidth, network mode and operation mode, in that order.
     */
    private suspend fun connect(address: String): RadioOpResult<Unit> {
        // Only one connection is allowed at a time: with connectedAddress "A" set, connect("B")
        // fails without touching either radio.
        if (connectedAddress != null) {
            Log.v("TalderaSdkModule", "We are already connected to radio $connectedAddress")
            return RadioOpResult(false, null, "We are already connected to radio $connectedAddress")
        }

        // Addresses unknown to scan fail here, so scan must have returned this address first.
        val radio = radios[address]
        if (radio == null) {
            Log.v("TalderaSdkModule", "Address $address not found")
            return RadioOpResult(false, null, "Address $address not found")
        }

        val result = radio.connect()
        if (!result.isSuccess) {
            Log.v("TalderaSdkModule", "Failed to connect, result.isSuccess is false: $result")
            return RadioOpResult.fromUnitSdkResult(result)
        } else {
            // The address and jobs are set before configuration so the disconnect() calls below
            // can find the radio and stop both jobs.
            connectedAddress = address
            startRadioStateWatcher(radio)
            startRadioReceiver(radio)
        }

        // Fixed channel list handed to the SDK in this order: three entries flagged true, then
        // twelve flagged false.
        val frequencyChannels: List<GTFrequencyChannel> = listOf(
            GTFrequencyChannel(461.0375, true),
            GTFrequencyChannel(464.5, true),
            GTFrequencyChannel(469.5, true),
            GTFrequencyChannel(451.8, false),
            GTFrequencyChannel(456.8, false),
            GTFrequencyChannel(461.0625, false),
            GTFrequencyChannel(461.2125, false),
            GTFrequencyChannel(461.2875, false),
            GTFrequencyChannel(461.3625, false),
            GTFrequencyChannel(464.55, false),
            GTFrequencyChannel(466.1125, false),
            GTFrequencyChannel(466.2125, false),
            GTFrequencyChannel(466.3125, false),
            GTFrequencyChannel(466.3625, false),
            GTFrequencyChannel(469.55, false),
        )
        val setFrequencyChannelsResult = radio.setFrequencyChannels(frequencyChannels)
        if (!setFrequencyChannelsResult.isSuccess) {
            // Each configuration failure disconnects before returning. The result of disconnect is
            // discarded, so if the radio refuses, connectedAddress and the jobs stay set.
            disconnect()
            val message =
                "Error setting the frequency channels: ${setFrequencyChannelsResult.errorOrNull}"
            Log.v("TalderaSdkModule", message)
            return RadioOpResult(false, null, message)
        }

        val setPowerAndBandwidthResult =
            radio.setPowerAndBandwidth(GTPowerLevel.FIVE, GTBandwidth.BANDWIDTH_11_8)
        if (!setPowerAndBandwidthResult.isSuccess) {
            disconnect()
            val message =
                "Error setting the power/bandwidth: ${setPowerAndBandwidthResult.errorOrNull}"
            Log.v("TalderaSdkModule", message)
            return RadioOpResult(false, null, message)
        }

        val setNetworkModeResult = radio.setNetworkMode(false)
        if (!setNetworkModeResult.isSuccess) {
            disconnect()
            val message = "Error setting the network mode: ${setNetworkModeResult.errorOrNull}"
            Log.v("TalderaSdkModule", message)
            return RadioOpResult(false, null, message)
        }

        val setOperationModeResult =
            radio.setOperationMode(Properties.GTOperationMode.NORMAL)
        if (!setOperationModeResult.isSuccess) {
            disconnect()
            val message =
                "Error setting the operation mode: ${setOperationModeResult.errorOrNull}"
            Log.v("TalderaSdkModule", message)
            return RadioOpResult(false, null, message)
        }

        // result is the successful connect result at this point, so JavaScript receives success
        // true and a null result.
        return RadioOpResult.fromUnitSdkResult(result)
    }

    /**
     * Disconnects the connected radio. Only a successful SDK disconnect stops the jobs and clears
     * connectedAddress; a failure leaves every field unchanged and returns the SDK error.
     */
    private suspend fun disconnect(): RadioOpResult<Unit> {
        val address = connectedAddress
        if (address == null) {
            return RadioOpResult(
                false,
                null,
                "We are not currently connected to a radio"
            )
        }

        val radio = radios[address]
        if (radio == null) {
            return RadioOpResult(
                false,
                null,
                "Address $connectedAddress not found"
            )
        } else {
            val result = radio.disconnect()
            if (result.isSuccess) {
                // Checked because the stop helpers throw when their job is already null.
                if (watchRadioStateJob != null) {
                    stopRadioStateWatcher()
                }

                if (radioReceiveJob != null) {
                    stopRadioReceiver()
                }

                connectedAddress = null
            }

            return RadioOpResult.fromUnitSdkResult(result)
        }
    }

    /**
     * Works for any cached address, connected or not; success is true even when the model holds no
     * radioInfo, in which case result is null.
     */
    private suspend fun getRadioInfo(address: String): RadioOpResult<DeviceInfo> {
        val radio = radios[address]

        if (radio == null) {
            return RadioOpResult(
                false,
                null,
                "Address $address not found"
            )
        } else {
            val radioInfo = radio.radioInfo

            return RadioOpResult(
                true,
                radioInfo?.let { radioInfo ->
                    DeviceInfo(
                        radioInfo.firmwareVersion,
                        radioInfo.firmwareMajorVersion,
                        radioInfo.firmwareMinorVersion,
                        radioInfo.firmwareRevisionVersion,
                        radioInfo.hardwareVersion,
                        radioInfo.bootloaderVersion,

                        radioInfo.batteryLevel,
                        radioInfo.powerAmpTemperature,
                        radioInfo.systemTemperature,
                        radioInfo.reflectedPowerRatio,

                        radioInfo.deviceSerial,
                        radioInfo.batteryCharging,
                        radioInfo.ledEnabled,
                        radioInfo.numberOfStoredMessage,
                        radioInfo.errorCode,
                    )
                },
                null
            )
        }
    }

    /**
     * A new pair is generated on every call, and only its public half is returned.
     */
    private fun getRecipientPubKey(): PublicKey {
        // Makes a dummy public key from a freshly generated key pair
        val generator: KeyPairGenerator = KeyPairGenerator.getInstance("EC", "AndroidOpenSSL")
        val ecSpec = ECGenParameterSpec("secp256r1") // NIST P-256 curve
        generator.initialize(ecSpec)
        return generator.generateKeyPair().public
    }

    /**
     * Decodes the base64 payload and sends it from the connected radio as one AnyNetworkMessage,
     * mapping the SDK delivery outcome to DeliveryStatus.
     */
    private suspend fun sendBlob(
        dataBase64: String,
        messageUuid: String?
    ): RadioOpResult<DeliveryResult> {
        Log.v("TalderaSdkModule", "sendBlob data: $dataBase64")

        // Decoding runs before the connection check; malformed base64 makes Base64.decode throw
        // IllegalArgumentException, which rejects the JS promise.
        val dataBytes = Base64.decode(dataBase64, Base64.DEFAULT)
        Log.v("TalderaSdkModule", "sendBlob dataBytes: $dataBytes")

        // With no connection, the error text reads "Address null not found", since
        // connectedAddress is null.
        val radio = connectedAddress?.let { radios[it] }
        if (radio == null) {
            return RadioOpResult(
                false,
                null,
                "Address $connectedAddress not found"
            )
        }

        val senderGid = radio.personalGid
        // Without a uuid argument, the header keeps the wrapper's default for uuid.
        val wrapper = if (messageUuid != null) {
            TalderaHeaderWrapper(
                messageTypeWrapper = MessageTypeWrapper.ANY_MESSAGE,
                senderGid = senderGid,
                uuid = messageUuid,
            )
        } else {
            TalderaHeaderWrapper(
                messageTypeWrapper = MessageTypeWrapper.ANY_MESSAGE,
                senderGid = senderGid,
            )
        }
        Log.v(
            "TalderaSdkModule",
            "radio $radio, senderGid ${wrapper.senderGid}, uuid ${wrapper.uuid}",
        )
        // The message is sent as a broadcast from the radio's own personalGid.
        val result = radio.send(
            SendToNetwork.AnyNetworkMessage(
                data = dataBytes,
                commandMetaData = CommandMetaData(
                    messageType = GTMessageType.BROADCAST,
                    senderGid = senderGid,
                ),
                commandHeader = wrapper,
            )
        )

        // errorDetails is the SDK error's string form, or null if the failed result carries none.
        if (!result.isSuccess) {
            val error = result.errorOrNull
            return RadioOpResult(
                false,
                null,
                error?.toString()
            )
        } else {
            // The when has no else, so these two cases cover every SDK DeliveryResult; it is
            // written fully qualified because this package defines its own DeliveryResult.
            return RadioOpResult(
                true,
                result.executedOrNull()!!.let { sdkResult ->
                    DeliveryResult(
                        when (sdkResult) {
                            is com.taldera.radio.sdk.common.models.DeliveryResult.DeliveryCanceled -> DeliveryStatus.Canceled
                            is com.taldera.radio.sdk.common.models.DeliveryResult.DeliveryCompleted -> DeliveryStatus.Completed
                        },
                    )
                },
                null
            )
        }
    }
}
