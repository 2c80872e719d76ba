/*
 * Immutable record of one purchasable item as five strings; PortalManager.setPurchase reads its id
 * as the request parameter and its name as the price override.
 */
package app.core;

public final class Purchase {
	private final String id;
	private final String name;
	private final String coins;
	private final String value;
	private final String currency;

	Purchase(String id, String name, String coins, String value, String currency) {
		this.id = id;
		this.name = name;
		this.coins = coins;
		this.value = value;
		this.currency = currency;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCoins() {
		return coins;
	}

	public String getValue() {
		return value;
	}

	public String getCurrency() {
		return currency;
	}
}
