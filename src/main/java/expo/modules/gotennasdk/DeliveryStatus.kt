/*
 * Outcomes that sendBlob maps from the SDK's canceled or completed delivery result.
 */
package expo.modules.gotennasdk

enum class DeliveryStatus(val value: String) {
  Canceled("canceled"),
  Completed("completed")
}
