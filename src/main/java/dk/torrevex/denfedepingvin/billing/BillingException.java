/*
 * A checked exception carrying only a message, thrown for billing failures.
 */
package dk.torrevex.denfedepingvin.billing;

public class BillingException extends Exception {
	public BillingException(String message) {
		super(message);
	}
}
