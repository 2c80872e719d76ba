/*
 * Holds one ranking table's localized title and its parallel rank, name and result arrays, as
 * built by takeRankings.
 */
package app.core;

/**
 * Container for ranking information and table data.
 */
public final class RankEntry {
	private String tableTitle;
	private String[] listRank;
	private String[] listName;
	private String[] listResult;

	/**
	 * The arrays are kept as passed, and index j of each describes one result row.
	 */
	RankEntry(String tableTitle, int tableSize, String[] listRank, String[] listName,
			  String[] listResult, String tableUrl, String tableUrlText) {
		this.tableTitle = tableTitle;
		this.listRank = listRank;
		this.listName = listName;
		this.listResult = listResult;
	}
}
