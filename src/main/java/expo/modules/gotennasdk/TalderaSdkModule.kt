package expo.modules.gotennasdk

private const val TAG = "TalderaSdkModule"
/**
 * These names must match the event names that JavaScript subscribes to.
 */
private const val RADIO_RECEIVED_DATA_EVENT_NAME = "onDataReceived"
private const val RADIO_STATE_CHANGED_EVENT_NAME = "onRadioStateChanged"
