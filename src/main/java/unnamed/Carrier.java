/*
 * Holds one carrier's mobile code, name, currency, payment and account types, plus an ordered list
 * of services. BillingManager.loadConfig fills that list directly through the package-private
 * vector. toXml writes the carrier element with its services nested, in the form loadConfig reads
 * back.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Vector;

public final class Carrier {
	private final String mobileCode, name, currency, paymentType, accountType;
	/**
	 * Kept in the order the service elements were read; getServices and toXml follow that order.
	 */
	final Vector services = new Vector();

	Carrier(final String mobileCode, final String name, final String currency,
			final String paymentType, final String accountType) {
		this.mobileCode = mobileCode;
		this.name = name;
		this.currency = currency;
		this.paymentType = paymentType;
		this.accountType = accountType;
	}

	public final int getServiceCount() {
		return services.size();
	}

	public final Enumeration getServices() {
		return services.elements();
	}

	/**
	 * Linear scan: the first service whose name equals the argument wins, and a null argument
	 * finds nothing.
	 */
	public final Service getService(final String name) {
		for (Enumeration e = services.elements(); e.hasMoreElements(); ) {
			Service service = (Service) e.nextElement();
			if (service.getName().equals(name)) {
				return service;
			}
		}
		return null;
	}

	public final String getMobileCode() {
		return mobileCode;
	}

	public final String getCurrency() {
		return currency;
	}

	public final String getPaymentType() {
		return paymentType;
	}

	public final String getAccountType() {
		return accountType;
	}

	final String toXml() {
		StringBuffer buffer = new StringBuffer("<carrier mc=\"").append(Crypto.encode(mobileCode))
				.append("\" name=\"").append(Crypto.encode(name))
				.append("\" currency=\"").append(Crypto.encode(currency)).append("\"");
		// paytype and account are optional and left out when null. mc, name and currency are
		// always written, null ones as empty strings.
		if (paymentType != null) {
			buffer.append(" paytype=\"").append(Crypto.encode(paymentType)).append("\"");
		}
		if (accountType != null) {
			buffer.append(" account=\"").append(Crypto.encode(accountType)).append("\"");
		}
		buffer.append(">");
		for (Enumeration e = services.elements(); e.hasMoreElements(); ) {
			buffer.append(((Service) e.nextElement()).toXml());
		}
		return buffer.append("</carrier>").toString();
	}

	/**
	 * Returns the display name, which is null if the element had no name attribute.
	 */
	public final String toString() {
		return name;
	}
}
