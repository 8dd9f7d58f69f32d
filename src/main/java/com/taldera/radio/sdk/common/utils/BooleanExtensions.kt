package com.taldera.radio.sdk.common.utils

/**
 * Returns `1` if this value is `true` or `0` if it is `false`
 */
fun Boolean.toInt() = if(this) 1 else 0
