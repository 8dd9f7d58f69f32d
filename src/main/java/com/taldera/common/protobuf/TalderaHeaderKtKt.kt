/*
 * Entry points for TalderaHeader blocks. talderaHeader fills a new empty builder, while copy
 * starts from toBuilder() of an existing header, which stays unchanged; fields not touched in the
 * block keep their copied values.
 */
@file:kotlin.jvm.JvmName("TalderaHeaderKtKt")
package com.taldera.common.protobuf

@kotlin.jvm.JvmName("-initializegotennaHeader")
inline fun talderaHeader(block: com.taldera.common.protobuf.TalderaHeaderKt.Dsl.() -> Unit): com.taldera.common.protobuf.Protos.TalderaHeader =
  com.taldera.common.protobuf.TalderaHeaderKt.Dsl._create(com.taldera.common.protobuf.Protos.TalderaHeader.newBuilder()).apply { block() }._build()
inline fun com.taldera.common.protobuf.Protos.TalderaHeader.copy(block: com.taldera.common.protobuf.TalderaHeaderKt.Dsl.() -> kotlin.Unit): com.taldera.common.protobuf.Protos.TalderaHeader =
  com.taldera.common.protobuf.TalderaHeaderKt.Dsl._create(this.toBuilder()).apply { block() }._build()
