package com.taldera.radio.sdk

import android.content.Context
import com.taldera.common.models.EncryptionParameters
import com.taldera.common.models.TalderaHeaderWrapper
import com.taldera.radio.sdk.common.models.SdkError
import com.taldera.radio.sdk.common.models.radio.ConnectionType
import com.taldera.radio.sdk.common.models.radio.RadioModel
import com.taldera.radio.sdk.common.utils.await
import grip.StaticIntHolder
import java.util.concurrent.CompletableFuture
import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.future.future
import kotlinx.coroutines.sync.Mutex
import app.radio.RadioManager

/**
 * TalderaClient - Entry point for interacting with the radio SDK.
 */
object TalderaClient {
	/**
	 * Passed to initializeDeferred.await by scan and scanClosest, which call it before taking the
	 * mutex.
	 */
	const val TIMEOUT = 5000L

	/**
	 * Set only when initialize gets a non-null action, so a later initialize call with null keeps
	 * the earlier hook.
	 */
	internal var preProcessMessage: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)? = null
	internal var postProcessMessage: ((ByteArray, TalderaHeaderWrapper) -> ByteArray?)? = null
	internal var enableDebugLogs = false
	internal val mutex = Mutex()
	/**
	 * A CompletableDeferred completes only once, so after the first completion any later complete
	 * call returns false, and initialize then returns false too.
	 */
	internal val initializeDeferred = CompletableDeferred<Boolean>()
	private val scope = CoroutineScope(Dispatchers.IO)

	suspend fun initialize(
		context: Context,
		sdkToken: String,
		appId: String,
		preProcessAction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)? = null,
		postProcessAction: ((ByteArray, TalderaHeaderWrapper) -> ByteArray?)? = null,
		enableDebugLogs: Boolean = false,
	): Boolean {
		// Holding the mutex keeps initialize from running at the same time as scan or scanClosest,
		// which take the same lock.
		mutex.lock()
		try {
			// The token must be exactly 64 characters; a wrong length completes the deferred with
			// false without touching RadioManager.
			if (sdkToken.length != 64) {
				initializeDeferred.complete(false)
				return false
			}

			// The app id is given as a hexadecimal number
			try {
				// Hexadecimal parsing turns "1A" into 26; "FFFFFFFF" exceeds Int range and throws,
				// leaving the deferred incomplete while finally still releases the mutex.
				StaticIntHolder.value = appId.toInt(16)
			} catch (error: NumberFormatException) {
				throw SdkError.InvalidAppId
			}
			preProcessAction?.let { preProcessMessage = it }

			postProcessAction?.let { postProcessMessage = it }

			this.enableDebugLogs = enableDebugLogs

			RadioManager.initialize(context, sdkToken)

			// The deferred completes only after RadioManager.initialize returns, so scans waiting
			// on it resume after that call.
			return initializeDeferred.complete(true)
		} finally {
			mutex.unlock()
		}
	}

	fun observeRadios(): SharedFlow<List<RadioModel>> = RadioManager.radioListFlow

	suspend fun bulkUpdateFirmware(
		firmwareByteData: ByteArray,
		serialNumbers: List<String>,
		timeoutInMinutes: Long = 30L,
	): List<RadioModel> = RadioManager.runBulkFirmwareUpdate(firmwareByteData, serialNumbers, timeoutInMinutes)

	fun getFirstConnectedRadio(): CompletableFuture<RadioModel> = scope.future {
		// The outer first waits for the first emitted list; the inner first throws on an empty
		// list, completing the future exceptionally.
		observeRadios().first().first()
	}

	@JvmOverloads
	fun initializeAsync(
		context: Context,
		sdkToken: String,
		appId: String,
		preProcessAction: ((ByteArray, EncryptionParameters?, Long) -> ByteArray?)? = null,
		postProcessAction: ((ByteArray, TalderaHeaderWrapper) -> ByteArray?)? = null,
	): CompletableFuture<Boolean> = scope.future {
		// enableDebugLogs is not passed here, so this path always uses the false default.
		initialize(context, sdkToken, appId, preProcessAction, postProcessAction)
	}

	@Throws(InterruptedException::class)
	fun isTaldeRaUsbAttached(): Boolean = RadioManager.hasConnectedRadios()

	suspend fun scan(connectionType: ConnectionType, address: String? = null): List<RadioModel> {
		// Waited for before taking the mutex, which an initialize call made meanwhile needs.
		initializeDeferred.await(TIMEOUT)
		mutex.lock()
		try {
			return RadioManager.fetchRadios(connectionType, address)
		} finally {
			mutex.unlock()
		}
	}

	fun scanAsync(connectionType: ConnectionType, address: String?): CompletableFuture<List<RadioModel>> = scope.future {
		scan(connectionType, address)
	}

	suspend fun scanClosest(connectionType: ConnectionType): RadioModel? {
		// As in scan, the wait comes before the lock.
		initializeDeferred.await(TIMEOUT)
		mutex.lock()
		try {
			return RadioManager.findStrongestRadio(connectionType)
		} finally {
			mutex.unlock()
		}
	}

	fun scanClosestAsync(connectionType: ConnectionType): CompletableFuture<RadioModel?> = scope.future {
		scanClosest(connectionType)
	}
}
