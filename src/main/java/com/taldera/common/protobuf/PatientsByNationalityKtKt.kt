/*
 * Creates or copies Protos.PatientsByNationality messages by running a block on
 * PatientsByNationalityKt.Dsl and then building the result.
 */
@file:JvmName("PatientsByNationalityKtKt")

package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializepatientsByNationality")
public inline fun patientsByNationality(block: PatientsByNationalityKt.Dsl.() -> Unit): Protos.PatientsByNationality =
  PatientsByNationalityKt.Dsl._create(Protos.PatientsByNationality.newBuilder()).apply { block() }._build()
/**
 * Starts from toBuilder(), so fields the block leaves alone keep this message's values.
 */
public inline fun Protos.PatientsByNationality.copy(block: PatientsByNationalityKt.Dsl.() -> Unit):
    Protos.PatientsByNationality =
  PatientsByNationalityKt.Dsl._create(this.toBuilder()).apply { block() }._build()
