/*
 * Reads news, game and ranking items stored as XML in record stores and turns them into display
 * objects. Parsing goes through readItems, which fills the paired images and items arrays.
 * buildEntry reads those arrays to make a NewsItem, and clearCache then drops them, so entries
 * must be built before the cache is cleared. News come from record 1 of tqp_set, rankings from
 * record 2 of tqp_set, and games from tqp_adv, whose record 0 holds the weights that order them.
 * saveGames and newsXml write the same arrays back as XML, so they only produce output while items
 * is still loaded.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Image;

import unnamed.Crypto;
import unnamed.XmlParser;
import unnamed.XmlEvent;
import unnamed.XmlAttribute;
import unnamed.RecordStore2;

/**
 * Loads, saves and prepares news, game and ranking items for display.
 */
final class NewsManager {
	/**
	 * Supplies the language keys, the current language, and the built-in texts, url and weights
	 * for the two extra game entries.
	 */
	private AppController provider;
	/**
	 * Display objects in display order; a slot stays null when its record is missing, empty or
	 * fails to parse.
	 */
	private NewsItem[] entries;
	/**
	 * Image names paired by index with items; both are null when nothing has been parsed and again
	 * after clearCache.
	 */
	private String[] images;
	/**
	 * Each table maps tag names to values: a String for url, type, weight and date, and a
	 * per-language String[] for title, text and urltext.
	 */
	private Hashtable[] items;

	/**
	 * Each ranking table is a Hashtable holding size, title, url, urltext and a Vector of result
	 * rows under the key table; takeRankings discards the tables once it has built its output.
	 */
	private Vector rankingTables;

	/**
	 * Stored game weights, followed by the getFbWeight and getTqpWeight values.
	 */
	private int[] weights;
	/**
	 * Maps display position to source index: position n shows source item sortedIndex[n].
	 */
	private int[] sortedIndex;
	/**
	 * Number of weights read from storage; source indices at or above it denote the two built-in
	 * entries.
	 */
	private int weightCount;

	NewsManager(AppController provider) {
		this.provider = provider;
	}

	/** Parse a single <item> element from XML stream */
	private Hashtable readItem(XmlParser parser) {
		XmlEvent event;
		Hashtable item = new Hashtable();

		// Reads events until one of type 8, or until a type 16 event named item, so the parser is
		// left just past this item for readItems.
		while ((event = parser.next()).getType() != 8) {
			if (event.getName() != null) {
				if (event.getType() == 16 && event.getName().equals("item")) {
					break;
				}
				if (event.getType() != 16) {
					String langCode;
					Hashtable langTable;
					Enumeration enumeration;
					String[] texts;
					if (event.getName().equals("img") || event.getName().equals("url")) {
						String tag = event.getName();
						// The event right after img or url is stored as its value only when it is
						// of type 128; otherwise an empty string is stored and that event is
						// consumed without being examined.
						if ((event = parser.next()).getType() == 128) {
							item.put(tag, event.getText());
							continue;
						}
						item.put(tag, "");
						continue;
					}
					// Other tags are skipped; only title, text and urltext are localized.
					if (!event.getName().equals("title") && !event.getName().equals("text") && !event.getName().equals("urltext")) continue;
					langTable = AppController.parseLangTable(parser, event.getName());
		            enumeration = langTable.keys();
		            // The array is sized by getLangKeys().length and filled at provider.langIndex
		            // positions. Codes that langIndex rejects are dropped, and languages absent
		            // from the XML leave null slots.
		            texts = new String[provider.getLangKeys().length];


					while (enumeration.hasMoreElements()) {
						langCode = (String) enumeration.nextElement();
						int index;
						if ((index = provider.langIndex(langCode)) >= 0) {
							texts[index] = (String) langTable.get(langCode);
						}
					}
					item.put(event.getName(), texts);
					continue;
				}
			}
		}
		return item;
	}

	/** Parse a block of items of a given tag name (news/games) */
	final void readItems(XmlParser parser, String tag) {
		XmlAttribute attribute;
		Vector parsed;
		XmlEvent event;

		parsed = new Vector();
		// Cleared first so that a block with no items leaves both arrays null, which callers test
		// to detect that nothing was parsed.
		this.images = null;
		this.items = null;
		while ((event = parser.next()).getType() != 8) {
			if (event.getName() == null) continue;
			// A type 16 event carrying the block's own tag name ends the block.
			if (event.getType() == 16 && event.getName().equals(tag)) {
				break;
			}
			if (event.getType() != 16 && event.getName().equals("item")) {
				Hashtable item = this.readItem(parser);
				// Weight and date are copied only when present and non-empty; type defaults to
				// "0", the value saveGames treats as a stored game.
				if ((attribute = event.getAttribute("weight")) != null && attribute.getValue() != null && attribute.getValue().length() > 0) {
					item.put("weight", attribute.getValue());
				}
				if ((attribute = event.getAttribute("date")) != null && attribute.getValue() != null && attribute.getValue().length() > 0) {
					item.put("date", attribute.getValue());
				}
				if ((attribute = event.getAttribute("type")) != null && attribute.getValue() != null && attribute.getValue().length() > 0) {
					item.put("type", attribute.getValue());
				} else {
					item.put("type", String.valueOf(0));
				}
				parsed.addElement(item);
				continue;
			}
		}
		// The arrays are allocated only when at least one item was read, keeping the rule that
		// null means empty.
		if (parsed.size() > 0) {
			this.images = new String[parsed.size()];
			this.items = new Hashtable[parsed.size()];
			copyItems(this.images, this.items, parsed);
		} 
	}

	/** Parse rankings section into internal Vector tables */
	final void readRankings(XmlParser parser) {
		XmlEvent event;
		XmlEvent xmlEvent;
		// Any previous tables are replaced; parsing stops at a type 16 event named ranking.
		this.rankingTables = new Vector();
		while ((event = parser.next()).getType() != 8) {
			if (event.getName() == null) continue;
			if (event.getType() == 16 && event.getName().equals("ranking")) {
				break;
			}
			if (event.getType() != 16 && event.getName().equals("table")) {
				Hashtable table = new Hashtable();
				Vector results = new Vector();
				// The size attribute is read without a null check, so every table element needs
				// it; rank and name are likewise required on each result.
				table.put("size", event.getAttribute("size").getValue());
				while ((xmlEvent = parser.next()).getType() != 8) {
					if (xmlEvent.getName() == null) continue;
					if (xmlEvent.getType() == 16 && xmlEvent.getName().equals("table")) {
						break;
					}
					if (xmlEvent.getType() != 16) {
						if (xmlEvent.getName().equals("result")) {
							Hashtable result = new Hashtable();
							result.put("rank", xmlEvent.getAttribute("rank").getValue());
							result.put("name", xmlEvent.getAttribute("name").getValue());
							// Result text is optional: without a following type 128 event, the row
							// has no result key.
							if ((xmlEvent = parser.next()).getType() == 128) {
								result.put("result", xmlEvent.getText());
							}
							results.addElement(result);
							continue;
						}
						if (xmlEvent.getName().equals("url")) {
							String tag = xmlEvent.getName();
							if ((xmlEvent = parser.next()).getType() == 128) {
								table.put(tag, xmlEvent.getText());
							} else {
								table.put(tag, "");
							}
							continue;
						}
						if (!xmlEvent.getName().equals("title") && !xmlEvent.getName().equals("text")
							&& !xmlEvent.getName().equals("urltext")) continue;
						// Localized tags are mapped into provider language slots in the same way
						// as in readItem.
						Hashtable langTable = AppController.parseLangTable(parser, xmlEvent.getName());
						Enumeration enumeration = langTable.keys();
						String[] texts = new String[provider.getLangKeys().length];
						while (enumeration.hasMoreElements()) {
							String langCode = (String) enumeration.nextElement();
							int index;
							if ((index = provider.langIndex(langCode)) < 0) continue;
							texts[index] = (String) langTable.get(langCode);
						}
						table.put(xmlEvent.getName(), texts);
						continue;
					}
				}
				// Rows are stored under the key table, which rankingXml and takeRankings read
				// back.
				table.put("table", results);
				this.rankingTables.addElement(table);
				continue;
			}
		}
	}

	/** Convert parsed vector structure into arrays for later usage */
	private static void copyItems(String[] images, Hashtable[] outItems, Vector parsed) {
		// Splits each parsed table: img goes into images[i], and only the recognised keys are
		// copied into a fresh table, so any other key is dropped.
		for (int i = 0; i < parsed.size(); i++) {
			Hashtable hashtable = (Hashtable) parsed.elementAt(i);
			if (images != null) {
				images[i] = (String) hashtable.get("img");
			}
			outItems[i] = new Hashtable();
			// text is put unconditionally and Hashtable refuses null values, so each item needs a
			// text element or the copy throws.
			outItems[i].put("text", hashtable.get("text"));
			if (hashtable.get("title") != null) {
				outItems[i].put("title", hashtable.get("title"));
			}
			if (hashtable.get("url") != null) {
				outItems[i].put("url", hashtable.get("url"));
			}
			if (hashtable.get("urltext") != null) {
				outItems[i].put("urltext", hashtable.get("urltext"));
			}
			if (hashtable.get("type") != null) {
				outItems[i].put("type", hashtable.get("type"));
			}
			if (hashtable.get("weight") != null) {
				outItems[i].put("weight", hashtable.get("weight"));
			}
			if (hashtable.get("date") != null) {
				outItems[i].put("date", hashtable.get("date"));
			}
		}
	}

	final int getCount() {
		// Counts slots, including ones whose entry is still null.
		if (entries != null) return entries.length;
		return 0;
	}

	/**
	 * Serializes the current items into a news update XML document.
	 *
	 * @return newsXml string
	 */
	final String newsXml() {
		int i;
		StringBuffer stringBuffer;
		// Returns an empty string rather than an empty document when nothing is loaded.
		if (items == null || items.length == 0) {
			return "";
		}
		stringBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		stringBuffer.append("<update>");
		stringBuffer.append("<news>");
		// images is indexed alongside items, so both must come from the same readItems call.
		for (i = 0; i < items.length; ++i) {
			stringBuffer.append(itemXml(images[i], items[i]));
		}
		stringBuffer.append("</news>");
		stringBuffer.append("</update>");
		return stringBuffer.toString();
	}

	private String itemXml(String img, Hashtable item) {
		StringBuffer stringBuffer;
		// A missing or empty item produces no element at all.
		if (item == null || item.isEmpty()) {
			return "";
		}
		stringBuffer = new StringBuffer("<item");
		if (item.get("type") != null) {
			stringBuffer.append(" ").append("type").append("=\"")
				.append(item.get("type")).append("\"");
		}
		if (item.get("date") != null) {
			stringBuffer.append(" ").append("date").append("=\"")
				.append(item.get("date")).append("\"");
		}
		stringBuffer.append(">");
		// The img element is always written, and is left empty when there is no image name.
		stringBuffer.append("<img>");
		if (img != null) {
			stringBuffer.append(img);
		}
		stringBuffer.append("</img>");
		if (item.get("title") != null) {
			int n;
			stringBuffer.append("<title>");
			// One lang element is written per provider language key, so the title array must have
			// at least getLangKeys().length slots.
			for (n = 0; n < provider.getLangKeys().length; ++n) {
				stringBuffer.append("<lang name=\"")
					.append(provider.getLangKeys()[n])
					.append("\">")
					.append(Crypto.encode(((String[])item.get("title"))[n]))
					.append("</lang>");
			}
			stringBuffer.append("</title>");
		}
		{
			int n;
			// Unlike title, text is written for every item and is expected to be present.
			stringBuffer.append("<text>");
			for (n = 0; n < provider.getLangKeys().length; ++n) {
				stringBuffer.append("<lang name=\"")
					.append(provider.getLangKeys()[n])
					.append("\">")
					.append(Crypto.encode(((String[])item.get("text"))[n]))
					.append("</lang>");
			}
			stringBuffer.append("</text>");
		}
		// url is written for every item, even one that carried none.
		stringBuffer.append("<url>");
		stringBuffer.append(Crypto.encode((String)item.get("url")));
		stringBuffer.append("</url>");
		{
			int n;
			String[] urlLabels;
			if ((urlLabels = (String[])item.get("urltext")) != null) {
				stringBuffer.append("<urltext>");
				for (n = 0; n < provider.getLangKeys().length; ++n) {
					stringBuffer.append("<lang name=\"")
						.append(provider.getLangKeys()[n])
						.append("\">")
						.append(urlLabels[n])
						.append("</lang>");
				}
				stringBuffer.append("</urltext>");
			}
		}
		stringBuffer.append("</item>");
		return stringBuffer.toString();
	}

	final String rankingXml() {
		if (this.rankingTables == null || this.rankingTables.isEmpty()) {
			return "";
		}
		StringBuffer stringBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
		try {
			int i, j;
			stringBuffer.append("<update>");
			stringBuffer.append("<ranking>");
			for (i = 0; i < this.rankingTables.size(); ++i) {
				int size;
				Vector results;
				Hashtable table = (Hashtable) this.rankingTables.elementAt(i);
				// Size defaults to 10 when the table has none; a non-numeric size throws and is
				// caught below.
				size = 10;
				if (table.get("size") != null) {
					size = Integer.parseInt((String) table.get("size"));
				}
				stringBuffer.append("<table").append(" ")
					.append("size").append("=\"").append(size).append("\"").append(">");
				stringBuffer.append("<title>");
				for (j = 0; j < provider.getLangKeys().length; ++j) {
					stringBuffer.append("<lang name=\"").append(provider.getLangKeys()[j]).append("\">")
						.append(Crypto.encode(((String[])table.get("title"))[j])).append("</lang>");
				}
				stringBuffer.append("</title>");
				String url = (String)table.get("url");
				// urltext and url are written only for tables whose url is non-empty.
				if (url != null && url.length() > 0) {
					stringBuffer.append("<urltext>");
					for (j = 0; j < provider.getLangKeys().length; ++j) {
						stringBuffer.append("<lang name=\"").append(provider.getLangKeys()[j]).append("\">")
							.append(((String[])table.get("urltext"))[j]).append("</lang>");
					}
					stringBuffer.append("</urltext>");
					stringBuffer.append("<url>")
						.append(Crypto.encode((String)table.get("url"))).append("</url>");
				}
				results = (Vector)table.get("table");
				for (j = 0; j < results.size(); ++j) {
					Hashtable result = (Hashtable) results.elementAt(j);
					stringBuffer.append("<result").append(" name=\"")
						.append(Crypto.encode((String)result.get("name"))).append("\"")
						.append(" rank=\"").append((String)result.get("rank")).append("\">")
						.append((String)result.get("result"))
						.append("</result>");
				}
				stringBuffer.append("</table>");
			}
			stringBuffer.append("</ranking>");
			stringBuffer.append("</update>");
		} catch (Exception ex) {
			// Any failure, such as a missing title array, discards the partial output and returns
			// an empty string.
			ex.printStackTrace();
			return "";
		}
		return stringBuffer.toString();
	}

	private int[] loadWeights() {
		try {
			String stored = new RecordStore2("tqp_adv", (byte)0).readString(0);
			Vector parts = new Vector();
			if (stored != null) {
				// Record 0 holds weights, each terminated by ';', and text after the last ';' is
				// ignored. Example: "5;3;" gives the parts 5 and 3.
				while (stored.indexOf(";") >= 0) {
					parts.addElement(stored.substring(0, stored.indexOf(";")));
					stored = stored.substring(stored.indexOf(";") + 1);
				}
			}
			this.weightCount = parts.size();
			// Two extra slots follow the stored weights: getFbWeight at weightCount and
			// getTqpWeight at weightCount+1. With "5;3;" and those values as 4 and 7, the array is
			// {5,3,4,7}.
			int[] values = new int[parts.size() + 2];
			for (int i = 0; i < this.weightCount; ++i) {
				values[i] = Integer.parseInt(parts.elementAt(i).toString());
			}
			values[this.weightCount] = Integer.parseInt(provider.getFbWeight());
			values[this.weightCount + 1] = Integer.parseInt(provider.getTqpWeight());
			return values;
		} catch (Exception ex) {
			// A non-numeric stored weight, or a missing or non-numeric provider weight, makes the
			// whole result null, and loadGames then builds nothing.
			ex.printStackTrace();
			return null;
		}
	}

	final void loadGames() {
		try {
			weights = loadWeights();
			if (weights != null && weights.length > 0) {
				entries = new NewsItem[weights.length];
				// Continuing the {5,3,4,7} example, sortedIndex becomes {3,0,2,1}. Position 0
				// shows the getTqpWeight entry, position 1 stored game 0, position 2 the
				// getFbWeight entry, and position 3 stored game 1.
				sortedIndex = orderDescending(weights);

				RecordStore2 recordStore = new RecordStore2("tqp_adv", (byte)0);
				for (int i = 0; i < sortedIndex.length; ++i) {
					// The last index gets the join texts and type 1; the other built-in index gets
					// the getFbTexts texts and url with type 2.
					if (sortedIndex[i] >= weightCount) {
						Hashtable hashtable = new Hashtable();
						if (sortedIndex[i] == sortedIndex.length - 1) {
							hashtable.put("text", provider.getJoinTexts());
							hashtable.put("type", String.valueOf(1));
							if (provider.getTqpWeight() != null) {
								hashtable.put("weight", provider.getTqpWeight());
							}
						} else {
							hashtable.put("text", provider.getFbTexts());
							hashtable.put("url", provider.getFbUrl());
							hashtable.put("type", String.valueOf(2));
							if (provider.getFbWeight() != null) {
								hashtable.put("weight", provider.getFbWeight());
							}
						}
						// Each entry is built by loading a single item into the cache and
						// converting index 0.
						this.items = new Hashtable[]{hashtable};
						this.images = null;
						this.entries[i] = this.buildEntry(0);
						continue;
					}

					byte[] bytes;
					// Stored game k lives in record k+1 because record 0 holds the weight list; a
					// missing or empty record leaves its slot null.
					if ((bytes = recordStore.readBytes(sortedIndex[i] + 1)) == null) {
						continue;
					}
					if (bytes.length <= 0) {
						continue;
					}
					try {
						InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8");
						XmlParser xmlParser = new XmlParser(inputStreamReader);
						XmlEvent event;
						while ((event = xmlParser.next()).getType() != 8) {
							String tag;
							// Only the games block is read, and readItems leaves its item list in
							// the cache.
							if ((tag = event.getName()) == null || event.getType() == 16 || !tag.equals("games")) continue;
							this.readItems(xmlParser, tag);
						}
						inputStreamReader.close();
						// A record that holds no item leaves its slot null.
						if (this.items == null || this.items[0] == null) continue;
						this.entries[i] = this.buildEntry(0);
						continue;
					} catch (Exception ex) {
						// A failure in one record is printed, and only that slot is left null.
						ex.printStackTrace();
					}
				}
				// The cache is dropped afterwards, so later saveGames or newsXml calls see no
				// items.
				this.clearCache();
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
	}

	final NewsItem getEntry(int n) {
		if (this.entries == null || this.entries.length == 0) {
			return null;
		}
		// An index past the end gives null.
		if (n >= this.entries.length) {
			return null;
		}
		// A slot left null is rebuilt from its source index, which only succeeds while items is
		// still loaded; after clearCache, buildEntry returns null.
		if (this.entries[n] == null) {
			this.entries[n] = this.buildEntry(sortedIndex[n]);
		}
		return this.entries[n];
	}

	final void loadNews() {
		byte[] bytes;
		RecordStore2 recordStore = new RecordStore2("tqp_set", (byte)0);
		// News are kept in record 1 of tqp_set; without that record, entries and sortedIndex are
		// cleared.
		if ((bytes = recordStore.readBytes(1)) != null && bytes.length > 0) {
			try {
				InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8");
				XmlParser xmlParser = new XmlParser(inputStreamReader);
				XmlEvent event;
				while ((event = xmlParser.next()).getType() != 8) {
					String tag;
					if ((tag = event.getName()) == null || event.getType() == 16 || !tag.equals("news")) continue;
					this.readItems(xmlParser, tag);
				}
				inputStreamReader.close();
				// News keep document order, so sortedIndex is the identity mapping.
				if (this.items != null && this.items[0] != null) {
					this.entries = new NewsItem[this.items.length];
					this.sortedIndex = new int[this.items.length];
					for (int i = 0; i < this.items.length; ++i) {
						this.entries[i] = this.buildEntry(i);
						this.sortedIndex[i] = i;
					}
				}
			} catch (Exception ex) {
				ex.printStackTrace();
			}
		} else {
			this.entries = null;
			this.sortedIndex = null;
		}
		// The cache is dropped after entries are built, in both branches.
		this.clearCache();
	}

	private NewsItem buildEntry(int n) {
		Object type;
		// Returns null when nothing is cached or when n is beyond the cached items.
		if (this.items == null || this.items[0] == null) {
			return null;
		}
		if (n >= this.items.length) {
			return null;
		}
		// Regular items index their language arrays by provider.langIndex of the current code.
		int langIndex = provider.langIndex(provider.getCurrentLangCode());
		String title = null;
		String text = null;
		Image image = null;
		String date = null;
		String url = null;
		String urlText = null;
		int itemType = 0;
		// types 1 and 2 carry texts in the fixed language order below
		if ((type = this.items[n].get("type")) != null && ((itemType = Integer.parseInt((String)type)) == 2 || itemType == 1)) {
			// The position of the current code in this list becomes the index, so de gives 2, and
			// slot 0 is a blank placeholder. A code that is not in the list leaves the index at
			// -1.
			String langCode = provider.getCurrentLangCode();
			langIndex = -1;
			String[] langCodes = new String[]{" ", "en", "de",
				"it", "es", "ar", "fr", "nl", "pt", "vi",
				"id", "ms", "th", "ru", "pl", "tr"};
			for (int k = 0; k < langCodes.length; ++k) {
				if (!langCodes[k].equals(langCode)) continue;
				langIndex = k;
			}
		}
		if (this.items[n].get("title") != null) {
			title = ((String[])this.items[n].get("title"))[langIndex];
		}
		if (this.items[n].get("text") != null) {
			text = ((String[])this.items[n].get("text"))[langIndex];
		}
		// An image is loaded through Crypto.loadImage only when its name is non-empty.
		if (this.images != null && this.images[n] != null && this.images[n].length() > 0) {
			image = Crypto.loadImage(this.images[n]);
		}
		if (this.items[n].get("date") != null) {
			date = (String)this.items[n].get("date");
		}
		if (this.items[n].get("url") != null) {
			url = (String)this.items[n].get("url");
			// urltext is read only when the item has a url.
			if (this.items[n].get("urltext") != null) {
				urlText = ((String[])this.items[n].get("urltext"))[langIndex];
			}
		}
		return new NewsItem(title, text, image, date, url, urlText, itemType);
	}

	final RankEntry[] takeRankings() {
		int i, j;
		// Tables left by an earlier readRankings call are used directly; otherwise record 2 of
		// tqp_set is parsed, and a missing record or a parse failure returns null.
		if (this.rankingTables == null || this.rankingTables.isEmpty()) {
			byte[] bytes;
			RecordStore2 recordStore = new RecordStore2("tqp_set", (byte)0);
			if ((bytes = recordStore.readBytes(2)) == null) {
				return null;
			}
			try {
				InputStreamReader inputStreamReader = new InputStreamReader(new ByteArrayInputStream(bytes), "UTF-8");
				this.readRankings(new XmlParser(inputStreamReader));
			} catch (Exception ex) {
				ex.printStackTrace();
				return null;
			}
		}
		RankEntry[] rankings = new RankEntry[this.rankingTables.size()];
		for (i = 0; i < rankings.length; ++i) {
			Vector results;
			Hashtable table = (Hashtable)this.rankingTables.elementAt(i);
			// Title and urltext come from the current language's slot.
			int langIndex = provider.langIndex(provider.getCurrentLangCode());
			String urlText = null;
			String url = (String)table.get("url");
			if (url != null && url.length() > 0) {
				urlText = ((String[])table.get("urltext"))[langIndex];
			}
			// Size defaults to 10, as in rankingXml.
			int size = 10;
			if (table.get("size") != null) {
				size = Integer.parseInt((String)table.get("size"));
			}
			String[] ranks = new String[(results = (Vector)table.get("table")).size()];
			String[] names = new String[results.size()];
			String[] resultValues = new String[results.size()];
			for (j = 0; j < results.size(); ++j) {
				Hashtable result = (Hashtable)results.elementAt(j);
				ranks[j] = (String)result.get("rank");
				names[j] = (String)result.get("name");
				resultValues[j] = (String)result.get("result");
			}
			rankings[i] = new RankEntry(((String[])table.get("title"))[langIndex], size, ranks, names, resultValues, url, urlText);
		}
		// Tables are discarded after use, so the next call reads the record again, and rankingXml
		// returns an empty string until rankings are parsed again.
		this.rankingTables.removeAllElements();
		this.rankingTables = null;
		return rankings;
	}

	/** Returns the indices of the values ordered from largest to smallest. */
	private static int[] orderDescending(int[] values) {
		int[] order = new int[values.length];
		// The values are copied so that the caller's array is not changed by the marking below.
		int[] remaining = new int[values.length];
		for (int n = 0; n < values.length; ++n) {
			remaining[n] = values[n];
		}
		// Each pass picks the largest remaining value, with ties going to the lowest index, then
		// marks it Integer.MIN_VALUE so it is not picked again. Example: {5,3,4,7} gives
		// {3,0,2,1}.
		for (int n = 0; n < values.length; ++n) {
			int best = 0;
			int max = Integer.MIN_VALUE;
			for (int k = 0; k < remaining.length; ++k) {
				if (remaining[k] > max) {
					max = remaining[k];
					best = k;
				}
			}
			order[n] = best;
			remaining[order[n]] = Integer.MIN_VALUE;
		}
		return order;
	}

	final void saveGames() {
		int i;
		RecordStore2 recordStore = new RecordStore2("tqp_adv", (byte)0);
		// The store is deleted first so that records from an earlier save cannot outlive a shorter
		// list.
		if (recordStore.exists()) {
			recordStore.delete();
		}
		if (this.items != null && this.items.length > 0) {
			StringBuffer stringBuffer = new StringBuffer();
			for (i = 0; i < this.items.length; ++i) {
				String type;
				// Only items of type 0 are stored, and a missing weight is saved as 1.
				if ((type = (String)this.items[i].get("type")) == null || !type.equals(String.valueOf(0))) continue;
				if (this.items[i].containsKey("weight")) {
					stringBuffer.append(this.items[i].get("weight").toString()).append(";");
					continue;
				}
				stringBuffer.append("1;");
			}
			// Record 0 gets the ';'-terminated weight list, such as "5;1;", which loadWeights
			// parses back.
			recordStore.writeString(stringBuffer.toString(), 0);
			// record counts the stored items, so the k-th weight and its game document in record
			// k+1 stay paired, matching how loadGames reads them.
			int record = 0;
			for (i = 0; i < this.items.length; ++i) {
				String type;
				if ((type = (String) this.items[i].get("type")) == null || !type.equals(String.valueOf(0))) {
					continue;
				}

				String xml = null;
				if (this.items != null && i < this.items.length) {
					StringBuffer xmlBuffer;
					xmlBuffer = new StringBuffer("<?xml version=\"1.0\" encoding=\"utf-8\"?>");
					xmlBuffer.append("<update>");
					xmlBuffer.append("<games>");
					// Each game is wrapped in its own update and games document so that loadGames
					// can parse it alone; images must be loaded alongside items.
					xmlBuffer.append(itemXml(this.images[i], this.items[i]));
					xmlBuffer.append("</games>");
					xmlBuffer.append("</update>");
					xml = xmlBuffer.toString();
				} else {
					xml = "";
				}

				recordStore.writeString(xml, ++record);
			}
		}
	}

	final void clearCache() {
		// Only the parse arrays are dropped, while entries and ranking tables are kept; System.gc
		// asks the VM to reclaim the freed memory.
		this.items = null;
		this.images = null;
		System.gc();
	}
}
