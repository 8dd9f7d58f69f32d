/*
 * Wraps a Protos.PatientsByNationality builder so the message's six Int counts can be set by
 * property assignment inside a lambda. _create binds one builder, the caller's writes go straight
 * through to it, and _build turns its current state into a message. Each count also has clear and
 * has functions, because reading an unset count gives the same value as one explicitly set to its
 * default.
 */
package com.taldera.common.protobuf

/**
 * Kotlin DSL for building `Protos.PatientsByNationality` messages.
 */
object PatientsByNationalityKt {
  /**
   * Only _create can make an instance; the DSL marker keeps a nested DSL lambda from reaching
   * these setters implicitly.
   */
  @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
  @com.google.protobuf.kotlin.ProtoDslMarker
  class Dsl private constructor(
    private val _builder: com.taldera.common.protobuf.Protos.PatientsByNationality.Builder
  ) {
    /**
     * Published so inline builder functions expanded at the call site can reach it; the builder
     * passed in is used directly rather than copied.
     */
    companion object {
      @kotlin.jvm.JvmSynthetic
      @kotlin.PublishedApi
      internal fun _create(builder: com.taldera.common.protobuf.Protos.PatientsByNationality.Builder): Dsl = Dsl(builder)
    }

    @kotlin.jvm.JvmSynthetic
    @kotlin.PublishedApi
    internal fun _build(): com.taldera.common.protobuf.Protos.PatientsByNationality = _builder.build()

    /**
     * Counts are stored as given: nothing here keeps them non-negative, and the six fields are
     * independent, so nothing sums or cross-checks them.
     */
    var coalitionMilitary: kotlin.Int
      @JvmName("getCoalitionMilitary")
      get() = _builder.getCoalitionMilitary()
      @JvmName("setCoalitionMilitary")
      set(value) {
        _builder.setCoalitionMilitary(value)
      }
    fun clearCoalitionMilitary() {
      _builder.clearCoalitionMilitary()
    }
    /**
     * @return Whether the coalitionMilitary field is set.
     */
    fun hasCoalitionMilitary(): kotlin.Boolean {
      return _builder.hasCoalitionMilitary()
    }

    var coalitionCivilian: kotlin.Int
      @JvmName("getCoalitionCivilian")
      get() = _builder.getCoalitionCivilian()
      @JvmName("setCoalitionCivilian")
      set(value) {
        _builder.setCoalitionCivilian(value)
      }
    fun clearCoalitionCivilian() {
      _builder.clearCoalitionCivilian()
    }
    /**
     * @return Whether the coalitionCivilian field is set.
     */
    fun hasCoalitionCivilian(): kotlin.Boolean {
      return _builder.hasCoalitionCivilian()
    }

    var nonCoalitionForces: kotlin.Int
      @JvmName("getNonCoalitionForces")
      get() = _builder.getNonCoalitionForces()
      @JvmName("setNonCoalitionForces")
      set(value) {
        _builder.setNonCoalitionForces(value)
      }
    fun clearNonCoalitionForces() {
      _builder.clearNonCoalitionForces()
    }
    /**
     * @return Whether the nonCoalitionForces field is set.
     */
    fun hasNonCoalitionForces(): kotlin.Boolean {
      return _builder.hasNonCoalitionForces()
    }

    var nonCoalitionCitizen: kotlin.Int
      @JvmName("getNonCoalitionCitizen")
      get() = _builder.getNonCoalitionCitizen()
      @JvmName("setNonCoalitionCitizen")
      set(value) {
        _builder.setNonCoalitionCitizen(value)
      }
    fun clearNonCoalitionCitizen() {
      _builder.clearNonCoalitionCitizen()
    }
    /**
     * @return Whether the nonCoalitionCitizen field is set.
     */
    fun hasNonCoalitionCitizen(): kotlin.Boolean {
      return _builder.hasNonCoalitionCitizen()
    }

    var opposingForces: kotlin.Int
      @JvmName("getOpposingForces")
      get() = _builder.getOpposingForces()
      @JvmName("setOpposingForces")
      set(value) {
        _builder.setOpposingForces(value)
      }
    fun clearOpposingForces() {
      _builder.clearOpposingForces()
    }
    /**
     * @return Whether the opposingForces field is set.
     */
    fun hasOpposingForces(): kotlin.Boolean {
      return _builder.hasOpposingForces()
    }

    /**
     * child is a count of its own beside the other five; a value equal to the default reads the
     * same as unset unless hasChild is checked.
     */
    var child: kotlin.Int
      @JvmName("getChild")
      get() = _builder.getChild()
      @JvmName("setChild")
      set(value) {
        _builder.setChild(value)
      }
    /**
     * Resets the field, so hasChild returns false afterward.
     */
    fun clearChild() {
      _builder.clearChild()
    }
    /**
     * @return Whether the child field is set.
     */
    fun hasChild(): kotlin.Boolean {
      return _builder.hasChild()
    }
  }
}
