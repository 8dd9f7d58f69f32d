package com.taldera.common.protobuf

/**
 * Kotlin DSL entry points for building Protos.MapCasEvacData. Every accessor forwards straight to
 * the wrapped builder, so the Dsl keeps no state of its own.
 */
object MapCasEvacDataKt {
    /**
     * The protobuf Kotlin DSL types need opt-in. The DslMarker stops a nested DSL block from
     * silently calling members of this outer builder.
     */
    @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
    @com.google.protobuf.kotlin.ProtoDslMarker
    class Dsl private constructor(
        private val _builder: Protos.MapCasEvacData.Builder
    ) {
        /**
         * _create and _build are internal but PublishedApi because the public inline functions
         * mapCasEvacData and copy are expanded into calling code and must still reach them there.
         * JvmSynthetic hides both from Java callers.
         */
        companion object {
            @kotlin.jvm.JvmSynthetic
            @kotlin.PublishedApi
            internal fun _create(builder: Protos.MapCasEvacData.Builder): Dsl = Dsl(builder)
        }

        /**
         * Called once at the end of a DSL block. The returned message does not follow later edits
         * made to the builder.
         */
        @kotlin.jvm.JvmSynthetic
        @kotlin.PublishedApi
        internal fun _build(): Protos.MapCasEvacData = _builder.build()

        /**
         * <code>optional bytes coordinate;</code>
         */
        var coordinate: com.google.protobuf.ByteString
            /**
             * JVM names are fixed so Java sees getCoordinate and setCoordinate whatever the Kotlin
             * property is called.
             */
            @JvmName("getCoordinate")
            get() = _builder.getCoordinate()
            @JvmName("setCoordinate")
            set(value) {
                _builder.setCoordinate(value)
            }

        /**
         * <code>optional bytes coordinate;</code>
         */
        fun clearCoordinate() {
            // Returns the field to unset, so hasCoordinate turns false and the getter gives the
            // default again.
            _builder.clearCoordinate()
        }

        /**
         * <code>optional bytes coordinate;</code>
         * @return Whether the coordinate field is set.
         */
        fun hasCoordinate(): Boolean {
            // Presence is tracked apart from the value, so this tells a coordinate stored with the
            // default value from one never set.
            return _builder.hasCoordinate()
        }

        /**
         * <code>optional double tak_height;</code>
         */
        var takHeight: kotlin.Double
            /**
             * Reading an unset takHeight yields the field default rather than failing. Check
             * hasTakHeight when a stored default and an absent height must be told apart.
             */
            @JvmName("getTakHeight")
            get() = _builder.getTakHeight()
            @JvmName("setTakHeight")
            set(value) {
                _builder.setTakHeight(value)
            }

        /**
         * <code>optional double tak_height;</code>
         */
        fun clearTakHeight() {
            _builder.clearTakHeight()
        }

        /**
         * <code>optional double tak_height;</code>
         * @return Whether the takHeight field is set.
         */
        fun hasTakHeight(): Boolean {
            return _builder.hasTakHeight()
        }

        /**
         * <code>optional .LocationError tak_location_error;</code>
         */
        var takLocationError: Protos.LocationError
            /**
             * An unset message field reads as its default instance, never null. Use
             * hasTakLocationError, since this field has no OrNull accessor.
             */
            @JvmName("getTakLocationError")
            get() = _builder.getTakLocationError()
            @JvmName("setTakLocationError")
            set(value) {
                _builder.setTakLocationError(value)
            }

        /**
         * <code>optional .LocationError tak_location_error;</code>
         */
        fun clearTakLocationError() {
            _builder.clearTakLocationError()
        }

        /**
         * <code>optional .LocationError tak_location_error;</code>
         * @return Whether the takLocationError field is set.
         */
        fun hasTakLocationError(): Boolean {
            return _builder.hasTakLocationError()
        }

        /**
         * <code>optional string frequency;</code>
         */
        var frequency: kotlin.String
            /**
             * Reads as the field default when unset. hasFrequency separates that from a value set
             * explicitly, even one equal to the default.
             */
            @JvmName("getFrequency")
            get() = _builder.getFrequency()
            @JvmName("setFrequency")
            set(value) {
                _builder.setFrequency(value)
            }

        /**
         * <code>optional string frequency;</code>
         */
        fun clearFrequency() {
            _builder.clearFrequency()
        }

        /**
         * <code>optional string frequency;</code>
         * @return Whether the frequency field is set.
         */
        fun hasFrequency(): Boolean {
            return _builder.hasFrequency()
        }

        /**
         * <code>optional .CasEvacPatientsByPrecedence patients_by_precedence;</code>
         */
        var patientsByPrecedence: Protos.CasEvacPatientsByPrecedence
            /**
             * Assigning replaces the whole sub-message rather than merging into what is already
             * set.
             */
            @JvmName("getPatientsByPrecedence")
            get() = _builder.getPatientsByPrecedence()
            @JvmName("setPatientsByPrecedence")
            set(value) {
                _builder.setPatientsByPrecedence(value)
            }

        /**
         * <code>optional .CasEvacPatientsByPrecedence patients_by_precedence;</code>
         */
        fun clearPatientsByPrecedence() {
            _builder.clearPatientsByPrecedence()
        }

        /**
         * <code>optional .CasEvacPatientsByPrecedence patients_by_precedence;</code>
         * @return Whether the patientsByPrecedence field is set.
         */
        fun hasPatientsByPrecedence(): Boolean {
            return _builder.hasPatientsByPrecedence()
        }

        /**
         * The value of the field `patients_by_precedence`, or null if it has not been set.
         */
        val MapCasEvacDataKt.Dsl.patientsByPrecedenceOrNull: Protos.CasEvacPatientsByPrecedence?
            get() = _builder.patientsByPrecedenceOrNull

        /**
         * <code>optional .CasEvacRequiredEquipment required_equipment;</code>
         */
        var requiredEquipment: Protos.CasEvacRequiredEquipment
            @JvmName("getRequiredEquipment")
            get() = _builder.getRequiredEquipment()
            @JvmName("setRequiredEquipment")
            set(value) {
                _builder.setRequiredEquipment(value)
            }

        /**
         * <code>optional .CasEvacRequiredEquipment required_equipment;</code>
         */
        fun clearRequiredEquipment() {
            _builder.clearRequiredEquipment()
        }

        /**
         * <code>optional .CasEvacRequiredEquipment required_equipment;</code>
         * @return Whether the requiredEquipment field is set.
         */
        fun hasRequiredEquipment(): Boolean {
            return _builder.hasRequiredEquipment()
        }

        /**
         * The value of the field `required_equipment`, or null if it has not been set.
         */
        val MapCasEvacDataKt.Dsl.requiredEquipmentOrNull: Protos.CasEvacRequiredEquipment?
            get() = _builder.requiredEquipmentOrNull

        /**
         * <code>optional .CasEvacPatientsByType patients_by_type;</code>
         */
        var patientsByType: Protos.CasEvacPatientsByType
            @JvmName("getPatientsByType")
            get() = _builder.getPatientsByType()
            @JvmName("setPatientsByType")
            set(value) {
                _builder.setPatientsByType(value)
            }

        /**
         * <code>optional .CasEvacPatientsByType patients_by_type;</code>
         */
        fun clearPatientsByType() {
            _builder.clearPatientsByType()
        }

        /**
         * <code>optional .CasEvacPatientsByType patients_by_type;</code>
         * @return Whether the patientsByType field is set.
         */
        fun hasPatientsByType(): Boolean {
            return _builder.hasPatientsByType()
        }

        /**
         * The value of the field `patients_by_type`, or null if it has not been set.
         */
        val MapCasEvacDataKt.Dsl.patientsByTypeOrNull: Protos.CasEvacPatientsByType?
            get() = _builder.patientsByTypeOrNull

        /**
         * <code>optional .PickupSiteSecurity pickup_site_security;</code>
         */
        var pickupSiteSecurity: Protos.PickupSiteSecurity
            @JvmName("getPickupSiteSecurity")
            get() = _builder.getPickupSiteSecurity()
            @JvmName("setPickupSiteSecurity")
            set(value) {
                _builder.setPickupSiteSecurity(value)
            }

        /**
         * <code>optional .PickupSiteSecurity pickup_site_security;</code>
         */
        fun clearPickupSiteSecurity() {
            _builder.clearPickupSiteSecurity()
        }

        /**
         * <code>optional .PickupSiteSecurity pickup_site_security;</code>
         * @return Whether the pickupSiteSecurity field is set.
         */
        fun hasPickupSiteSecurity(): Boolean {
            return _builder.hasPickupSiteSecurity()
        }

        /**
         * <code>optional .PickupSiteMarker pickup_site_marker;</code>
         */
        var pickupSiteMarker: Protos.PickupSiteMarker
            @JvmName("getPickupSiteMarker")
            get() = _builder.getPickupSiteMarker()
            @JvmName("setPickupSiteMarker")
            set(value) {
                _builder.setPickupSiteMarker(value)
            }

        /**
         * <code>optional .PickupSiteMarker pickup_site_marker;</code>
         */
        fun clearPickupSiteMarker() {
            _builder.clearPickupSiteMarker()
        }

        /**
         * <code>optional .PickupSiteMarker pickup_site_marker;</code>
         * @return Whether the pickupSiteMarker field is set.
         */
        fun hasPickupSiteMarker(): Boolean {
            return _builder.hasPickupSiteMarker()
        }

        /**
         * The value of the field `pickup_site_marker`, or null if it has not been set.
         */
        val MapCasEvacDataKt.Dsl.pickupSiteMarkerOrNull: Protos.PickupSiteMarker?
            get() = _builder.pickupSiteMarkerOrNull

        /**
         * <code>optional .PatientsByNationality patients_by_nationality;</code>
         */
        var patientsByNationality: Protos.PatientsByNationality
            @JvmName("getPatientsByNationality")
            get() = _builder.getPatientsByNationality()
            @JvmName("setPatientsByNationality")
            set(value) {
                _builder.setPatientsByNationality(value)
            }

        /**
         * <code>optional .PatientsByNationality patients_by_nationality;</code>
         */
        fun clearPatientsByNationality() {
            _builder.clearPatientsByNationality()
        }

        /**
         * <code>optional .PatientsByNationality patients_by_nationality;</code>
         * @return Whether the patientsByNationality field is set.
         */
        fun hasPatientsByNationality(): Boolean {
            return _builder.hasPatientsByNationality()
        }

        /**
         * The value of the field `patients_by_nationality`, or null if it has not been set.
         */
        val MapCasEvacDataKt.Dsl.patientsByNationalityOrNull: Protos.PatientsByNationality?
            get() = _builder.patientsByNationalityOrNull

        /**
         * <code>optional .TerrainAndObstacles hlz_terrain;</code>
         */
        var hlzTerrain: Protos.TerrainAndObstacles
            @JvmName("getHlzTerrain")
            get() = _builder.getHlzTerrain()
            @JvmName("setHlzTerrain")
            set(value) {
                _builder.setHlzTerrain(value)
            }

        /**
         * <code>optional .TerrainAndObstacles hlz_terrain;</code>
         */
        fun clearHlzTerrain() {
            _builder.clearHlzTerrain()
        }

        /**
         * <code>optional .TerrainAndObstacles hlz_terrain;</code>
         * @return Whether the hlzTerrain field is set.
         */
        fun hasHlzTerrain(): Boolean {
            return _builder.hasHlzTerrain()
        }

        /**
         * The value of the field `hlz_terrain`, or null if it has not been set.
         */
        val MapCasEvacDataKt.Dsl.hlzTerrainOrNull: Protos.TerrainAndObstacles?
            get() = _builder.hlzTerrainOrNull

        /**
         * <code>optional string remarks;</code>
         */
        var remarks: kotlin.String
            /**
             * Like frequency, an unset remarks reads as the field default; hasRemarks gives
             * presence.
             */
            @JvmName("getRemarks")
            get() = _builder.getRemarks()
            @JvmName("setRemarks")
            set(value) {
                _builder.setRemarks(value)
            }

        /**
         * <code>optional string remarks;</code>
         */
        fun clearRemarks() {
            _builder.clearRemarks()
        }

        /**
         * <code>optional string remarks;</code>
         * @return Whether the remarks field is set.
         */
        fun hasRemarks(): Boolean {
            return _builder.hasRemarks()
        }

        /**
         * <code>optional .CasEvacHlzBrief hlz_brief;</code>
         */
        var hlzBrief: Protos.CasEvacHlzBrief
            @JvmName("getHlzBrief")
            get() = _builder.getHlzBrief()
            @JvmName("setHlzBrief")
            set(value) {
                _builder.setHlzBrief(value)
            }

        /**
         * <code>optional .CasEvacHlzBrief hlz_brief;</code>
         */
        fun clearHlzBrief() {
            // Drops the whole sub-message, so hlzBriefOrNull returns null afterwards.
            _builder.clearHlzBrief()
        }

        /**
         * <code>optional .CasEvacHlzBrief hlz_brief;</code>
         * @return Whether the hlzBrief field is set.
         */
        fun hasHlzBrief(): Boolean {
            return _builder.hasHlzBrief()
        }

        /**
         * The value of the field `hlz_brief`, or null if it has not been set.
         */
        val MapCasEvacDataKt.Dsl.hlzBriefOrNull: Protos.CasEvacHlzBrief?
            get() = _builder.hlzBriefOrNull

        /**
         * An uninstantiable, behaviorless type to represent the field in
         * generics.
         */
        @kotlin.OptIn(com.google.protobuf.kotlin.OnlyForUseByGeneratedProtoCode::class)
        class ZmistProxy private constructor() : com.google.protobuf.kotlin.DslProxy()

        /**
         * <code>repeated .ZMist zmist;</code>
         */
         val zmist: com.google.protobuf.kotlin.DslList<Protos.ZMist, ZmistProxy>
            /**
             * Each read wraps the builder's current zmist list. Edits go through the add, set and
             * clear extensions below, which write to the builder.
             */
            @kotlin.jvm.JvmSynthetic
            get() = com.google.protobuf.kotlin.DslList(
                _builder.getZmistList()
            )
        /**
         * <code>repeated .ZMist zmist;</code>
         * @param value The zmist to add.
         */
        @kotlin.jvm.JvmSynthetic
        @JvmName("addZmist")
        fun com.google.protobuf.kotlin.DslList<Protos.ZMist, ZmistProxy>.add(value: Protos.ZMist) {
            /**
             * ZmistProxy in the receiver type ties these extensions to the zmist field, so the
             * same add name can serve other repeated fields' lists without ambiguity.
             */
            _builder.addZmist(value)
        }/**
         * <code>repeated .ZMist zmist;</code>
         * @param value The zmist to add.
         */
        @kotlin.jvm.JvmSynthetic
        @JvmName("plusAssignZmist")
        @Suppress("NOTHING_TO_INLINE")
        inline operator fun com.google.protobuf.kotlin.DslList<Protos.ZMist, ZmistProxy>.plusAssign(value: Protos.ZMist) {
            // Lets zmist += item append through add above.
            add(value)
        }/**
         * <code>repeated .ZMist zmist;</code>
         * @param values The zmist to add.
         */
        @kotlin.jvm.JvmSynthetic
        @JvmName("addAllZmist")
        fun com.google.protobuf.kotlin.DslList<Protos.ZMist, ZmistProxy>.addAll(values: Iterable<Protos.ZMist>) {
            // Appends in iteration order after any existing entries. An empty iterable leaves the
            // list unchanged.
            _builder.addAllZmist(values)
        }/**
         * <code>repeated .ZMist zmist;</code>
         * @param values The zmist to add.
         */
        @kotlin.jvm.JvmSynthetic
        @JvmName("plusAssignAllZmist")
        @Suppress("NOTHING_TO_INLINE")
        inline operator fun com.google.protobuf.kotlin.DslList<Protos.ZMist, ZmistProxy>.plusAssign(values: Iterable<Protos.ZMist>) {
            addAll(values)
        }/**
         * <code>repeated .ZMist zmist;</code>
         * @param index The index to set the value at.
         * @param value The zmist to set.
         */
        @kotlin.jvm.JvmSynthetic
        @JvmName("setZmist")
        operator fun com.google.protobuf.kotlin.DslList<Protos.ZMist, ZmistProxy>.set(index: kotlin.Int, value: Protos.ZMist) {
            // Replaces an existing entry. The index must lie within the current list size; this
            // never grows the list.
            _builder.setZmist(index, value)
        }/**
         * <code>repeated .ZMist zmist;</code>
         */
        @kotlin.jvm.JvmSynthetic
        @JvmName("clearZmist")
        fun com.google.protobuf.kotlin.DslList<Protos.ZMist, ZmistProxy>.clear() {
            // Removes every zmist entry; the field ends as an empty list.
            _builder.clearZmist()
        }
    }
}

// Builds a new MapCasEvacData by applying the block to a fresh builder.
@kotlin.jvm.JvmName("-initializemapCasEvacData")
inline fun mapCasEvacData(block: MapCasEvacDataKt.Dsl.() -> kotlin.Unit): Protos.MapCasEvacData =
    MapCasEvacDataKt.Dsl._create(Protos.MapCasEvacData.newBuilder()).apply { block() }._build()

/**
 * Starts from a builder already holding this message's fields, so only what the block touches
 * changes. The receiver is left as it was, and a new message is returned.
 */
@kotlin.jvm.JvmSynthetic
inline fun Protos.MapCasEvacData.copy(block: MapCasEvacDataKt.Dsl.() -> kotlin.Unit): Protos.MapCasEvacData =
    MapCasEvacDataKt.Dsl._create(this.toBuilder()).apply { block() }._build()

/**
 * The plain getter never returns null for an unset sub-message, so presence is checked first to
 * map unset to null. For example, on a fresh builder this yields null while
 * getPatientsByPrecedence returns the default instance.
 */
@get:kotlin.jvm.JvmSynthetic
val Protos.MapCasEvacDataOrBuilder.patientsByPrecedenceOrNull: Protos.CasEvacPatientsByPrecedence?
    get() = if (hasPatientsByPrecedence()) getPatientsByPrecedence() else null

@get:kotlin.jvm.JvmSynthetic
val Protos.MapCasEvacDataOrBuilder.requiredEquipmentOrNull: Protos.CasEvacRequiredEquipment?
    get() = if (hasRequiredEquipment()) getRequiredEquipment() else null

@get:kotlin.jvm.JvmSynthetic
val Protos.MapCasEvacDataOrBuilder.patientsByTypeOrNull: Protos.CasEvacPatientsByType?
    get() = if (hasPatientsByType()) getPatientsByType() else null

@get:kotlin.jvm.JvmSynthetic
val Protos.MapCasEvacDataOrBuilder.pickupSiteMarkerOrNull: Protos.PickupSiteMarker?
    get() = if (hasPickupSiteMarker()) getPickupSiteMarker() else null

@get:kotlin.jvm.JvmSynthetic
val Protos.MapCasEvacDataOrBuilder.patientsByNationalityOrNull: Protos.PatientsByNationality?
    get() = if (hasPatientsByNationality()) getPatientsByNationality() else null

@get:kotlin.jvm.JvmSynthetic
val Protos.MapCasEvacDataOrBuilder.hlzTerrainOrNull: Protos.TerrainAndObstacles?
    get() = if (hasHlzTerrain()) getHlzTerrain() else null

/**
 * Same presence check as the other OrNull accessors, so an unset hlz_brief reads as null here and
 * as the default instance through getHlzBrief.
 */
@get:kotlin.jvm.JvmSynthetic
val Protos.MapCasEvacDataOrBuilder.hlzBriefOrNull: Protos.CasEvacHlzBrief?
    get() = if (hasHlzBrief()) getHlzBrief() else null
