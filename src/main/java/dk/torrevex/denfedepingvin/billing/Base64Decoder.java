package dk.torrevex.denfedepingvin.billing;

/**
 * Reads the shop's hidden key text. No decoder is shipped, so decode always fails and the
 * shop builds its BillingHelper without a key: no purchase signature verifies.
 */
public final class Base64Decoder {
	private Base64Decoder() {
	}

	public static byte[] decode(String text) throws BillingException {
		throw new BillingException("no decoder for the shop key");
	}
}
