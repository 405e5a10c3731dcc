/*
 * Reduces a phone number to digits. libphonenumber parses it with India as the default region and
 * formats it nationally, then a scan keeps only digits and drops leading zeros. Unparseable input
 * comes back unchanged, and empty input gives an empty string.
 */
package tts.hypernote.utilities;

import com.google.i18n.phonenumbers.NumberParseException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;

public class PhoneNumberFormatter {

	public static PhoneNumberUtil phoneUtil = null;

	public static String getFormattedPhoneNumber(String phoneNumberOld) {
		String phoneNumberNew;
		if (!phoneNumberOld.equals("")) {
			if (phoneUtil == null)
				phoneUtil = PhoneNumberUtil.getInstance();

			Phonenumber.PhoneNumber phNumberProto = null;
			try {
				phNumberProto = phoneUtil.parse(phoneNumberOld, "IN");
				phoneNumberNew = phoneUtil.format(phNumberProto,
						PhoneNumberUtil.PhoneNumberFormat.NATIONAL);
			} catch (NumberParseException e) {
				return phoneNumberOld;
			}

			// keep only digits, dropping leading zeros
			char chars[] = phoneNumberNew.toCharArray();
			byte c;
			byte m[] = new byte[chars.length];
			int len = 0;
			// State 0 skips everything up to the first nonzero digit, and state 1 keeps each
			// digit. For example, "0 12-34" becomes "1234". A one-character result starts in state
			// 1, so "0" stays "0".
			int state = 0;
			if (chars.length == 1)
				state = 1;
			for (int i = 0; i < chars.length; i++) {
				c = (byte) chars[i];
				switch (state) {
				case 0:
					if (c > '0' && c <= '9') {
						m[len++] = c;
						state = 1;
					}
					break;
				case 1:
					if (c > '/' && c <= '9') {
						m[len++] = c;
					}
					break;
				}
			}
			phoneNumberNew = new String(m, 0, len);
		} else {
			phoneNumberNew = "";
		}
		return phoneNumberNew;
	}

}
