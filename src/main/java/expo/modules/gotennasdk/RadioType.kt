/*
 * Radio models known to JavaScript, mapped to and from the SDK radio type.
 */
package expo.modules.gotennasdk

enum class RadioType(val value: String) {
  Unknown("unknown"),
  ProX("pro_x");

  fun toSdkEnum(): com.taldera.radio.sdk.common.models.radio.RadioType {
    return when(this) {
      Unknown -> com.taldera.radio.sdk.common.models.radio.RadioType.UNKNOWN
      ProX -> com.taldera.radio.sdk.common.models.radio.RadioType.PRO_X
    }
  }

  companion object {
    /**
     * Unlike the other mappers, this has an else, so any further SDK type, if the SDK defines one,
     * maps to Unknown.
     */
    fun fromSdkEnum(value: com.taldera.radio.sdk.common.models.radio.RadioType) = when(value) {
      com.taldera.radio.sdk.common.models.radio.RadioType.UNKNOWN -> Unknown
      com.taldera.radio.sdk.common.models.radio.RadioType.PRO_X -> ProX
      else -> com.taldera.radio.sdk.common.models.radio.RadioType.UNKNOWN.let { Unknown }
    }
  }
}
