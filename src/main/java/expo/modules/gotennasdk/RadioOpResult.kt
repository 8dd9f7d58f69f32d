/*
 * Uniform success, result and error record that the module returns for radio operations, built
 * either by hand or from an SDK RadioResult.
 */
package expo.modules.gotennasdk

import com.taldera.radio.sdk.common.results.RadioResult
import com.taldera.radio.sdk.common.results.executedOrNull
import com.taldera.radio.sdk.common.results.getErrorOrNull
import com.taldera.radio.sdk.common.results.isSuccess
import expo.modules.kotlin.records.Field
import expo.modules.kotlin.records.Record
import java.io.Serializable

class RadioOpResult<T>(
  @Field var success: Boolean,
  @Field var result: T?,
  @Field var errorDetails: String? = ""
) : Record, Serializable {
  companion object {
    fun <T> fromSdkResult(res: RadioResult<T>) = RadioOpResult<T>(
      success = res.isSuccess(),
      result = res.executedOrNull(),
      errorDetails = res.getErrorOrNull()?.toString()
    )

    /**
     * Unlike fromSdkResult, leaves result null instead of carrying Unit, so JavaScript receives
     * null for operations that have no value.
     */
    fun fromUnitSdkResult(res: RadioResult<Unit>) = RadioOpResult<Unit>(
      success = res.isSuccess(),
      result = null,
      errorDetails = res.getErrorOrNull()?.toString()
    )
  }
}
