/*
 * Mirrors the SDK's antenna quality enum as an Expo Enumerable, so each quality can pass to and
 * from JavaScript as its lowercase value string and converts one to one with the SDK constant.
 */
package expo.modules.gotennasdk

import com.taldera.radio.sdk.common.models.radio.RadioModel.TaldeRaAntennaQuality
import expo.modules.kotlin.types.Enumerable

enum class AntennaQuality(val value: String) : Enumerable {
  Bad("bad"),
  Poor("poor"),
  Average("average"),
  Good("good"),
  Excellent("excellent"),
  Unknown("unknown");

  fun toSdkEnum() =
    when(this) {
      Bad -> TaldeRaAntennaQuality.BAD
      Poor -> TaldeRaAntennaQuality.POOR
      Average -> TaldeRaAntennaQuality.AVERAGE
      Good -> TaldeRaAntennaQuality.GOOD
      Excellent -> TaldeRaAntennaQuality.EXCELLENT
      Unknown -> TaldeRaAntennaQuality.UNKNOWN
    }

  companion object {
    /**
     * There is no else branch, so the when must cover every SDK constant, and a new SDK quality
     * fails compilation here.
     */
    fun fromSdkEnum(value: TaldeRaAntennaQuality) =
      when(value) {
        TaldeRaAntennaQuality.BAD -> Bad
        TaldeRaAntennaQuality.POOR -> Poor
        TaldeRaAntennaQuality.AVERAGE -> Average
        TaldeRaAntennaQuality.GOOD -> Good
        TaldeRaAntennaQuality.EXCELLENT -> Excellent
        TaldeRaAntennaQuality.UNKNOWN -> Unknown
      }
  }
}
