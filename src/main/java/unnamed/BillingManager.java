/*
 * Reads billing settings from an XmlParser: carriers with their services and keys, products, a
 * billing URL and a stored selection. It can write them back as XML, keeps the chosen carrier and
 * service, and posts a payment request. loadConfig builds fresh tables, swaps them in, then
 * restores a selection by mobile code and service name. toXml emits the same elements, so its
 * output can be fed back to loadConfig. sendRequest needs a resolved selection and a Device from
 * setDevice. The HTTP answer returns through onResponse, which reports 1 to the device when the
 * body reads PAID and 2 otherwise.
 */
package unnamed;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public final class BillingManager implements ProtocolListener {
	/**
	 * Attribute names read for each product element, and written back by toXml in the same order.
	 */
	private static final String[] PRODUCT_KEYS = { "id", "name", "coins", "value" };
	/**
	 * Keyed by mobile code, so a later carrier with the same code replaces an earlier one.
	 */
	private Hashtable carriers = new Hashtable();
	private Vector products = new Vector();
	private String billingUrl;
	private Carrier currentCarrier;
	private Service currentService;
	private Device device;

	public BillingManager() {
	}

	public final void loadConfig(final XmlParser parser) {
		// Parsing goes into fresh containers, so the current tables stay intact until the loop is
		// done.
		Hashtable newCarriers = new Hashtable();
		Vector newProducts = new Vector();
		String selectedCarrier = null, selectedService = null;
		Carrier carrier = null;
		Service service = null;
		XmlEvent event;
		// A type 8 event, or a type 16 event named bd, stops reading and leaves the parser just
		// past that event for the caller.
		while ((event = parser.next()).getType() != 8) {
			String name = event.getName();
			// Events without a name carry nothing to read.
			if (name == null) {
				continue;
			}
			if (event.getType() == 16) {
				if (name.equals("bd")) {
					break;
				} else if (name.equals("carrier")) {
					// Clearing the current carrier or service here stops later service or key
					// elements from being attached to it.
					carrier = null;
				} else if (name.equals("service")) {
					service = null;
				}
			} else if (name.equals("carrier")) {
				carrier = new Carrier(value(event, "mc"), value(event, "name"), value(event, "currency"),
						value(event, "paytype"), value(event, "account"));
				newCarriers.put(carrier.getMobileCode(), carrier);
			} else if (name.equals("service") && carrier != null) {
				service = new Service(value(event, "name"), event.getAttribute("price"));
				carrier.services.addElement(service);
			} else if (name.equals("key") && service != null) {
				service.keys.addElement(value(event, "n"));
			} else if (name.equals("product")) {
				Hashtable product = new Hashtable();
				for (int i = 0; i < PRODUCT_KEYS.length; i++) {
					product.put(PRODUCT_KEYS[i], value(event, PRODUCT_KEYS[i]));
				}
				newProducts.addElement(product);
			} else if (name.equals("billing")) {
				// Written straight to the field, so a config without a billing element keeps the
				// previous URL.
				billingUrl = value(event, "url");
			} else if (name.equals("selection")) {
				selectedCarrier = value(event, "mc");
				selectedService = value(event, "service");
			}
		}
		// A selection made before the reload wins over the one stored in the XML. It is carried by
		// code and name because the old Carrier and Service objects are dropped below.
		if (currentCarrier != null && currentService != null) {
			selectedCarrier = currentCarrier.getMobileCode();
			selectedService = currentService.getName();
		}
		carriers = newCarriers;
		products = newProducts;
		// Cleared so no selection points into the replaced tables; it is restored only if the
		// chosen carrier still exists and still has a service of that name.
		currentCarrier = null;
		currentService = null;
		Carrier selected;
		if (selectedCarrier != null && (selected = (Carrier) carriers.get(selectedCarrier)) != null
				&& selected.getService(selectedService) != null) {
			setSelection(selected, selected.getService(selectedService));
		}
	}

	/**
	 * Null when the attribute is absent.
	 */
	private static String value(final XmlEvent event, final String name) {
		XmlAttribute attribute = event.getAttribute(name);
		return attribute == null ? null : attribute.getValue();
	}

	/**
	 * Crypto.encode writes null values as empty strings, so each product always gets all four
	 * attributes. Carrier order follows the Hashtable, not the input. The selection element,
	 * written only when both parts are set, is what loadConfig reads back as the stored selection.
	 */
	public final String toXml() {
		StringBuffer buffer = new StringBuffer();
		if (billingUrl != null) {
			buffer.append("<billing url=\"").append(Crypto.encode(billingUrl)).append("\"/>");
		}
		for (Enumeration e = carriers.elements(); e.hasMoreElements(); ) {
			buffer.append(((Carrier) e.nextElement()).toXml());
		}
		for (Enumeration e = products.elements(); e.hasMoreElements(); ) {
			Hashtable product = (Hashtable) e.nextElement();
			buffer.append("<product");
			for (int i = 0; i < PRODUCT_KEYS.length; i++) {
				buffer.append(" ").append(PRODUCT_KEYS[i]).append("=\"")
						.append(Crypto.encode((String) product.get(PRODUCT_KEYS[i]))).append("\"");
			}
			buffer.append("/>");
		}
		if (isResolved()) {
			buffer.append("<selection mc=\"").append(Crypto.encode(currentCarrier.getMobileCode()))
					.append("\" service=\"").append(Crypto.encode(currentService.getName())).append("\"/>");
		}
		return buffer.toString();
	}

	public final Hashtable getCarriers() {
		return carriers;
	}

	public final Vector getProducts() {
		return products;
	}

	public final void setSelection(final Carrier carrier, final Service service) {
		currentCarrier = carrier;
		currentService = service;
	}

	public final Carrier getCurrentCarrier() {
		return currentCarrier;
	}

	public final Service getCurrentService() {
		return currentService;
	}

	public final void resolveCarrier() {
		// Auto-selects only when there is exactly one carrier offering exactly one service; an
		// existing selection is left alone.
		if (!isResolved() && carriers.size() == 1) {
			Carrier carrier = (Carrier) carriers.elements().nextElement();
			if (carrier.getServiceCount() == 1) {
				setSelection(carrier, (Service) carrier.getServices().nextElement());
			}
		}
	}

	public final boolean isResolved() {
		return currentCarrier != null && currentService != null;
	}

	public final void setDevice(final Device device) {
		this.device = device;
	}

	public final void sendRequest(final Hashtable params) {
		// Copies the caller's table so the added fields don't change it.
		Hashtable query = new Hashtable();
		for (Enumeration e = params.keys(); e.hasMoreElements(); ) {
			Object key = e.nextElement();
			query.put(key, params.get(key));
		}
		// Throws NullPointerException unless a carrier and a service are selected and setDevice
		// was called.
		put(query, "mc", currentCarrier.getMobileCode());
		put(query, "sv", currentService.getName());
		put(query, "si", device.getSid());
		put(query, "uk", device.getUserKey());
		put(query, "cf", device.getHandset());
		put(query, "lang", device.getLangCode());
		put(query, "seq", device.getSeqText());
		put(query, "ni", device.getNickname());
		// The answer arrives through onResponse because this object is the listener; the second
		// table passed to send is empty.
		HttpRequest request = new HttpRequest(billingUrl);
		request.setListener(this);
		request.send(query, new Hashtable());
	}

	private static void put(final Hashtable table, final String key, final String value) {
		// Hashtable rejects null values, so device fields that are null are left out of the query.
		if (value != null) {
			table.put(key, value);
		}
	}

	public final void onResponse(final int requestId, final Object response) {
		// Anything other than a byte array whose trimmed text is exactly PAID counts as not paid
		// and yields event 2.
		boolean paid = response instanceof byte[] && new String((byte[]) response).trim().equals("PAID");
		device.onEvent(paid ? 1 : 2);
	}
}
