package app.radio

import com.taldera.common.models.GripResult
import com.taldera.radio.sdk.common.results.RadioResult

object DataProcessor {
    /**
     * Where GRIP reports its results: the command handler gives its processData.
     */
    fun interface ProcessDataReference : suspend (RadioResult<GripResult>) -> Unit
}
