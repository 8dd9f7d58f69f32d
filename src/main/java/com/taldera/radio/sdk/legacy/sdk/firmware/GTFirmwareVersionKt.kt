package com.taldera.radio.sdk.legacy.sdk.firmware
