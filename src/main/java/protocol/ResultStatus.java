/*
 * Turns a numeric result code into one of three statuses through the nested converter.
 */
package protocol;

public enum ResultStatus {
	POSITIVE,
	NEGATIVE,
	INVALID_DATA;
	
	public static final class Converter {
		//converts a uint8_t to a ResultStatus
		public static ResultStatus fromCode(int code) {
			switch(code) {
				case 0x0:
					return POSITIVE;
				case 0xFF:
					return INVALID_DATA;
				// Any code other than 0 and 0xFF, for example 1 or even 256, becomes NEGATIVE.
				default:
					return NEGATIVE;
			}
		}
	}
}
