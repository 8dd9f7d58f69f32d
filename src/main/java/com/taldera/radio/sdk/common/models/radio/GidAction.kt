/*
 * Lists the three Gid actions: set, delete and delete all.
 */
package com.taldera.radio.sdk.common.models.radio

enum class GidAction {
    SET,
    DELETE,
    DELETE_ALL
}
