/*
 * Wraps a Protos.RouteData.Builder so a Kotlin block can fill in a route. The Int fields and the
 * Long strokeColor are plain properties with clear and has methods. The repeated points field is
 * edited through extension functions on a DslList view. All reads and writes go to the one
 * builder, which _build() turns into a message after the block returns. Points keep the order in
 * which they were added.
 */
package com.taldera.common.protobuf

public object RouteDataKt {
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  public class Dsl private constructor(
    private val _builder: Protos.RouteData.Builder
  ) {
    /**
     * Published so that the inline routeData and copy functions can create the Dsl from outside
     * this class.
     */
    public companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: Protos.RouteData.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): Protos.RouteData = _builder.build()

    /**
     * An unset Int field reads as its default, and the has methods tell it apart from a field
     * explicitly set to that value.
     */
    public var takRouteMethod: kotlin.Int
      @JvmName("getTakRouteMethod")
      get() = _builder.getTakRouteMethod()
      @JvmName("setTakRouteMethod")
      set(value) {
        _builder.setTakRouteMethod(value)
      }
    public fun clearTakRouteMethod() {
      _builder.clearTakRouteMethod()
    }
    /**
     * @return Whether the takRouteMethod field is set.
     */
    public fun hasTakRouteMethod(): kotlin.Boolean {
      return _builder.hasTakRouteMethod()
    }

    public var takRouteDirection: kotlin.Int
      @JvmName("getTakRouteDirection")
      get() = _builder.getTakRouteDirection()
      @JvmName("setTakRouteDirection")
      set(value) {
        _builder.setTakRouteDirection(value)
      }
    public fun clearTakRouteDirection() {
      _builder.clearTakRouteDirection()
    }
    /**
     * @return Whether the takRouteDirection field is set.
     */
    public fun hasTakRouteDirection(): kotlin.Boolean {
      return _builder.hasTakRouteDirection()
    }

    public var takRouteType: kotlin.Int
      @JvmName("getTakRouteType")
      get() = _builder.getTakRouteType()
      @JvmName("setTakRouteType")
      set(value) {
        _builder.setTakRouteType(value)
      }
    public fun clearTakRouteType() {
      _builder.clearTakRouteType()
    }
    /**
     * @return Whether the takRouteType field is set.
     */
    public fun hasTakRouteType(): kotlin.Boolean {
      return _builder.hasTakRouteType()
    }

    public var takRouteOrder: kotlin.Int
      @JvmName("getTakRouteOrder")
      get() = _builder.getTakRouteOrder()
      @JvmName("setTakRouteOrder")
      set(value) {
        _builder.setTakRouteOrder(value)
      }
    public fun clearTakRouteOrder() {
      _builder.clearTakRouteOrder()
    }
    /**
     * @return Whether the takRouteOrder field is set.
     */
    public fun hasTakRouteOrder(): kotlin.Boolean {
      return _builder.hasTakRouteOrder()
    }

    /**
     * Stored apart from points: adding or clearing points leaves this unchanged, so after three
     * add calls it still reads its default until set.
     */
    public var numberOfPoints: kotlin.Int
      @JvmName("getNumberOfPoints")
      get() = _builder.getNumberOfPoints()
      @JvmName("setNumberOfPoints")
      set(value) {
        _builder.setNumberOfPoints(value)
      }
    public fun clearNumberOfPoints() {
      _builder.clearNumberOfPoints()
    }
    /**
     * @return Whether the numberOfPoints field is set.
     */
    public fun hasNumberOfPoints(): kotlin.Boolean {
      return _builder.hasNumberOfPoints()
    }

     /**
      * Each access wraps getPointsList() in a new DslList. The view is for reading and iteration;
      * the extensions below change the builder, not the view.
      */
     public val points: com.google.protobuf.kotlin.DslList<Protos.RoutePointData, PointsProxy>
      @kotlin.jvm.JvmSynthetic
      get() = com.google.protobuf.kotlin.DslList(
        _builder.getPointsList()
      )
    /**
     * @param value The points to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addPoints")
    public fun com.google.protobuf.kotlin.DslList<Protos.RoutePointData, PointsProxy>.add(value: Protos.RoutePointData) {
      // Appends at the end; the receiver list only selects this overload, and the write goes to
      // _builder.
      _builder.addPoints(value)
    }
    /**
     * @param value The points to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignPoints")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<Protos.RoutePointData, PointsProxy>.plusAssign(value: 
      Protos.RoutePointData
    ) {
      add(value)
    }
    /**
     * @param values The points to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("addAllPoints")
    public fun com.google.protobuf.kotlin.DslList<Protos.RoutePointData, PointsProxy>.addAll(values: kotlin.collections.Iterable<Protos.RoutePointData>) {
      // Appends in iteration order, e.g. adding [a, b] to [x] gives [x, a, b].
      _builder.addAllPoints(values)
    }
    /**
     * @param values The points to add.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("plusAssignAllPoints")
    @Suppress("NOTHING_TO_INLINE")
    public inline operator fun com.google.protobuf.kotlin.DslList<Protos.RoutePointData, PointsProxy>.plusAssign(values: kotlin.collections.Iterable<Protos.RoutePointData>) {
      // points += listOf(a, b) resolves here rather than to the single-point overload because the
      // argument is an Iterable.
      addAll(values)
    }
    /**
     * @param index The index to set the value at.
     * @param value The points to set.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("setPoints")
    public operator fun com.google.protobuf.kotlin.DslList<Protos.RoutePointData, PointsProxy>.set(index: kotlin.Int, value: Protos.RoutePointData) {
      // Replaces and never appends: with two points, points[1] = p swaps the second, and points[2]
      // = p fails because index 2 is out of range.
      _builder.setPoints(index, value)
    }
    @kotlin.jvm.JvmSynthetic
    @kotlin.jvm.JvmName("clearPoints")
    public fun com.google.protobuf.kotlin.DslList<Protos.RoutePointData, PointsProxy>.clear() {
      // Removes every point; numberOfPoints keeps its value.
      _builder.clearPoints()
    }


    public var strokeColor: kotlin.Long
      @JvmName("getStrokeColor")
      get() = _builder.getStrokeColor()
      @JvmName("setStrokeColor")
      set(value) {
        _builder.setStrokeColor(value)
      }
    public fun clearStrokeColor() {
      _builder.clearStrokeColor()
    }
    /**
     * @return Whether the strokeColor field is set.
     */
    public fun hasStrokeColor(): kotlin.Boolean {
      return _builder.hasStrokeColor()
    }

    /**
     * Never instantiated; only its type marks this field's DslList, so the points extensions apply
     * to no other list.
     */
    public class PointsProxy private constructor() : com.google.protobuf.kotlin.DslProxy()
  }
}
