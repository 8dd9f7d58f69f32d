package com.taldera.common.models

import com.google.protobuf.kotlin.toByteString
import com.taldera.common.protobuf.Protos
import com.taldera.common.protobuf.nineLineData
import com.taldera.common.protobuf.nineLineLineEight
import com.taldera.common.protobuf.nineLineLineFive
import com.taldera.common.protobuf.nineLineLineNine
import com.taldera.common.protobuf.nineLineLineSeven
import com.taldera.common.protobuf.nineLineLineTwo
import com.taldera.common.protobuf.nineLineWeapon

/**
 * A map object of any type.
 *
 * @constructor
 * @property coordinate The coordinate of where the object should be placed.
 * @property itemName The name of the map object.
 * @param objectData The ObjectData of the map object.
 * [MapObject.ObjectData]
 * @property autoRemovalDate The auto removal date of the map object.
 * @property userTrackType The user track type of the map object.
 */
public class MapObject
private constructor(
  public val coordinate: Coordinate,
  public val itemName: String,
  objectData: ObjectData,
  public val autoRemovalDate: Date?,
  public val userTrackType: UserTrackType,
) : SendToNetwork(), RadioSerializable {

  /**
   * Describes the specific details of the map item.
   */
  public sealed class ObjectData {

    /**
     * A NineLine object data
     *
     * @property type The type of object
     * @property coordinate The coordinate of the nine line data
     * @property height The height of the nine line data
     * @property locationError The location error of the nine line data
     * @property toc The toc value
     * @property moa The moa value
     * @property weapons List of weapons
     * @property lineOne The line one id
     * @property lineTwo The line two data
     * @property lineThree The line Three data
     * @property lineFive The line Five data
     * @property lineSix The line six data
     * @property lineSeven The line seven data
     * @property lineEight The line eight data
     * @property lineNine The line nine data
     */
    public data class NineLine(
      val type: String? = null,
      val coordinate: Coordinate? = null,
      val height: Double? = null,
      val locationError: Double? = null,
      val toc: Int? = null,
      val moa: Int? = null,
      val weapons: List<NineLineWeapon> = emptyList(),
      val lineOne: Int? = null,
      val lineTwo: LineTwo? = null,
      val lineThree: Double? = null,
      val lineFive: LineFive? = null,
      val lineSix: Int? = null,
      val lineSeven: LineSeven? = null,
      val lineEight: LineEight? = null,
      val lineNine: LineNine? = null,
    ) : ObjectData() {

      /**
       * Generates a new protobuf object from this nine line.
       *
       * @return The protoc generated version of this object.
       */
      internal fun toProto(): Protos.NineLineData {
        // Inside the builder block, `this` and names like type, coordinate and weapons refer to
        // the proto builder. Reading through source keeps the model's values separate from the
        // builder's fields.
        val source = this
        return nineLineData {
          // An empty string counts as absent. The field is cleared rather than set to "", so an
          // empty value and a null value look the same on the wire. The other string fields follow
          // the same rule.
          source.type.takeIf { !it.isNullOrEmpty() }?.let { type = it } ?: run { clearType() }
          // The coordinate goes out as one bytes field built from lat, long and altitude, not as
          // separate numeric fields. Any change to that byte layout must be matched wherever it is
          // read back.
          when (val coordinateValue = source.coordinate) {
            is Coordinate -> coordinate = createLocationData(coordinateValue.lat, coordinateValue.long, coordinateValue.altitude).toByteString()
            null -> clearCoordinate()
          }
          when (val heightValue = source.height) {
            is Double -> takHeight = heightValue
            null -> clearTakHeight()
          }
          // locationError is not copied as a raw Double. It passes through
          // mapDoubleToLocationError first, so the receiver sees the mapped value.
          when (val locationErrorValue = source.locationError) {
            is Double -> takLocationError = locationErrorValue.mapDoubleToLocationError()
            null -> clearTakLocationError()
          }
          when (val tocValue = source.toc) {
            is Int -> takToc = tocValue
            null -> clearTakToc()
          }
          when (val moaValue = source.moa) {
            is Int -> takMoa = moaValue
            null -> clearTakMoa()
          }
          // Weapons are appended in list order, and each entry gets the same null and empty rules
          // as the top-level fields. An empty list adds no entries.
          weapons.addAll(
            source.weapons.map { weapon ->
              nineLineWeapon {
                // Numeric fields are cleared only on null. A value of 0 is still set explicitly,
                // unlike empty strings and false booleans.
                weapon.id?.let { id = it } ?: run { clearId() }
                weapon.parentName.takeIf { !it.isNullOrEmpty() }?.let { parentName = it } ?: run { clearParentName() }
                weapon.name.takeIf { !it.isNullOrEmpty() }?.let { name = it } ?: run { clearName() }
                weapon.description.takeIf { !it.isNullOrEmpty() }?.let { description = it } ?: run { clearDescription() }
                weapon.prone.takeIf { !it.isNullOrEmpty() }?.let { prone = it } ?: run { clearProne() }
                weapon.standing.takeIf { !it.isNullOrEmpty() }?.let { standing = it } ?: run { clearStanding() }
                weapon.count?.let { count = it } ?: run { clearCount() }
                weapon.timing?.let { timing = it } ?: run { clearTiming() }
              }
            },
          )
          // lineOne is an Int, so 0 is sent as a set value, not treated as missing.
          when (val lineOneValue = source.lineOne) {
            is Int -> lineOne = lineOneValue
            null -> clearLineOne()
          }
          // A non-null LineTwo with both members null still sets lineTwo to an empty message. That
          // is not the same as clearing it, which happens only when lineTwo itself is null. The
          // same holds for lines five, seven, eight and nine.
          when (val lineTwoValue = source.lineTwo) {
            is LineTwo -> lineTwo = nineLineLineTwo {
              lineTwoValue.line?.let { line = it } ?: run { clearLine() }
              lineTwoValue.offset?.let { offset = it } ?: run { clearOffset() }
            }
            null -> clearLineTwo()
          }
          when (val lineThreeValue = source.lineThree) {
            is Double -> lineThree = lineThreeValue
            null -> clearLineThree()
          }
          when (val lineFiveValue = source.lineFive) {
            is LineFive -> lineFive = nineLineLineFive {
              lineFiveValue.line?.let { line = it } ?: run { clearLine() }
              lineFiveValue.description.takeIf { !it.isNullOrEmpty() }?.let { description = it } ?: run { clearDescription() }
            }
            null -> clearLineFive()
          }
          when (val lineSixValue = source.lineSix) {
            is Int -> lineSix = lineSixValue
            null -> clearLineSix()
          }
          when (val lineSevenValue = source.lineSeven) {
            is LineSeven -> lineSeven = nineLineLineSeven {
              lineSevenValue.line?.let { line = it } ?: run { clearLine() }
              // Only true is written. A false safetyZoneEnabled is cleared just like null, so the
              // receiver can't tell false from unset.
              lineSevenValue.safetyZoneEnabled?.takeIf { it }?.let { safetyZoneEnabled = it } ?: run { clearSafetyZoneEnabled() }
              lineSevenValue.name.takeIf { !it.isNullOrEmpty() }?.let { name = it } ?: run { clearName() }
              lineSevenValue.code?.let { code = it } ?: run { clearCode() }
              lineSevenValue.other.takeIf { !it.isNullOrEmpty() }?.let { other = it } ?: run { clearOther() }
              lineSevenValue.designatorUUID.takeIf { !it.isNullOrEmpty() }?.let { designatorUuid = it } ?: run { clearDesignatorUuid() }
            }
            null -> clearLineSeven()
          }
          when (val lineEightValue = source.lineEight) {
            is LineEight -> lineEight = nineLineLineEight {
              // As with safetyZoneEnabled, only true is written and false is cleared.
              lineEightValue.closestLocked?.takeIf { it }?.let { closestLocked = it } ?: run { clearClosestLocked() }
              lineEightValue.closestUUID.takeIf { !it.isNullOrEmpty() }?.let { closestUuid = it } ?: run { clearClosestUuid() }
            }
            null -> clearLineEight()
          }
          when (val lineNineValue = source.lineNine) {
            is LineNine -> lineNine = nineLineLineNine {
              lineNineValue.line?.let { line = it } ?: run { clearLine() }
              lineNineValue.pull?.let { pull = it } ?: run { clearPull() }
              // As with safetyZoneEnabled, only true is written and false is cleared.
              lineNineValue.shouldBlock?.takeIf { it }?.let { shouldBlock = it } ?: run { clearShouldBlock() }
              lineNineValue.blockLow?.let { blockLow = it } ?: run { clearBlockLow() }
              lineNineValue.blockHigh?.let { blockHigh = it } ?: run { clearBlockHigh() }
              lineNineValue.bearingDistance?.let { bearingDistance = it } ?: run { clearBearingDistance() }
              lineNineValue.bearingHeading?.let { bearingHeading = it } ?: run { clearBearingHeading() }
              lineNineValue.customDescription.takeIf { !it.isNullOrEmpty() }?.let { customDescription = it } ?: run { clearCustomDescription() }
            }
            null -> clearLineNine()
          }
        }
      }

      /**
       * A NineLineWeapon object
       *
       * @property id The id value of the weapon
       * @property parentName The name of the parent
       * @property name The name of the weapon
       * @property description The description of the weapon
       * @property prone The prone value
       * @property standing The standing value
       * @property count The count value for the weapon
       * @property timing The timing value for the weapon
       */
      public data class NineLineWeapon(
        val id: Int? = null,
        val parentName: String? = null,
        val name: String? = null,
        val description: String? = null,
        val prone: String? = null,
        val standing: String? = null,
        val count: Int? = null,
        val timing: Int? = null,
      )

      /**
       * A LineTwo object.
       *
       * @property line major index
       * @property offset minor index
       */
      public data class LineTwo(
        val line: Int? = null,
        val offset: Int? = null,
      )

      /**
       * A LineFive object.
       *
       * @property line major index
       * @property description line description
       */
      public data class LineFive(
        val line: Int? = null,
        val description: String? = null,
      )

      /**
       * The LineSeven object.
       *
       * @property line major index
       * @property safetyZoneEnabled flag
       * @property name target name
       * @property code target codes
       * @property other other text
       * @property designatorUUID a designatorUUID
       */
      public data class LineSeven(
        val line: Int? = null,
        val safetyZoneEnabled: Boolean? = null,
        val name: String? = null,
        val code: Int? = null,
        val other: String? = null,
        val designatorUUID: String? = null,
      )

      /**
       * The LineEight object.
       *
       * @property closestLocked flag
       * @property closestUUID UUID of the closest locked item
       */
      public data class LineEight(
        val closestLocked: Boolean? = null,
        val closestUUID: String? = null,
      )

      /**
       * The LineNine object.
       *
       * @property line major line
       * @property pull pull line inside line
       * @property shouldBlock flag for block angle
       * @property blockLow block angle low degree
       * @property blockHigh block angle high degree
       * @property bearingDistance distance to target
       * @property bearingHeading heading
       * @property customDescription custom line description
       */
      public data class LineNine(
        val line: Int? = null,
        val pull: Int? = null,
        val shouldBlock: Boolean? = null,
        val blockLow: Int? = null,
        val blockHigh: Int? = null,
        val bearingDistance: Double? = null,
        val bearingHeading: Double? = null,
        val customDescription: String? = null,
      )
    }

  }

}
