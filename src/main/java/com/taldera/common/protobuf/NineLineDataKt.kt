package com.taldera.common.protobuf

import com.google.protobuf.kotlin.DslProxy

/**
 * Holds the builder-backed DSL behind nineLineData { } and NineLineData.copy { }. The object
 * itself keeps no state.
 */
public object NineLineDataKt {
  /**
   * The opt-in is required because DslList and DslProxy, used for weapons, are reserved for
   * protobuf's Kotlin support. ProtoDslMarker stops an outer block's members from being called
   * implicitly inside a nested message block.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.NineLineData.Builder
  ) {
    /**
     * _create and _build are internal but PublishedApi so the public inline builder functions can
     * call them from other modules. JvmSynthetic hides them from Java callers.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.NineLineData.Builder): Dsl = Dsl(builder)
    }

    /**
     * Runs after the caller's block, so the message reflects every assignment made in it.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.NineLineData = _builder.build()

    /**
     * Every property reads and writes straight through the wrapped builder. An unset field reads
     * as its default (empty string, 0, 0.0 or the default message). Use the has method to tell
     * unset from an explicit default.
     */
    public var type: kotlin.String
      @JvmName("getType")
      get() = _builder.getType()
      @JvmName("setType")
      set(value) {
        _builder.setType(value)
      }
    /**
     * Clearing makes hasType() false again, whereas assigning "" still counts as set.
     */
    public fun clearType() {
      _builder.clearType()
    }
    /**
     * @return Whether the type field is set.
     */
    public fun hasType(): kotlin.Boolean {
      return _builder.hasType()
    }

    public var coordinate: com.google.protobuf.ByteString
      @JvmName("getCoordinate")
      get() = _builder.getCoordinate()
      @JvmName("setCoordinate")
      set(value) {
        _builder.setCoordinate(value)
      }
    public fun clearCoordinate() {
      _builder.clearCoordinate()
    }
    /**
     * @return Whether the coordinate field is set.
     */
    public fun hasCoordinate(): kotlin.Boolean {
      return _builder.hasCoordinate()
    }

    /**
     * Unset reads as 0.0, so check hasTakHeight() before treating 0.0 as a real height.
     */
    public var takHeight: kotlin.Double
      @JvmName("getTakHeight")
      get() = _builder.getTakHeight()
      @JvmName("setTakHeight")
      set(value) {
        _builder.setTakHeight(value)
      }
    public fun clearTakHeight() {
      _builder.clearTakHeight()
    }
    /**
     * @return Whether the takHeight field is set.
     */
    public fun hasTakHeight(): kotlin.Boolean {
      return _builder.hasTakHeight()
    }

    public var takLocationError: com.taldera.common.protobuf.Protos.LocationError
      @JvmName("getTakLocationError")
      get() = _builder.getTakLocationError()
      @JvmName("setTakLocationError")
      set(value) {
        _builder.setTakLocationError(value)
      }
    public fun clearTakLocationError() {
      _builder.clearTakLocationError()
    }
    /**
     * @return Whether the takLocationError field is set.
     */
    public fun hasTakLocationError(): kotlin.Boolean {
      return _builder.hasTakLocationError()
    }

    public var takToc: kotlin.Int
      @JvmName("getTakToc")
      get() = _builder.getTakToc()
      @JvmName("setTakToc")
      set(value) {
        _builder.setTakToc(value)
      }
    public fun clearTakToc() {
      _builder.clearTakToc()
    }
    /**
     * @return Whether the takToc field is set.
     */
    public fun hasTakToc(): kotlin.Boolean {
      return _builder.hasTakToc()
    }

    public var takMoa: kotlin.Int
      @JvmName("getTakMoa")
      get() = _builder.getTakMoa()
      @JvmName("setTakMoa")
      set(value) {
        _builder.setTakMoa(value)
      }
    public fun clearTakMoa() {
      _builder.clearTakMoa()
    }
    /**
     * @return Whether the takMoa field is set.
     */
    public fun hasTakMoa(): kotlin.Boolean {
      return _builder.hasTakMoa()
    }

    /**
     * Marker type for the weapons field in [com.google.protobuf.kotlin.DslList] generics.
     */
    public class WeaponsProxy private constructor() : DslProxy()

    /**
     * Each read wraps the builder's current weapons list. The extensions below accept only the
     * WeaponsProxy-typed list, so they cannot be applied to another repeated field.
     */
    public val weapons: com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.NineLineWeapon, WeaponsProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getWeaponsList()
      )
    /**
     * @param value The weapons to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addWeapons")
    public fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.NineLineWeapon, WeaponsProxy>.add(value: com.taldera.common.protobuf.Protos.NineLineWeapon) {
      /**
       * Appends at the end, so the built message keeps insertion order.
       */
      _builder.addWeapons(value)
    }
    /**
     * @param value The weapons to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignWeapons")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.NineLineWeapon, WeaponsProxy>.plusAssign(value: com.taldera.common.protobuf.Protos.NineLineWeapon) {
      // Lets a block write weapons += weapon, which behaves exactly like add.
      add(value)
    }
    /**
     * @param values The weapons to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllWeapons")
    public fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.NineLineWeapon, WeaponsProxy>.addAll(values: kotlin.collections.Iterable<com.taldera.common.protobuf.Protos.NineLineWeapon>) {
      // Appends the values in iteration order. An empty iterable leaves the list unchanged.
      _builder.addAllWeapons(values)
    }
    /**
     * @param values The weapons to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllWeapons")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.NineLineWeapon, WeaponsProxy>.plusAssign(values: kotlin.collections.Iterable<com.taldera.common.protobuf.Protos.NineLineWeapon>) {
      // Lets a block write weapons += listOf(...), which behaves exactly like addAll.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The weapons to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setWeapons")
    public operator fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.NineLineWeapon, WeaponsProxy>.set(index: kotlin.Int, value: com.taldera.common.protobuf.Protos.NineLineWeapon) {
      // Only replaces an existing element, so index must lie in 0 until weapons.size.
      _builder.setWeapons(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearWeapons")
    public fun com.google.protobuf.kotlin.DslList<com.taldera.common.protobuf.Protos.NineLineWeapon, WeaponsProxy>.clear() {
      // Removes every weapon, so later adds start again at index 0.
      _builder.clearWeapons()
    }

    public var lineOne: kotlin.Int
      @JvmName("getLineOne")
      get() = _builder.getLineOne()
      @JvmName("setLineOne")
      set(value) {
        _builder.setLineOne(value)
      }
    public fun clearLineOne() {
      _builder.clearLineOne()
    }
    /**
     * @return Whether the lineOne field is set.
     */
    public fun hasLineOne(): kotlin.Boolean {
      return _builder.hasLineOne()
    }

    /**
     * Reading a message-typed line while it is unset returns the default instance, never null.
     * lineTwoOrNull returns null instead. The same holds for lineFive, lineSeven, lineEight and
     * lineNine.
     */
    public var lineTwo: com.taldera.common.protobuf.Protos.NineLineLineTwo
      @JvmName("getLineTwo")
      get() = _builder.getLineTwo()
      @JvmName("setLineTwo")
      set(value) {
        _builder.setLineTwo(value)
      }
    public fun clearLineTwo() {
      _builder.clearLineTwo()
    }
    /**
     * @return Whether the lineTwo field is set.
     */
    public fun hasLineTwo(): kotlin.Boolean {
      return _builder.hasLineTwo()
    }
    /**
     * Returns the value of the field if it exists, or `null` otherwise.
     */
    public val Dsl.lineTwoOrNull: com.taldera.common.protobuf.Protos.NineLineLineTwo?
      get() = _builder.getLineTwoOrNull()

    public var lineThree: kotlin.Double
      @JvmName("getLineThree")
      get() = _builder.getLineThree()
      @JvmName("setLineThree")
      set(value) {
        _builder.setLineThree(value)
      }
    public fun clearLineThree() {
      _builder.clearLineThree()
    }
    /**
     * @return Whether the lineThree field is set.
     */
    public fun hasLineThree(): kotlin.Boolean {
      return _builder.hasLineThree()
    }

    public var lineFive: com.taldera.common.protobuf.Protos.NineLineLineFive
      @JvmName("getLineFive")
      get() = _builder.getLineFive()
      @JvmName("setLineFive")
      set(value) {
        _builder.setLineFive(value)
      }
    public fun clearLineFive() {
      _builder.clearLineFive()
    }
    /**
     * @return Whether the lineFive field is set.
     */
    public fun hasLineFive(): kotlin.Boolean {
      return _builder.hasLineFive()
    }
    /**
     * Returns the value of the field if it exists, or `null` otherwise.
     */
    public val Dsl.lineFiveOrNull: com.taldera.common.protobuf.Protos.NineLineLineFive?
      get() = _builder.getLineFiveOrNull()

    public var lineSix: kotlin.Int
      @JvmName("getLineSix")
      get() = _builder.getLineSix()
      @JvmName("setLineSix")
      set(value) {
        _builder.setLineSix(value)
      }
    public fun clearLineSix() {
      _builder.clearLineSix()
    }
    /**
     * @return Whether the lineSix field is set.
     */
    public fun hasLineSix(): kotlin.Boolean {
      return _builder.hasLineSix()
    }

    public var lineSeven: com.taldera.common.protobuf.Protos.NineLineLineSeven
      @JvmName("getLineSeven")
      get() = _builder.getLineSeven()
      @JvmName("setLineSeven")
      set(value) {
        _builder.setLineSeven(value)
      }
    public fun clearLineSeven() {
      _builder.clearLineSeven()
    }
    /**
     * @return Whether the lineSeven field is set.
     */
    public fun hasLineSeven(): kotlin.Boolean {
      return _builder.hasLineSeven()
    }
    /**
     * Returns the value of the field if it exists, or `null` otherwise.
     */
    public val Dsl.lineSevenOrNull: com.taldera.common.protobuf.Protos.NineLineLineSeven?
      get() = _builder.getLineSevenOrNull()

    public var lineEight: com.taldera.common.protobuf.Protos.NineLineLineEight
      @JvmName("getLineEight")
      get() = _builder.getLineEight()
      @JvmName("setLineEight")
      set(value) {
        _builder.setLineEight(value)
      }
    public fun clearLineEight() {
      _builder.clearLineEight()
    }
    /**
     * @return Whether the lineEight field is set.
     */
    public fun hasLineEight(): kotlin.Boolean {
      return _builder.hasLineEight()
    }
    /**
     * Returns the value of the field if it exists, or `null` otherwise.
     */
    public val Dsl.lineEightOrNull: com.taldera.common.protobuf.Protos.NineLineLineEight?
      get() = _builder.getLineEightOrNull()

    public var lineNine: com.taldera.common.protobuf.Protos.NineLineLineNine
      @JvmName("getLineNine")
      get() = _builder.getLineNine()
      @JvmName("setLineNine")
      set(value) {
        _builder.setLineNine(value)
      }
    public fun clearLineNine() {
      _builder.clearLineNine()
    }
    /**
     * @return Whether the lineNine field is set.
     */
    public fun hasLineNine(): kotlin.Boolean {
      return _builder.hasLineNine()
    }
    /**
     * Returns the value of the field if it exists, or `null` otherwise.
     */
    public val Dsl.lineNineOrNull: com.taldera.common.protobuf.Protos.NineLineLineNine?
      get() = _builder.getLineNineOrNull()
  }
}
