/*
 * Wraps a Protos.NineLineWeapon builder so a weapon entry can be filled in by property assignment
 * inside a lambda. _create binds the single builder, and every setter and clear call in the
 * caller's block writes straight through to it. _build returns a message from the builder's state
 * at that point. Each field is exposed as a property with clear and has functions. The has
 * functions are the only way to see whether a field was set, because getters return defaults for
 * unset fields.
 */
package com.taldera.common.protobuf

/**
 * Kotlin DSL for building `Protos.NineLineWeapon` messages.
 */
object NineLineWeaponKt {
  /**
   * The constructor is private, so instances come only from _create; the DSL marker blocks
   * implicit calls to this receiver from inside a nested DSL lambda.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.NineLineWeapon.Builder
  ) {
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.NineLineWeapon.Builder): Dsl = Dsl(builder)
    }

    /**
     * Builds from the builder as it stands now, so writes made after this call are not part of the
     * returned message.
     */
    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.NineLineWeapon = _builder.build()

    var id: kotlin.Int
      @JvmName("getId")
      get() = _builder.getId()
      @JvmName("setId")
      set(value) {
        _builder.setId(value)
      }
    fun clearId() {
      _builder.clearId()
    }
    /**
     * @return Whether the id field is set.
     */
    fun hasId(): kotlin.Boolean {
      return _builder.hasId()
    }

    var parentName: kotlin.String
      @JvmName("getParentName")
      get() = _builder.getParentName()
      @JvmName("setParentName")
      set(value) {
        _builder.setParentName(value)
      }
    fun clearParentName() {
      _builder.clearParentName()
    }
    /**
     * @return Whether the parentName field is set.
     */
    fun hasParentName(): kotlin.Boolean {
      return _builder.hasParentName()
    }

    var name: kotlin.String
      @JvmName("getName")
      get() = _builder.getName()
      @JvmName("setName")
      set(value) {
        _builder.setName(value)
      }
    fun clearName() {
      _builder.clearName()
    }
    /**
     * @return Whether the name field is set.
     */
    fun hasName(): kotlin.Boolean {
      return _builder.hasName()
    }

    var description: kotlin.String
      @JvmName("getDescription")
      get() = _builder.getDescription()
      @JvmName("setDescription")
      set(value) {
        _builder.setDescription(value)
      }
    fun clearDescription() {
      _builder.clearDescription()
    }
    /**
     * @return Whether the description field is set.
     */
    fun hasDescription(): kotlin.Boolean {
      return _builder.hasDescription()
    }

    /**
     * prone and standing are plain strings; whatever is assigned is stored as is, with no parsing
     * here.
     */
    var prone: kotlin.String
      @JvmName("getProne")
      get() = _builder.getProne()
      @JvmName("setProne")
      set(value) {
        _builder.setProne(value)
      }
    fun clearProne() {
      _builder.clearProne()
    }
    /**
     * @return Whether the prone field is set.
     */
    fun hasProne(): kotlin.Boolean {
      return _builder.hasProne()
    }

    var standing: kotlin.String
      @JvmName("getStanding")
      get() = _builder.getStanding()
      @JvmName("setStanding")
      set(value) {
        _builder.setStanding(value)
      }
    fun clearStanding() {
      _builder.clearStanding()
    }
    /**
     * @return Whether the standing field is set.
     */
    fun hasStanding(): kotlin.Boolean {
      return _builder.hasStanding()
    }

    /**
     * Any Int is stored unchanged, including zero or a negative number; if the default is also the
     * value assigned, only hasCount tells the two cases apart.
     */
    var count: kotlin.Int
      @JvmName("getCount")
      get() = _builder.getCount()
      @JvmName("setCount")
      set(value) {
        _builder.setCount(value)
      }
    fun clearCount() {
      _builder.clearCount()
    }
    /**
     * @return Whether the count field is set.
     */
    fun hasCount(): kotlin.Boolean {
      return _builder.hasCount()
    }

    /**
     * A Double; an unset timing reads as the default, so check hasTiming before treating the value
     * as given.
     */
    var timing: kotlin.Double
      @JvmName("getTiming")
      get() = _builder.getTiming()
      @JvmName("setTiming")
      set(value) {
        _builder.setTiming(value)
      }
    fun clearTiming() {
      _builder.clearTiming()
    }
    /**
     * @return Whether the timing field is set.
     */
    fun hasTiming(): kotlin.Boolean {
      return _builder.hasTiming()
    }
  }
}
