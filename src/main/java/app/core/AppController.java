/*
 * Acts as the controller of a menu-driven portal: it loads an encrypted XML configuration, keeps
 * it in a record store, and drives screens through a state and substate machine. The constructor
 * seeds or reads record store slots 0 to 7, then loads user identity from stores shared with other
 * suites before saving it back. Screen changes go navigate, then runTransition (directly or on a
 * worker thread), then runState, which performs each code's enter (0) and leave (1, 2) actions.
 * Commands from lists and forms and replies from HTTP requests both end in navigate. The settings
 * table, language arrays and identity fields are shared by all of these paths.
 */
package app.core;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.AlertType;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.List;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

import unnamed.ActionListener;
import unnamed.BillingManager;
import unnamed.Carrier;
import unnamed.Crypto;
import unnamed.Device;
import unnamed.HttpRequest;
import unnamed.ProtocolListener;
import unnamed.RecordStore2;
import unnamed.Service;
import unnamed.XmlAttribute;
import unnamed.XmlEvent;
import unnamed.XmlParser;

/**
 * Receives HTTP replies through onResponse, runs threaded transitions through run, handles list
 * and form commands through commandAction, and is passed to billing as its device callback.
 */
final class AppController implements ProtocolListener, Runnable, CommandListener, ActionListener, Device {
	/**
	 * The worker thread that last started a transition; run waits for it to finish before
	 * starting, so two workers do not overlap in normal use.
	 */
	private Thread runningThread;
	
	/**
	 * Lines of the current language's translation, filled by loadStrings and read by position (18
	 * for progress text, 65 for the invalid-input alert, and so on).
	 */
	String[] uiStrings;
	/**
	 * Indexed like langKeys; rebuilt after each settings block that has a recommendcontent
	 * element.
	 */
	private String[] recommendTexts;
	private String[] fbTexts;
	/**
	 * Raw attribute strings from the fbcontent and tqpjoin elements, written back unchanged by
	 * settingsXml.
	 */
	private String fbWeight, tqpWeight;
	private String fbName, fbUrl;
	/**
	 * Set from the login form only after a successful mode-2 reply; saved in the user XML and sent
	 * as encoded "ud" credentials in mode 1.
	 */
	private String tqpPassword, tqpLogin;
	/**
	 * Cleared whenever a new usid arrives, unless the same settings block also carries a uuid.
	 */
	private String uuid;
	private String nickname;
	private String encoding = "UTF-8";
	private String userId;
	/**
	 * Parallel arrays from the translation element; their order comes from Hashtable enumeration,
	 * so an index is only meaningful within one parse.
	 */
	private String[] langKeys, langValues;
	private String[] tqpJoinTexts;
	private boolean versionChanged;
	/**
	 * True once the login form passes its checks; substate 21 then sends a mode-2 request.
	 */
	private boolean formSubmitted;
	/**
	 * Copied from login form items 0, 1 and 2 when OK is pressed; formSubscribe holds "true" or
	 * "false".
	 */
	private String formUser, formPass, formSubscribe;
	private int retryCount;
	/**
	 * Built in runState 30 and 31 in the same sorted order as the visible list items, so a
	 * selected index maps straight back to a carrier code or service name.
	 */
	private String[] carrierCodes, serviceNames;
	/**
	 * Maps element names from the settings block to their text, for example sid, handset, version,
	 * updatelink, secretkey and timestamp; settingsXml writes every entry back out.
	 */
	private Hashtable settings;
	private boolean subscribed;
	private Carrier currentCarrier;
	/**
	 * GroupNode entries from the rmslist element; each supplies a vendor and suite names whose
	 * "tqmusid" stores hold the shared user record.
	 */
	private Vector rmsGroups;
	/**
	 * Set by buildRequest when a mode-2 login differs from the stored one; copied into settings
	 * only after the reply is processed.
	 */
	private String nextTimestamp;
	/**
	 * Counter loaded from slot 7; a path whose seq contains M6 and substate 27 both reset it to 0
	 * and persist it.
	 */
	private int seq;
	private boolean accountCreated;
	/**
	 * 1 for a request with stored credentials, 2 for one built from the login form; chosen in
	 * substate 21 and read again in onResponse.
	 */
	private int loginMode;
	/**
	 * Per-language texts indexed by language number with an empty entry 0; settingsXml writes
	 * entries 1 to 14 under the language codes for numbers 1 to 14.
	 */
	private final String[] facebookTexts = new String[] {
			"",
			"Visit Sunrise Games Facebook page to get our latest news, updates and offers.",
			"Besuche Sunrise Games bei Facebook, um Informationen über neue Spiele und Updates zu bekommen.",
			"Visita Sunrise Games sul portale Facebook per ottenere informazioni sui nuovi giochi e sugli aggiornamenti.",
			"Visita Sunrise Games en el portal de Facebook para obtener informaciones sobre nuevos juegos y actualizaciones.",
			"\u0642\u0645 \u0628\u0632\u064a\u0627\u0631\u0629 \u0635\u0641\u062d\u0629 Sunrise Games \u0639\u0644\u0649 \u0627\u0644\u0641\u064a\u0633 \u0628\u0648\u0643 \u0644\u0644\u062d\u0635\u0648\u0644 \u0639\u0644\u0649 \u0645\u0639\u0644\u0648\u0645\u0627\u062a \u0639\u0646 \u0627\u0644\u0627\u0644\u0639\u0627\u0628 \u0627\u0644\u062c\u062f\u064a\u062f\u0629 \u0648\u0627\u0644\u062a\u062d\u062f\u064a\u062b\u0627\u062a.",
			"Visitez Sunrise Games sur le portail Facebook pour obtenir plus d\'informations à propos de nouveaux jeux et de leurs mises à jour.", //french
			"Bezoek Sunrise Games op Facebook om meer informaties te krijgen omtrent nieuwe spelen en nieuwe updates.",
			"Visite Sunrise Games no Facebook para obter mais informações sobre novos jogos e atualizações.",
			"C\u00e2u tr\u1ea3 l\u1eddi c\u1ee7a Sunrise Games c\u00f3 trong m\u1ea1ng Facebook, \u0111\u1ec3 m\u00e0 nh\u1eadn \u0111\u01b0\u1ee3c th\u00f4ng tin v\u1ec1 \u0111\u1ec1 t\u00e0i c\u00e1c tr\u00f2 ch\u01a1i m\u1edbi v\u00e0 s\u1ef1 l\u00e0m m\u1edbi kh\u00e1c.",
			"Kunjungi halaman Facebook Sunrise Games untuk mendapatkan kabar terbaru, pembaruan,dan penawaran kami.",
			"Lawati halaman Sunrise Games Facebook untuk mendapatkan berita, kemas kin i dan tawaran terkini kami.",
			"\u0e40\u0e22\u0e35\u0e48\u0e22\u0e21\u0e0a\u0e21\u0e2b\u0e19\u0e49\u0e32 Sunrise Games Facebook \u0e40\u0e1e\u0e37\u0e48\u0e2d\u0e23\u0e31\u0e1a\u0e02\u0e48\u0e32\u0e27\u0e25\u0e48\u0e32\u0e2a\u0e38\u0e14 \u0e2d\u0e35\u0e1e\u0e40\u0e14\u0e15\u0e41\u0e25\u0e30\u0e02\u0e49\u0e2d\u0e40\u0e2a\u0e19\u0e2d\u0e15\u0e48\u0e32\u0e07\u0e46\u0e02\u0e2d\u0e07\u0e40\u0e23\u0e32",
			"\u041f\u043e\u0441\u0435\u0442\u0438 Sunrise Games \u043d\u0430 \u043f\u043e\u0440\u0442\u0430\u043b\u0435 Facebook, \u0447\u0442\u043e\u0431\u044b \u043f\u043e\u043b\u0443\u0447\u0438\u0442\u044c \u0438\u043d\u0444\u043e\u0440\u043c\u0430\u0446\u0438\u0438 \u043f\u043e \u043d\u043e\u0432\u044b\u043c \u0438\u0433\u0440\u0430\u043c \u0430 \u0442\u0430\u043a\u0436\u0435 \u0430\u043a\u0442\u0443\u0430\u043b\u0438\u0437\u0430\u0446\u0438\u0438.",
			"Odwiedź Sunrise Games na portalu Facbook aby uzyskać informacje na temat nowych gier oraz aktualizacji."
			};
	/**
	 * Same layout as the other text table: an empty entry 0, then one text for each language
	 * number from 1 to 14.
	 */
	private final String[] joinTexts = new String[] {
			"",
			"Join Sunrise Games community (register or login) and benefit as our official user.",
			"Werde Mitglied im Netzwerk Sunrise Games (Registrieren oder Einloggen), um alle Vorteile des Services zu nutzen.",
			"Unisciti alla comunità Sunrise Games (registrati o effettua il login) per godere dei massimi vantaggi.",
			"Unete a la comunidad Sunrise Games (regístrate o entra) para aprovechar el servicio al máximo.",
			"\u0627\u0646\u0636\u0645 \u0627\u0644\u0649 \u0645\u062c\u062a\u0645\u0639 Sunrise Games (\u0642\u0645 \u0628\u0627\u0644\u062a\u0633\u062c\u064a\u0644 \u0623\u0648 \u062a\u0633\u062c\u064a\u0644 \u0627\u0644\u062f\u062e\u0648\u0644) \u0645\u0646 \u0623\u062c\u0644 \u0627\u0644\u0627\u0633\u062a\u0641\u0627\u062f\u0629 \u0627\u0644\u0642\u0635\u0648\u0649 \u0645\u0646 \u0647\u0630\u0647 \u0627\u0644\u062e\u062f\u0645\u0629.",
			"Connectez-vous au réseau social de Sunrise Games (inscrivez-vous ou identifiez-vous) pour profiter au maximum de ce service.",
			"Word  lid van de Sunrise-Games- gemeenschap (log in of schrijf je in) om  maximaal gebruik te kunnen maken van onze diensten.",
			"Participe na comunidade Sunrise Games (registe-se ou inicie a sessão) para aproveitar o serviço no máximo.",
			" B\u1ea1n h\u00e3y n\u1ed1i v\u1edbi m\u1ea1ng x\u00e3 h\u1ed9i Sunrise Games (h\u00e3y \u0111\u0103ng k\u00fd hay l\u00e0 h\u00e3y nh\u1eadp m\u1ea1ng) \u0111\u1ec3 tho\u1ea3i m\u00e1i vui ch\u01a1i c\u00f3 l\u1ee3i nhu\u1eadn cao nh\u1ea5t t\u1eeb d\u1ecbch v\u1ee5 n\u00e0y",
			"Bergabunglah dengan komunitas Sunrise Games (dengan cara mendaftar maupun masuk) dan dapatkan manfaat sebagai pengguna resmi kami.",
			"Sertai komuniti Sunrise Games (daftar atau log masuk) dan terima manfaat sebagai pengguna rasmi kami.",
			"\u0e40\u0e02\u0e49\u0e32\u0e23\u0e48\u0e27\u0e21\u0e0a\u0e38\u0e21\u0e0a\u0e19 Sunrise Games  (\u0e25\u0e07\u0e17\u0e30\u0e40\u0e1a\u0e35\u0e22\u0e19\u0e2b\u0e23\u0e37\u0e2d\u0e25\u0e47\u0e2d\u0e01\u0e2d\u0e34\u0e19) \u0e41\u0e25\u0e30\u0e23\u0e31\u0e1a\u0e1c\u0e25\u0e1b\u0e23\u0e30\u0e42\u0e22\u0e0a\u0e19\u0e4c\u0e43\u0e19\u0e10\u0e32\u0e19\u0e30\u0e1c\u0e39\u0e49\u0e43\u0e0a\u0e49\u0e07\u0e32\u0e19\u0e2d\u0e22\u0e48\u0e32\u0e07\u0e40\u0e1b\u0e47\u0e19\u0e17\u0e32\u0e07\u0e01\u0e32\u0e23\u0e02\u0e2d\u0e07\u0e40\u0e23\u0e32",
			"\u041f\u0440\u0438\u0441\u043e\u0435\u0434\u0438\u043d\u0438\u0441\u044c \u043a \u043e\u0431\u0449\u0435\u0441\u0442\u0432\u0443 Sunrise Games (\u0437\u0430\u0440\u0435\u0433\u0438\u0441\u0442\u0440\u0438\u0440\u0443\u0439\u0441\u044f \u0438\u043b\u0438 \u043b\u043e\u0433\u0438\u0440\u0443\u0439\u0441\u044f) \u0447\u0442\u043e\u0431\u044b \u043f\u043e\u043b\u0443\u0447\u0430\u0442\u044c \u043c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u044b\u0435 \u043f\u043e\u043b\u044c\u0437\u044b \u043f\u043e \u0443\u0441\u043b\u0443\u0433\u0435.",
			"Przyłącz się do społeczności Sunrise Games (zarejestruj lub zaloguj) aby czerpać z usługi maksymalne korzyści."
};
	/**
	 * Each threaded navigate call creates a new worker here.
	 */
	private Thread nextThread;
	/**
	 * Target set by setPending while a transition runs; runTransition reads it and starts a new
	 * threaded navigation after finishing the current one.
	 */
	private int pendingState;
	private int pendingSubState;
	private boolean hasPendingTask;
	private final PortalManager owner;
	/**
	 * The owner's loaded position starts at (1, 20), so the first transition takes runTransition's
	 * full path.
	 */
	AppController(final PortalManager owner) {
		
		this.owner = owner;
	
		try{
			
			seq=0;
			owner.setLoadedState(1);
			owner.setLoadedSubState(20);
			formSubmitted = false;
			pendingState = -1;
			pendingSubState = -1;
			retryCount = 0;
			settings = new Hashtable();
			rmsGroups = new Vector();
			owner.setBilling(new BillingManager());
			owner.setNewsManager(new NewsManager(this));
			// Slots of "tqp_set": 0 holds the encrypted settings XML, 1 news XML, 2 ranking XML, 3
			// plain user XML, 4 the rmslist XML, 6 the login flag "1" or "0", and 7 the sequence
			// counter.
			owner.setSettingsStore(new RecordStore2("tqp_set", (byte) 0));
			new RecordStore2("tqp_adv", (byte) 0);
			this.fbTexts = this.facebookTexts;
			
			this.tqpJoinTexts = this.joinTexts;
			// saveToRms writes the encoded user XML to record 0 of the "tqmusid" store of each
			// listed suite; seeding it here gives this suite's store that record.
			RecordStore2 sharedStore = new RecordStore2("tqmusid");
			if (sharedStore.isEmpty()){
				sharedStore.write("", 0);
			}
			// First run: placeholder slots are written so later reads by index succeed, and the
			// current time becomes the timestamp that getUserKey and anonymous requests ("ts")
			// use.
			if (owner.getSettingsStore().isEmpty()) {
				
					this.settings.put("lastupdate", "");
					this.settings.put("countrycode", "");
					this.settings.put("operatorid", "");
					this.settings.put("timestamp",
							String.valueOf(System.currentTimeMillis()));
					owner.getSettingsStore().write("", 0);
					owner.getSettingsStore().write("", 1);
					owner.getSettingsStore().write("", 2);
					owner.getSettingsStore().write("", 3);
					// rmsGroups was just created, so this writes an empty string; the loadConfig
					// call below replaces it if the bundled file has an rmslist.
					owner.getSettingsStore().write(this.rmsListXml(), 4);
					owner.getSettingsStore().write("1.2", 5);
					owner.getSettingsStore().write("0", 6);
					owner.getSettingsStore().write("0", 7);
					// With save set to true, each parsed section overwrites its placeholder slot
					// (0, 1, 2 and 4); storeUser set to true pushes any usid to the shared stores
					// at once.
					this.loadConfig(
							Crypto.decrypt(Crypto.readResource("/config.cfg"),Crypto.getKey()), 
							true, 
							true);
					
					owner.markFirstRun();
				
			} else {
				
				// Later runs: slot 0 holds the settings block encrypted with the same key, and
				// save set to false keeps loadConfig from rewriting slots with the data it just
				// read.
				this.loadConfig(
						Crypto.decrypt(owner.getSettingsStore().read(0),Crypto.getKey()), 
						false, 
						true);
				
				owner.getSettingsStore().read(4); 
				
				// Slot 6 is set to "1" by onResponse after the first successful reply.
				owner.setLoginDone(owner.getSettingsStore().readString(6).equals("1"));
				
			}
			seq = owner.getSettingsStore().readInt(7);
			// Runs after the config load, so a user record found in another suite's store
			// overrides identity fields before the check below.
			loadSharedState();
			
			// A known userId is written to slot 3 from memory; otherwise slot 3 is restored and
			// then copied out to every existing shared store.
			if (this.userId != null && this.userId.length() > 0) {
				owner.getSettingsStore().write(buildSaveXml(), 3);
			} else {
				byte[] saved = owner.getSettingsStore().read(3);
				try {
					if (saved != null && saved.length>0){
						loadSavedState(saved);
					}
					saveToRms();
					
				} catch (Exception e) {
					e.printStackTrace();
				}
				
			}
			owner.setItemListener(new ItemSelectListenerHolder(owner, owner.getNewsManager()));
		
	}
	catch (Exception e) {
		e.printStackTrace();
		
	}

}
	/**
	 * Maps the owner's language number to a code, finds its position in langKeys and splits that
	 * translation into lines; if the code is absent, langIndex returns -1, the access throws, and
	 * uiStrings keeps its previous value.
	 */
	private void loadStrings(){
		try {
			uiStrings = Crypto.splitLines(langValues[this.langIndex((String) PortalManager.languageStrings.get(String
					.valueOf(owner.getLanguage())))]);
			
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	final String getFbUrl() {
		return this.fbUrl;
	}
	final String[] getFbTexts() {
		return this.fbTexts;
	}
	
	final String getFbWeight() {
		return this.fbWeight;
	}
	final String getTqpWeight(){
		
		return this.tqpWeight;
	}
	final String[] getJoinTexts(){
		return this.tqpJoinTexts;
	}
	
	/**
	 * Streams XML events and dispatches each named element to a section parser; save controls
	 * whether sections are written back to their slots, and storeUser is passed to parseSettings.
	 */
	private void loadConfig(final byte[] data, final boolean save, final boolean storeUser)
			throws IOException {
		// Games are saved only once, after the loop, and only if this document contained a games
		// element.
		boolean gamesRead = false;
		// Reset on every parse, so only a path element in this document can set it.
		accountCreated = false;
		ByteArrayInputStream stream = new ByteArrayInputStream(data);
		InputStreamReader reader;
		// encoding starts as "UTF-8", so the platform default is used only if the field has been
		// set to null.
		if (this.encoding == null) {
			reader = new InputStreamReader(stream);
		} else {
			reader = new InputStreamReader(stream, this.encoding);

		}

		XmlParser parser = new XmlParser(reader);

		XmlEvent event;
		// Event type 8 ends the loop; type-16 events are skipped, so dispatch happens only on
		// named events of other types.
		while ((event = parser.next()).getType() != 8) {
			final String name;
			if ((name = event.getName()) != null && event.getType() != 16) {
				if (name.equals("settings")) {

					// The parsed settings are serialized again with settingsXml and encrypted
					// before storage, so slot 0 always has the shape parseSettings expects.
					this.parseSettings(parser, storeUser);
					if (save) {
						owner.getSettingsStore().write(
								Crypto.encrypt(this.settingsXml().getBytes("UTF-8"),Crypto.getKey()), 
								0);
					}
				} else if (name.equals("news")) {
					owner.getNewsManager().readItems(parser, name);
					if (save) {
						
						owner.getSettingsStore().write(owner.getNewsManager().newsXml(), 1);
					}
				} else if (name.equals("games")) {
					// Games share the news item parser but are persisted through saveGames rather
					// than a slot here.
					gamesRead = true;
					owner.getNewsManager().readItems(parser, name);
				} else if (name.equals("ranking")) {
					owner.getNewsManager().readRankings(parser);
					if (save) {
						
						owner.getSettingsStore().write(owner.getNewsManager().rankingXml(),
								2);

					}
				} else if (name.equals("rmslist")) {
					this.parseRmsList(parser);
					if (save) {
						
						owner.getSettingsStore().write(this.rmsListXml(), 4);
					}
				} else if (name.equals("error")) {
					// For example code="101" sets the error code to 101, which substate 33 later
					// shows as its own message; the early return skips closing the reader, saving
					// games and clearing the cache.
					owner.setErrorCode(Integer.parseInt(event.getAttribute("code")
							.getValue()));
					return;
				}
				else if (name.equals("path")){
					
					String seqStr;
					// Matching is case-insensitive and by substring: "m6,g6" resets seq and, in
					// mode 2, sets accountCreated; E4 is tested first, so "E4,G6" leaves it false.
					if ((seqStr= event.getAttribute("seq").getValue())!=null && seqStr.length()>0){
						String upperSeq = seqStr.toUpperCase();
						// an M6 step resets the stored sequence counter
						if (upperSeq.indexOf("M6")>=0){
							seq = 0;
							owner.getSettingsStore().writeSeq(seq);
						}
						if (loginMode == 2){
							if (upperSeq.indexOf("E4")>=0){
								this.accountCreated = false;
							}
							else if (upperSeq.indexOf("G6")>=0 || upperSeq.indexOf("S11")>=0){

								this.accountCreated = true;

							}
						}
						
					}
					
				}
			}
		}

		reader.close();
		if (save && gamesRead) {
			owner.getNewsManager().saveGames();
		}

		// Runs at the end of each parse that is not cut short by an error element.
		owner.getNewsManager().clearCache();
	}

	/**
	 * Reads events until the type-16 event named settings and dispatches known child elements; any
	 * other element with non-empty text becomes a settings entry under its own name.
	 */
	private void parseSettings(final XmlParser parser, final boolean storeUser) {
		Hashtable recommendTable = null;
		XmlEvent event;
		while ((event = parser.next()).getType() != 8) {
			final String name;
			if ((name = event.getName()) == null) {
				continue;
			}
			if (name.equals("settings") && event.getType() == 16) {
				break;
			}

			if (event.getType() != 16) {
				
				// The billing manager consumes the whole bd subtree from the same parser, so its
				// events never reach this loop.
				if (name.equals("bd")) {
						
					owner.getBilling().loadConfig(parser);
				} else if (name.equals("recommendcontent")) {
					recommendTable = AppController.parseLangTable(parser, name);
				} else if (name.equals("translation")) {
					// Each type-64 lang event's sig attribute is paired with the following text
					// event, or with "" when the next event is not text.
					Hashtable translations = new Hashtable();

					XmlEvent langEvent;
					while ((langEvent = parser.next()).getType() != 8) {
						if (langEvent.getName() == null) {
							continue;
						}
						if (langEvent.getType() == 16
								&& langEvent.getName().equals(name)) {
							break;
						}
						if (langEvent.getName().equals("lang")
								&& langEvent.getType() == 64) {
							String sig = langEvent.getAttribute("sig").getValue();

							String text = "";
							XmlEvent textEvent;
							if ((textEvent = parser.next()).getType() == 128) {
								text = textEvent.getText();
							}
							translations.put(sig, text);
						}
					}

					// Both arrays are replaced wholesale; a translation block therefore defines
					// the full language list for every later lookup.
					this.langKeys = new String[translations.size()];
					this.langValues = new String[translations.size()];
					Enumeration keys = translations.keys();
					int index = 0;
					while (keys.hasMoreElements()) {
						this.langKeys[index] = (String) keys.nextElement();
						this.langValues[index] = (String) translations
								.get(this.langKeys[index]);
						++index;
					}
				} else if (name.equals("fbcontent")) {
					XmlAttribute attribute;
					// All three fields are cleared first, so an attribute missing from this
					// element leaves its field null instead of the previous value.
					this.fbName = this.fbWeight = this.fbUrl = null;
					if ((attribute = event.getAttribute("name")) != null) {
						this.fbName = attribute.getValue();
					}
					if ((attribute = event.getAttribute("weight")) != null) {
						this.fbWeight = attribute.getValue();
					}
					if ((attribute = event.getAttribute("url")) != null) {
						this.fbUrl = attribute.getValue();
					}
				}
				else if (name.equals("tqpjoin")) {
					XmlAttribute attribute;
					
					// Unlike fbcontent, a missing weight keeps the previous value.
					if ((attribute = event.getAttribute("weight")) != null) {
						this.tqpWeight = attribute.getValue();
					}
				
				}
				else {
					// For example, a sid element with text abc stores "abc" under "sid"; empty
					// text or a non-text next event keeps the old value.
					XmlEvent textEvent;

					if ((textEvent = parser.next()).getType() == 128 && textEvent.getText().length()>0) {
						this.settings.put(name, textEvent.getText());
					}
				}
			}
		}
		// Built from langKeys after the loop, so it uses this block's translation if present,
		// otherwise the previous one; a language with no recommendcontent entry gets null.
		if (recommendTable != null) {
			this.recommendTexts = new String[this.langKeys.length];

			for (int i = 0; i < this.recommendTexts.length; ++i) {
				this.recommendTexts[i] = (String) recommendTable.get(this.langKeys[i]);
			}
		}
		// usid and uuid are moved out of settings into fields, so they never reach the encrypted
		// settings XML; for example usid U alone sets userId to U and uuid to null, while usid U
		// with uuid X keeps both.
		String newUserId = (String) this.settings.get("usid");
		String newUuid = (String) this.settings.get("uuid");
		if (newUserId != null && newUserId.length() > 0) {
			this.settings.remove("usid");
			this.userId = newUserId;
			this.uuid = null;
		}

		if (newUuid != null && newUuid.length() > 0) {
			this.settings.remove("uuid");
			this.uuid = newUuid;
		}

		// Only a newly received usid triggers a write to the shared stores and slot 3.
		if (storeUser && newUserId != null && newUserId.length() > 0) {
			this.saveToRms();
		}

	}

	/**
	 * Collects lang events, keyed by their name attribute, until the type-16 event named endTag;
	 * missing text maps to "", and a repeated name keeps its last text.
	 */
	public static Hashtable parseLangTable(final XmlParser parser, final String endTag) {
		XmlEvent event;
		Hashtable table = new Hashtable();

		while ((event = parser.next()).getType() != 8) {
			if (event.getName() == null) {
				continue;
			}
			if (event.getType() == 16 && event.getName().equals(endTag)) {
				break;
			}
			if (event.getName().equals("lang") && event.getType() == 64) {
				String langName = event.getAttribute("name").getValue();

				String text = "";
				if ((event = parser.next()).getType() == 128) {
					text = event.getText();
				}
				table.put(langName, text);
			}
		}

		return table;
	}

	
	/**
	 * Searches from the end and returns -1 when the key is absent.
	 */
	final int langIndex(String langKey) {
		for (int i = this.langKeys.length - 1; i >= 0; --i) {
			if (this.langKeys[i].equals(langKey)) {
				return i;
			}
		}

		return -1;
	}

	final String getCurrentLangCode() {
		return PortalManager.languageStrings.get(String.valueOf(owner.getLanguage()))
				.toString();
	}

	/**
	 * Each v element names a group through its n attribute and lists suite names in the n
	 * attributes of its g children; a group that indexOf finds equal to an existing one replaces
	 * it in place.
	 */
	private void parseRmsList(final XmlParser parser) {
		XmlEvent event;
		while ((event = parser.next()).getType() != 8) {
			if (event.getName() == null) {
				continue;
			}
			if (event.getName().equals("rmslist") && event.getType() == 16) {
				break;
			}
			if (event.getType() != 16 && event.getName().equals("v")) {
				String groupName = event.getAttribute("n").getValue();
				Vector names = new Vector();

				XmlEvent itemEvent;
				while ((itemEvent = parser.next()).getType() != 8) {
					if (itemEvent.getName() == null) {
						continue;
					}
					if (itemEvent.getName().equals("v") && itemEvent.getType() == 16) {
						break;
					}
					if (itemEvent.getType() != 16 && itemEvent.getName().equals("g")) {
						names.addElement(itemEvent.getAttribute("n").getValue());
					}
				}
				String[] groupNames = new String[names.size()];

				for (int i = 0; i < groupNames.length; ++i) {
					groupNames[i] = names.elementAt(i).toString();
				}

				GroupNode node = new GroupNode(groupName, groupNames);
				int index;
				if ((index = this.rmsGroups.indexOf(node)) >= 0) {
					this.rmsGroups.setElementAt(node, index);
				} else {
					this.rmsGroups.addElement(node);
				}
			}
		}

	}

	/**
	 * Each missing or empty identity field becomes an empty element; only the nickname is
	 * XML-escaped, and the subscribe flag is always written as "true" or "false".
	 */
	private String buildSaveXml() {
		StringBuffer buffer;
		(buffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?>"))
				.append("<shdata><usid");
		if (this.userId != null && this.userId.length() > 0) {
			buffer.append(">").append(this.userId).append("</usid>");
		} else {
			buffer.append("/>");
		}

		buffer.append("<uuid");
		if (this.uuid != null && this.uuid.length() > 0) {
			buffer.append(">").append(this.uuid).append("</uuid>");
		} else {
			buffer.append("/>");
		}

		buffer.append("<tqplog");
		if (this.tqpLogin != null && this.tqpLogin.length() > 0) {
			buffer.append(">").append(this.tqpLogin).append("</tqplog>");
		} else {
			buffer.append("/>");
		}

		buffer.append("<tqpp");
		if (this.tqpPassword != null && this.tqpPassword.length() > 0) {
			buffer.append(">").append(this.tqpPassword).append("</tqpp>");
		} else {
			buffer.append("/>");
		}

		buffer.append("<tqpnick");
		if (this.nickname != null && this.nickname.length() > 0) {
			buffer.append(">").append(Crypto.escapeXml(this.nickname)).append("</tqpnick>");
		} else {
			buffer.append("/>");
		}
		buffer.append("<tqpsubscribe>").append(String.valueOf(this.subscribed)).append("</tqpsubscribe>");
		buffer.append("</shdata>");
		return buffer.toString();
	}

	/**
	 * Reads the elements buildSaveXml writes; an element with empty or missing text clears its
	 * field, and an element that is absent leaves the field unchanged.
	 */
	private void loadSavedState(final byte[] data) {
		try {
			ByteArrayInputStream stream = new ByteArrayInputStream(data);
			InputStreamReader reader = new InputStreamReader(stream,"UTF-8");
			XmlParser parser = new XmlParser(reader);

			XmlEvent event;
			while ((event=parser.next()).getType() != 8) {
				String name;
				if ((name = event.getName()) != null && event.getType() != 16) {
					
					if (name.equals("usid")) {

						if ((event = parser.next()).getType() == 128&& event.getText().length()>0) {
							this.userId = event.getText();

						} else {
							this.userId = null;

						}
						continue;
					}
					if (name.equals("uuid")) {
						
						if ((event = parser.next()).getType() == 128
								&& event.getText().length() > 0) {
							this.uuid = event.getText();
						} else {
							this.uuid = null;
						}
					} else if (name.equals("tqplog")) {
						
						if ((event = parser.next()).getType() == 128
								&& event.getText().length() > 0) {
							this.tqpLogin = event.getText();
						} else {
							this.tqpLogin = null;
						}
					} else if (name.equals("tqpp")) {
						
						if ((event = parser.next()).getType() == 128
								&& event.getText().length() > 0) {
							this.tqpPassword = event.getText();
						} else {
							this.tqpPassword = null;
						}
					} else if (name.equals("tqpnick")) {

						if ((event = parser.next()).getType() == 128
								&& event.getText().length() > 0) {

							this.nickname = event.getText();
							// Copying the nickname into settings makes getNickname and the
							// encrypted settings XML see it.
							this.settings.put("nick", this.nickname);
						} else {
							this.nickname = null;
						}
					} else if (name.equals("tqpsubscribe")){

						if ((event = parser.next()).getType() == 128
								&& event.getText().length() > 0) {

							this.subscribed = event.getText().equals(String.valueOf(true));
						} else {
							this.subscribed = false;
						}

					}
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	/**
	 * Visits groups and suites in rmsList order and loads the first existing store whose record 0
	 * is non-empty, after Base64 decoding; later stores are not read.
	 */
	private void loadSharedState() {

		Enumeration groups;
		for (groups = this.rmsGroups.elements(); groups.hasMoreElements(); ) {
			GroupNode node;
			node = (GroupNode) groups.nextElement();
			for (int i=0; i< node.suiteNames.length; i++){
				RecordStore2  rms = new RecordStore2("tqmusid", node.vendor,node.suiteNames[i]);
				byte[] data = null;
				if (rms.exists()){
					data = rms.read(0);
				}
				if (data!=null && data.length>0){					
					loadSavedState(Crypto.decodeBase64(data));				
					return;
				}

			}

		}

	}

	/**
	 * The user XML is encoded once and written to record 0 of every listed store that already
	 * exists; slot 3 gets the plain XML even if writing to a shared store throws.
	 */
	private void saveToRms() { 

		String data = Crypto.encodeString(buildSaveXml());
		try{
			for (Enumeration groups = this.rmsGroups.elements(); groups.hasMoreElements(); ) {
				GroupNode node = null;
				node = (GroupNode) groups.nextElement();

				for (int i=0; i< node.suiteNames.length; i++){
					RecordStore2  rms = new RecordStore2("tqmusid", node.vendor,node.suiteNames[i]);
					if (rms.exists()){
						rms.setEncoding("UTF-8");
						rms.write(data, 0);						
					}
				}

			}

		}catch (Exception e){
			e.printStackTrace();
		}

		owner.getSettingsStore().write(buildSaveXml(), 3);

	}

	/**
	 * Produces the same update/settings shape that loadConfig parses, so the result stored in slot
	 * 0 reloads into the same fields at the next start.
	 */
	private String settingsXml() {
		StringBuffer buffer = new StringBuffer(
				"<?xml version=\"1.0\" encoding=\"utf-8\"?><update><settings>");
		Enumeration keys = this.settings.keys();

		String key;
		while (keys.hasMoreElements()) {
			key = (String) keys.nextElement();
			String value = Crypto.escapeXml((String) this.settings.get(key));
			buffer.append("<").append(key).append(">").append(value).append("</")
					.append(key).append(">");
		}

		buffer.append("<bd>");
		buffer.append(owner.getBilling().toXml());
		buffer.append("</bd>");
		buffer.append("<recommendcontent>");

		// Each recommend text is written with the language key at the same index.
		for (int i = 0; i < this.recommendTexts.length; ++i) {
			buffer.append("<lang name=\"").append(this.langKeys[i]).append("\">")
					.append(this.recommendTexts[i]).append("</lang>");
		}

		buffer.append("</recommendcontent>");
		if (this.fbTexts != null) {
			buffer.append("<fbcontent name=\"")
					.append(this.fbName)
					.append("\" weight=\"")
					.append(this.fbWeight)
					.append("\" url=\"")
					.append(this.fbUrl)
					.append("\">");

			// Entry 0 is skipped: with 15 entries, i runs from 0 to 13 and writes texts 1 to 14
			// under the codes for language numbers "1" to "14".
			for (int i = 0; i < this.fbTexts.length - 1; ++i) {
				buffer.append("<lang name=\"").append(PortalManager.languageStrings.get(String.valueOf(i + 1)))
						.append("\">").append(this.fbTexts[i + 1])
						.append("</lang>");
			}

			buffer.append("</fbcontent>");
		}
		if (this.tqpJoinTexts != null){
			buffer.append("<tqpjoin weight=\"")
			.append(this.tqpWeight)			
			.append("\">");

			for (int i = 0; i < this.tqpJoinTexts.length - 1; ++i) {
				buffer.append("<lang name=\"").append(PortalManager.languageStrings.get(String.valueOf(i + 1)))
						.append("\">").append(this.tqpJoinTexts[i + 1])
						.append("</lang>");
			}

			buffer.append("</tqpjoin>");
			
		}

		buffer.append("<translation>");

		// Written with the sig attribute that parseSettings reads back into langKeys.
		for (int i = 0; i < this.langKeys.length; ++i) {
			buffer.append("<lang sig=\"").append(this.langKeys[i]).append("\">")
					.append(this.langValues[i]).append("</lang>");
		}

		buffer.append("</translation>");
		buffer.append("</settings></update>");
		return buffer.toString();
	}

	/**
	 * Concatenates each group's XML with no wrapper element; no groups gives "".
	 */
	private String rmsListXml() {
		StringBuffer buffer = new StringBuffer("");
		Enumeration groups;
		for (groups = this.rmsGroups.elements(); groups.hasMoreElements(); buffer
				.append(((GroupNode) groups.nextElement()).toXml())) {
		}

		return buffer.toString();
	}

	/**
	 * Only state 3 at substate 26 maps events to screens (1 to substate 27, 2 to 28),
	 * synchronously; every registered listener then receives the event in all states.
	 */
	public final void onEvent(final int eventId) {
		switch (owner.getState()) {
		case 3:
			switch (owner.getSubState()) {
			case 26:
				switch (eventId) {
				case 1:
					owner.getController().navigate(3, 27, 0, false);

					break;
				case 2:
					owner.getController().navigate(3, 28, 0, false);
					break;
				}
				
			}
		}

		Enumeration listeners = owner.getListeners().elements();

		while (listeners.hasMoreElements()) {
			((ItemSelectListener) listeners.nextElement()).onSelected(eventId);
		}

	}

	/**
	 * Null arguments are ignored; state 2 handles the carrier list (30), service list (31) and
	 * login form (34), and state 5 handles the message form.
	 */
	public final void commandAction(final Command command, final Displayable displayable) {
		if (command != null && displayable != null) {
			switch (owner.getState()) {
			case 2:
				switch (owner.getSubState()) {
					
				case 30:
					if (command.equals(List.SELECT_COMMAND)) {
						List list;
						if ((list = (List) displayable) != null) {

							// Carriers are keyed by mobile code, so the selected index goes
							// through carrierCodes to find the carrier shown in that row.
							this.currentCarrier = (Carrier) owner.getBilling().getCarriers()
									.get(this.carrierCodes[list
											.getSelectedIndex()]);
							// A carrier with more than one service opens the service list;
							// otherwise its only service is selected at once.
							if (this.currentCarrier.getServiceCount() > 1) {
								this.navigate(owner.getState(), 31, 0, false);
								return;
							}
							Enumeration services = this.currentCarrier.getServices();

							owner.getBilling().setSelection(this.currentCarrier, (Service) services
									.nextElement());

							// The main screen is restored before moving on; pending signup leads
							// to 23, a finished login to 21, and otherwise 32, the same order used
							// in substates 31 and 29.
							Display.getDisplay(owner.getMidlet()).setCurrent(owner.getMainScreen());

							 if (owner.isPendingSignup()){
								this.navigate(owner.getState(), 23, 0, true);
							}

							else if (owner.isLoginDone()) {

								this.navigate(owner.getState(), 21, 0, true);

							}							
							else{
								navigate(owner.getState(), 32, 0, true); 
							}
						}
						return;
					}
					break;

				case 31:
					if (command.equals(List.SELECT_COMMAND)) {
						List list;
						if ((list = (List) displayable) != null) {
							owner.getBilling()
									.setSelection(
											this.currentCarrier,
											this.currentCarrier
													.getService(this.serviceNames[list
															.getSelectedIndex()]));
							
							Display.getDisplay(owner.getMidlet()).setCurrent(owner.getMainScreen());

							if (owner.isPendingSignup()){
								this.navigate(owner.getState(), 23, 0, true);
							}

							else if (owner.isLoginDone()) {

								this.navigate(owner.getState(), 21, 0, true);

							}		
							else{
								navigate(owner.getState(), 32, 0, true); 
							}
							
						}
						return;
					}
					// Cancel goes back to the carrier list.
					if (command.getCommandType() == Command.CANCEL) {
						this.navigate(owner.getState(), 30, 0, false);
						return;
					}
					break;
				case 34:
					switch (command.getCommandType()) {
					case Command.CANCEL:
						// Clearing the flag makes the next visit to substate 21 send a mode-1
						// request.
						this.formSubmitted = false;
						if (owner.isPendingSignup()){
							owner.getController().navigate(
									owner.getState(), 23, 0, true); 
							return;
						}
						else if (owner.isLoginDone()){
							owner.getController().navigate(
									owner.getState(), 21, 0, true); 
							return;
						} else {
							owner.getController().navigate(
									owner.getState(), 32, 0, true); 
						}
						break;
					case Command.OK:
						this.formUser = ((TextField) owner.getForm().get(0))
								.getString();
						this.formPass = ((TextField) owner.getForm().get(1))
								.getString();
						this.formSubscribe = String.valueOf(((ChoiceGroup) owner
								.getForm().get(2)).isSelected(0));
						// A blank user name does nothing, so the form stays open.
						if (this.formUser == null
								|| this.formUser.trim().length() <= 0) {
							break;
						}
						// An invalid user name or password shows alert text 65 until dismissed,
						// then returns to the form.
						if (!owner.checkUsername(this.formUser)) {
							Displayable current = Display.getDisplay(owner.getMidlet())
									.getCurrent();
							Alert alert;
							(alert = new Alert(null, this.uiStrings[65],null,AlertType.WARNING))
									.setTimeout(Alert.FOREVER);
							Display.getDisplay(owner.getMidlet()).setCurrent(
									alert, current);

							return;
						} else if (!owner.checkPassword(this.formPass)) {
							Displayable current = Display.getDisplay(owner.getMidlet())
									.getCurrent();
							Alert alert;
							(alert = new Alert(null, this.uiStrings[65],null,AlertType.WARNING))
									.setTimeout(Alert.FOREVER);
							Display.getDisplay(owner.getMidlet()).setCurrent(
									alert, current);

							return;
						}
						// The flag is read when substate 21 is entered, choosing mode 2 for the
						// request.
						this.formSubmitted = true;
						
						if (owner.isLoginDone()){
							owner.getController()
							.navigate(owner.getState(), 21, 0, true);
						}
							
						else{
							owner.getController()
							.navigate(owner.getState(), 32, 0, true); 
						}
						return;
					}
					break;
				}

				break;

			// Cancel returns to (1, 20); OK sends the shown text to the typed number and waits for
			// onNotify, while a blank number does nothing.
			case 5:
				switch (command.getCommandType()) {
				case Command.CANCEL:
					
						Display.getDisplay(owner.getMidlet()).setCurrent(owner.getMainScreen());
						owner.getController().navigate(1,20,0,false);
						break;

				case Command.OK:
					{
						String number = ((TextField) owner.getForm().get(0))
								.getString();
						String text = ((StringItem) owner.getForm().get(1)).getText();
						if (number != null && number.trim().length() > 0) {
							Crypto.sendMessage(text,number,owner.getController());
							return;
						}
						break;
					}
				}
				return;
			}
		}
	}

	/**
	 * These getters return null for a missing or whitespace-only settings value, so callers can
	 * test a single null.
	 */
	public final String getSid() {
		Object value;
		String text;
		return (value = this.settings.get("sid")) != null
				&& (text = value.toString()) != null
				&& text.trim().length() > 0 ? text : null;
	}

	/**
	 * The userId is preferred; otherwise the timestamp set on first run identifies the device.
	 */
	public final String getUserKey() {
		if (this.userId != null && this.userId.length() > 0) {
			return this.userId;
		} else {
			Object value;
			String text;
			return (value = this.settings.get("timestamp")) != null
					&& (text = value.toString()) != null
					&& text.length() > 0 ? text : null;
		}
	}

	public final String getHandset() {
		Object value;
		String text;
		return (value = this.settings.get("handset")) != null
				&& (text = value.toString()) != null
				&& text.trim().length() > 0 ? text : null;
	}

	public final String getLangCode() {
		return this.getCurrentLangCode();
	}
	public final String getSeqText(){
		return String.valueOf(seq);
	}
	public final String getNickname() {
		Object value;
		String text;
		return (value = this.settings.get("nick")) != null
				&& (text = value.toString()) != null
				&& text.trim().length() > 0 ? text : null;
	}

	public final String[] getLangKeys() {
		return this.langKeys;
	}

	/**
	 * Only one target is kept, so a later call in the same transition replaces an earlier one; the
	 * chained navigation runs after the current transition ends.
	 */
	private void setPending(int targetState, int targetSubState) {
		this.hasPendingTask = true;
		this.pendingState = targetState;
		this.pendingSubState = targetSubState;
		this.retryCount = 0;
	}

	/**
	 * When a worker is still alive, the caller spins while the owner is in state 10, which marks a
	 * threaded change between states. Previous and target positions are recorded before either
	 * path runs.
	 */
	public final void navigate(int state, int subState, int extra, boolean threaded) {
		if (runningThread != null && runningThread.isAlive()) {
			while (owner.getState() == 10) {
				Thread.yield();
			}
		}
		owner.setPrevState(owner.getState());
		owner.setPrevSubState(owner.getSubState());
		owner.setTargetState(state);
		owner.setTargetSubState(subState);
		if (threaded) {
			// For example, a threaded call to (2, 23) from state 2 keeps the loaded state, while
			// the same call from state 1 sets it to 10 until runTransition finishes.
			if (owner.getTargetState() != owner.getState()) {
				owner.setLoadedState(10);
			}
			owner.setLoadedSubState(40);
			this.nextThread = new Thread(this);
			this.nextThread.setPriority(Thread.MAX_PRIORITY);
			this.nextThread.start();
			return;
		}
		this.runTransition();
	}

	/**
	 * Inside one state (the previous substate is not 20 and the loaded state already equals the
	 * target), only the substates change. Otherwise the old substate and state are left and the
	 * new state and substate entered. For example (2, 30) to (2, 31) runs runState(30, 1),
	 * runState(30, 2), then runState(31, 0).
	 */
	private void runTransition() {
		
		if (owner.getPrevSubState() != 20
				&& owner.getLoadedState() == owner.getTargetState()) {
			
			this.runState(owner.getPrevSubState(), 1);
			this.runState(owner.getPrevSubState(), 2);
			this.runState(owner.getTargetSubState(), 0);
		} else {
			this.runState(owner.getPrevSubState(), 1);
			this.runState(owner.getLoadedState(), 1);
			this.runState(owner.getLoadedState(), 2);
			this.runState(owner.getTargetState(), 0);
			this.runState(owner.getTargetSubState(), 0);
		}
		// The owner now records the target as loaded, which the next transition compares against.
		owner.setLoadedState(owner.getTargetState());
		owner.setLoadedSubState(owner.getTargetSubState());
		// Substates 21 and 26 start network requests in their enter actions, so their progress
		// display stays running.
		if (owner.getSubState()!=26 && owner.getSubState()!=21) owner.getBrowser().stopProgress(); 
		if (owner.getState() == 1 && owner.getSubState() == 20) {
			owner.getBrowser().release();
		}

		// Pending work starts only after the loaded position is updated, so the chained transition
		// sees the finished one as its starting point.
		if (this.hasPendingTask) {
			this.hasPendingTask = false;
			this.navigate(this.pendingState, this.pendingSubState, 0, true);
		}

	}

	/**
	 * A worker first waits for the previous worker to end, then claims runningThread so the next
	 * navigate and run wait on it.
	 */
	public final void run() {
		if (runningThread != null) {
			while (runningThread.isAlive()) {
				Thread.yield();
			}
		}
		
		runningThread = Thread.currentThread();
		this.runTransition();
	}

	/**
	 * Codes 1 to 5 are states and codes from 21 upward are substates sharing one switch; action 0
	 * is enter, and actions 1 and 2 are the two leave steps runTransition calls in order.
	 */
	private void runState(final int state, final int action) {
		switch (state) {
		case 1:
			switch (action) {
			case 0:
				owner.getTicker().stop();
				break;
			}
			return;
		case 2:
			switch (action) {
			case 0:
				this.formSubmitted = false;
				owner.getBrowser().layout();
				this.loadStrings();
				// Without a connection the games list comes from local storage.
				if (!owner.isConnected()){
					owner.getNewsManager().loadGames();
				}

				owner.getBrowser().startProgress(
						this.uiStrings[18]);
				owner.getTicker().start();
				return;
			case 1:

				owner.countRetry();
				
				owner.getNewsManager().clearCache();
				owner.getBrowser().reset();
				// A retry is requested only when more than 3000 ms have passed since the last
				// request; for example a request 2500 ms ago gives none.
				if (System.currentTimeMillis() - owner.getLastRequestTime() > 3000L && owner.isRetryAllowed()) {
					
					owner.requestRetry();

				}
				break;
			}
			return;
		case 3:
			switch (action) {
			case 0:
				owner.getBrowser().layout();
				this.loadStrings();
				owner.getBrowser().startProgress(
						this.uiStrings[18]);
				// The message has a third line only when the carrier defines an account type.
				boolean hasAccountType = false;
				String[] priceText;

				if (owner.getBilling().getCurrentCarrier().getAccountType() != null) {
					priceText = new String[3];
					hasAccountType = true;
				} else {
					priceText = new String[2];
				}

				priceText[0] = this.uiStrings[100];
				Enumeration parts = owner.getBilling().getCurrentService().getKeys();

				while (parts.hasMoreElements()) {
					String key = (String) parts.nextElement();
					switch (Integer.parseInt(key)) {
					// For example "Pay [price] by SMS" becomes "Pay [currency] [price] by SMS";
					// the template must contain both "[price]" and "by", or substring throws.
					case 44:
						// this key places the currency in front of the price
						String part1 = priceText[0].substring(0, priceText[0]
								.indexOf("[price]"));
						String part2 = priceText[0].substring(priceText[0]
								.indexOf("by"));
						priceText[0] = part1 + "[currency] [price] " + part2;
						break;

					}
				}

				// A price override from the owner takes precedence over the service's own price.
				if (owner.getPriceOverride() == null) {
					priceText[0] = Crypto.replace(priceText[0], "[price]",
							owner.getBilling().getCurrentService().getPrice().getValue());
				} else {
					priceText[0] = Crypto.replace(priceText[0], "[price]",
							owner.getPriceOverride().getPrice());
				}

				String currency = owner.getBilling().getCurrentCarrier()
						.getCurrency();

				// For example currency "EUR" with payment type "SMS" is shown as "EUR SMS".
				if (owner.getBilling().getCurrentCarrier().getPaymentType() != null) {
					currency = currency + " "
							+ owner.getBilling().getCurrentCarrier().getPaymentType();
				}
				priceText[0] = Crypto.replace(priceText[0], "[currency]", currency);

				if (hasAccountType) {
					priceText[1] = owner.getBilling().getCurrentCarrier()
							.getAccountType();
					priceText[2] = "Terms of Service:\nhttp://games.example/terms/";
				} else {
					priceText[1] = "Terms of Service:\nhttp://games.example/terms/";
				}

				owner.getBrowser().showMessage(priceText);
				return;
			case 1:
				owner.getBrowser().release();
				break;
			}
			return;
		case 4:
			switch (action) {
			case 0:
				this.formSubmitted = false;
				owner.getBrowser().layout();
				this.loadStrings();
				owner.getNewsManager().loadNews();

				owner.getBrowser().startProgress(
						this.uiStrings[18]);
				owner.getTicker().start();
				return;
			case 1:
				owner.getNewsManager().clearCache();
				break;
			}
			return;
		case 5:
			switch (action) {
			case 0:
				// Builds a form with a 20-character decimal field and the recommend text for the
				// current language; its OK and Cancel commands are handled in commandAction under
				// state 5.
				this.loadStrings();
				Form form;
				Display display = Display
						.getDisplay(owner.getMidlet());

				form = new Form("");

				TextField field = new TextField(uiStrings[29],
						"", 20, TextField.DECIMAL);
				StringItem stringItem = new StringItem("",
						this.recommendTexts[this
								.langIndex(this.getCurrentLangCode())]);
				form.append(field);
				form.append(stringItem);
				Command command = new Command(
						this.uiStrings[73], Command.OK, 0);
				form.addCommand(command);
				command = new Command(this.uiStrings[97],
						Command.CANCEL, 1);
				form.addCommand(command);

				form.setCommandListener(owner.getController());
				owner.setForm(form);
				owner.setPreviousScreen(display
						.getCurrent());
				display.setCurrent(form);
				owner.getTicker().start();
				return;
			case 1:

				Display.getDisplay(owner.getMidlet()).setCurrent(owner.getMainScreen());
				owner.setForm(null);
				break;
			}
			return;
		case 21:
			switch (action) {
			case 0:
				
				// The reply arrives in onResponse, which uses the loginMode set here to choose the
				// next screen.
				owner.getBrowser().startProgress(this.uiStrings[18]);
				if (formSubmitted){
					loginMode = 2;
				}
				else{
					loginMode = 1;
				}
				sendRequest(this.settings.get("updatelink").toString(),buildRequest(loginMode));

				return;
			case 1:
				// With no lastlaunch, dailyspin is set to now; a compareDays result of 0 or 1
				// leaves dailyspin as it is, any other result resets it to now, and lastlaunch
				// then becomes now.
				long now = System
						.currentTimeMillis();
				if (this.settings.get("lastlaunch") == null) {
					this.settings.put("dailyspin", String
							.valueOf(now));

				} else {

					switch (Crypto.compareDays(Long.parseLong(this.settings
							.get("lastlaunch").toString()), now)) {
					case 0:

						break;
					case 1:
						Long.parseLong(this.settings
										.get("dailyspin")
										.toString());

						break;
					default:
						this.settings.put("dailyspin", String
								.valueOf(now));

						break;
					}
				}

				this.settings.put("lastlaunch", String
						.valueOf(now));
				
				try{
					// The settings block is encrypted and stored in slot 0 so the new launch times
					// survive a restart.
					owner.getSettingsStore().write(
							Crypto.encrypt(this.settingsXml().getBytes("UTF-8"),Crypto.getKey()), 
							0);
					return;
				}catch (Exception e){
					e.printStackTrace();
					return;
				}

			default:
				return;
			}
		case 22:
			switch (action) {
			case 0:

				owner.getBrowser().showLabeledMessage(
						this.uiStrings[102] + "\n"
						+this.uiStrings[92]
						, 3, 7);
				break;
			}
			return;
		case 23:
			switch (action) {
			case 0:
				NewsItem firstItem;

				// An empty list is filled from storage according to the state (games in 2, news in
				// 4); if there is still no first item, the transition chains to (1, 20).
				if (owner.getNewsManager().getCount() == 0) {
					switch (owner.getState()) {
					case 2:
						owner.getNewsManager().loadGames();
						break;
					case 4:
						owner.getNewsManager().loadNews();
						break;
					}

				}
				owner.getBrowser().setPageCount(owner.getNewsManager().getCount());
				if ((firstItem = owner.getNewsManager().getEntry(0)) != null) {

					owner.getBrowser().showItem(firstItem, 0);
				} else {
					this.setPending(1, 20);
				}
				owner.getBrowser().stopProgress();
				break;
			}
			return;
		case 25:
			switch (action) {
			case 0:
				owner.getBrowser().stopProgress();
				break;
			}
			return;
		case 26:
			switch (action) {
			case 0:
				owner.getBrowser().startProgress(
						this.uiStrings[94]);
				// Registering this controller as the device lets billing call back into openUrl
				// and related methods.
				owner.getBilling().setDevice(this);
				
				owner.getBilling().sendRequest(owner.getRequestParams());
				break;
			}
			return;
		case 27:
			switch (action) {
			case 0:
				
				// Entering this screen resets the sequence counter and stores it at once.
				seq = 0;
				owner.getSettingsStore().writeSeq(seq);
				
				String template = this.uiStrings[96];
				String withPrice;
				if (owner.getPriceOverride() == null) {
					withPrice = Crypto.replace(template, "[price]",
							owner.getBilling().getCurrentService().getPrice().getValue());
				} else {
					withPrice = Crypto.replace(template, "[price]",
							owner.getPriceOverride().getPrice());
				}

				String currency = owner.getBilling().getCurrentCarrier().getCurrency();
				if (owner.getBilling().getCurrentCarrier().getPaymentType() != null) {
					currency = currency + " " + owner.getBilling().getCurrentCarrier().getPaymentType();
				}
				String message = Crypto.replace(withPrice, "[currency]", currency);
				owner.getBrowser().showLabeledMessage(message, 3, -1);
				break;
			}
			return;
		case 28:
			switch (action) {
			case 0:				
				owner.getBrowser().showLabeledMessage(this.uiStrings[95],3, -1);
				break;
			}
			return;
		case 29:
			switch (action) {
			case 0:
				// A resolved carrier skips the lists and chains to 23, 21 or 32 in state 2;
				// otherwise the carrier list opens in the target state.
				owner.getBilling().resolveCarrier();
				if (owner.getBilling().isResolved()){
					if (owner.isPendingSignup()){
						this.setPending(2, 23);
						return;
					}

					else if (owner.isLoginDone()) {

						this.setPending(2, 21);
						return;

					}							
					else{
						setPending(2, 32); 
						return;
					}
				}
				setPending(owner.getTargetState(), 30); 

				break;
			}
			return;
		case 30:
			switch (action) {
			case 0:
				Display display = Display.getDisplay(owner.getMidlet());
				
				// Carriers are copied into an array and sorted, and carrierCodes is filled in that
				// sorted order so list rows and codes line up.
				Enumeration carrierEnum = owner.getBilling().getCarriers().elements();
				
				Carrier[] carriers = new Carrier[owner.getBilling().getCarriers().size()];
				int i=0;
				while (carrierEnum.hasMoreElements()){
					carriers[i]= (Carrier)carrierEnum.nextElement();
					i++;
					}
				
				Crypto.sortArray(carriers, new ReverseStringComparator());
				
				this.carrierCodes = new String[carriers.length];
				String[] names = new String[carriers.length];				
				
				for (int j=0; j< carriers.length; j++){
					names[j] = carriers[j].toString();
					this.carrierCodes[j] = carriers[j].getMobileCode();
				}
				
				List list;
				(list = new List(this.uiStrings[61],
						List.IMPLICIT, names, null)).setCommandListener(owner.getController());
				owner.setPreviousScreen(display
						.getCurrent());
				display.setCurrent(list);
				owner.getTicker().start();	
				break;
			}
			return;
		case 31:
			switch (action) {
			case 0:
				Display display = Display.getDisplay(owner.getMidlet());
				
				// Sorted the same way as carriers; serviceNames follows list order, and a Cancel
				// command returns to the carrier list.
				Service[] services = new Service[this.currentCarrier.getServiceCount()];		
				Enumeration serviceEnum = this.currentCarrier.getServices();
				int i = 0;
				while (serviceEnum.hasMoreElements()){
					services[i]= (Service)serviceEnum.nextElement();
					i++;
				}
				
				Crypto.sortArray(services, new ReverseStringComparator());
				
				this.serviceNames= new String[services.length];				
				String[] names = new String[services.length];
				for (int j = 0; j< services.length; j++){
					names[j] = services[j].toString();
					this.serviceNames[j] = services[j].getName();
				}
				
				List list;
				(list = new List(this.uiStrings[52],
						List.IMPLICIT, names, null)).addCommand(new Command(
						this.uiStrings[97], Command.CANCEL, 1)); 

				list.setCommandListener(owner.getController());
				display.setCurrent(list);
				owner.getTicker().start();
				break;
			}
			return;
		case 32:
			switch (action){
			case 0:
				owner.getBrowser().showLabeledMessage(this.uiStrings[98], -1, 7);
				break;
				
			}
			return;
		case 33:
			switch (action){
			case 0:
				// For example error code 13 shows text 62 followed by " (13)", while code 101
				// shows text 103 instead.
				String message = this.uiStrings[62]+" ("+owner.getErrorCode()+")";
				if (owner.getErrorCode() == 101){
					message = this.uiStrings[103];
				}
				owner.getBrowser().showLabeledMessage(message, 3, -1);
				break;
			}
			return;
		case 34:
			switch (action) {
			case 0:
				// Entering the login substate clears the last form input; the form itself is shown
				// when substate 35 is left.
				this.formUser = null;
				this.formPass = null;
				this.formSubscribe = null;
				return;
			case 1:
				Display.getDisplay(owner.getMidlet())
						.setCurrent(owner.getMainScreen());
				break;
			}
			return;
		case 35:
			switch (action){
			case 0:
				Display.getDisplay(owner.getMidlet())
				.setCurrent(owner.getMainScreen());
				owner.getBrowser().showLabeledMessage(this.uiStrings[103], 3, -1);
				return;
			case 1:
				Display display = Display
						.getDisplay(owner.getMidlet());
				owner.setPreviousScreen(display
						.getCurrent());
				display.setCurrent(owner.getForm());
				
				break;
				
			}
			return;
		case 36:
			switch (action){
			case 0:
				owner.getBrowser().showLabeledMessage(this.uiStrings[91], 3, -1);
				break;
			}
			return;
		case 37:
			switch (action){
			case 0:
				// For example "Welcome [nick]!" with nickname "Ann" gives "Welcome Ann."; without
				// a nickname it gives "Welcome.".
				int nickIndex;
				String message = this.uiStrings[81];
				if ( (nickIndex = message.indexOf(" [nick]")) >= 0) {
					if (this.nickname!=null && this.nickname.length()>0){
						message = message.substring(0, nickIndex+1)+this.nickname+".";
					}
					else{
						message = message.substring(0, nickIndex)+".";
					}
				}
				owner.getBrowser().showLabeledMessage(message, 3, -1);
				break;
			}
			return;
		case 38:
			// This case does not check the action, so the message is shown on enter and on both
			// leave steps.
			owner.getBrowser().showLabeledMessage(this.uiStrings[45], 3, 1);
			return;
		case 39:
			{
			// Only the enter action runs: the updated flags are stored encrypted in slot 0, then
			// the platform opens the update link with sid, handset, usid when known, and
			// req=update.
			if (action != 0) return;
			this.settings.put("readdefaults", "yes");
			this.settings.put("notupdate", "0");
			
			try{
				owner.getSettingsStore().write(
						Crypto.encrypt(owner.getController().settingsXml().getBytes("UTF-8"),Crypto.getKey()), 
						0);
			}catch (Exception e){
				e.printStackTrace();
			}
			String updateLink = this.settings.get("updatelink").toString();
			String url;
			if (this.userId!=null && this.userId.length()>0){
				url = updateLink + "?si=" + (String) this.settings.get("sid")
				+ "&cf=" + (String) this.settings.get("handset")
				+ "&usid="+this.userId
				+"&req=update";
			}
			else{
			url = updateLink + "?si=" + (String) this.settings.get("sid")
					+ "&cf=" + (String) this.settings.get("handset")
					+"&req=update";
			}
			openUrl(url);
			owner.getTicker().stop();
			return;
			}
		}

	}

	/**
	 * si, req and ver are sent in plain form; all other parameters are removed from the caller's
	 * table and sent as one JSON object encrypted with a key derived from the secretkey setting,
	 * Base64-encoded under "enc". For example si, req, ver and cf=H become three plain fields plus
	 * encrypted {"cf":"H"}.
	 */
	private void sendRequest(String url, Hashtable params){
		HttpRequest httpRequest;
		(httpRequest = new HttpRequest(url)).setListener(this);
		String sid = params.get("si").toString();
		String request = params.get("req").toString();
		String version = params.get("ver").toString();
		params.remove("si");
		params.remove("req");
		params.remove("ver");
		Hashtable plainPart;
		(plainPart = new Hashtable()).put("si", sid);
		plainPart.put("req", request);
		plainPart.put("ver", version);
		Hashtable dataPart = new Hashtable();
		Enumeration parts = params.keys();
		// the remaining parameters travel as an encrypted JSON object
		StringBuffer json = new StringBuffer("{");
		while (parts.hasMoreElements()){
			String key = parts.nextElement().toString();
			json.append("\"").append(key).append("\":\"").append(params.get(key).toString()).append("\"");
			if (parts.hasMoreElements()) {
				json.append(",");
			}
		}
		json.append("}");
		byte[] enc = null;
		try {
			enc = Crypto.encrypt(json.toString().getBytes("UTF-8"),Crypto.deriveKey(settings.get("secretkey").toString()));
		} catch (Exception e) {
			e.printStackTrace();
		}
		// If encryption throws, the request goes out with only the plain fields.
		if (enc != null && enc.length > 0){
			dataPart.put("enc", Crypto.encodeBase64(enc));
		}
		httpRequest.setHeader("Content-Type", "application/x-www-form-urlencoded");
		httpRequest.send(plainPart, dataPart);
	}

	/**
	 * Chooses the identity fields sent with the news request: uuid first, then usid, and otherwise
	 * the timestamp and version.
	 */
	private Hashtable buildRequest(int mode) { // 2 - credentials typed into the login form
		try {
			
			Hashtable parameters = new Hashtable();
			String sid = (String) this.settings.get("sid");
			String timestamp = (String) this.settings.get("timestamp");
			String handset = (String) this.settings.get("handset");
			String version = (String) this.settings.get("version");
			parameters.put("si", sid);
			parameters.put("cf", handset);

			nextTimestamp = null;
			
			if (mode == 2){
				parameters.put("ud", Crypto.encodeString(formUser + ":" + formPass));
			
				parameters.put("tqpsubscribe", this.formSubscribe);
			
				// A form login differing from the stored login while a userId exists asks for a
				// new identity: timestamp "1000" is sent as ts "1001", kept in nextTimestamp until
				// the reply succeeds.
				if (tqpLogin != null && userId!=null && !formUser.equals(tqpLogin)) {
					
					nextTimestamp = String.valueOf(Long.parseLong(timestamp)+1);
					parameters.put("ts", nextTimestamp);
					parameters.put("gv", version);
					
				} else if (this.uuid != null && this.uuid.length() > 0) {
					
					parameters.put("uuid", this.uuid);
				
				} else if (this.userId != null && this.userId.length() > 0) {
					parameters.put("usid", this.userId);
				} else {
					parameters.put("ts", timestamp);
					parameters.put("gv",version);
				}
			}
			else{
				// Mode 1 sends stored credentials only when both login and password are non-empty.
				if (tqpLogin != null && tqpLogin.length() > 0
						&& tqpPassword != null && tqpPassword.length() > 0) {
					
					parameters.put("ud", Crypto.encodeString(tqpLogin
							+ ":" + tqpPassword));
				}
				if (this.uuid != null && this.uuid.length() > 0){
					parameters.put("uuid", this.uuid);
				}
				else if (this.userId != null && this.userId.length() > 0) {
					parameters.put("usid", this.userId);
				} else {
					parameters.put("ts", timestamp);
					parameters.put("gv",version);
				}
	
			}
			
			if (this.nickname != null && this.nickname.length() > 0) {

				// The encrypted form is preferred; the plain nickname is sent only when encryption
				// gives nothing.
				String encryptedNick = Crypto.encryptName(this.nickname);
				if (encryptedNick != null && encryptedNick.length() > 0) {
					parameters.put("eni", encryptedNick);
				} else {
					parameters.put("ni", nickname);
				}
			}
			// For example keys en and de give "en,de".
			StringBuffer langList = new StringBuffer("");
			for (int i = 0; i < this.langKeys.length; i++) {
				langList.append(this.langKeys[i]);
				if (i < (this.langKeys.length - 1)) {
					langList.append(",");
				}
			}
			parameters.put("req", "news");
			parameters.put("lang", langList.toString());
			parameters.put("img", String.valueOf(false));
			if (owner.getBilling().getCurrentCarrier() != null
					&& owner.getBilling().getCurrentCarrier().getMobileCode() != null) {
				parameters.put("mc", owner.getBilling()
						.getCurrentCarrier().getMobileCode());
			}
			String userPhone;
			if ((userPhone = readMsisdn()) != null && userPhone.length()>0) {
				parameters.put("phone", userPhone);
			}
			// ver is fixed at "1.5", separate from the settings version sent as gv.
			parameters.put("ver", "1.5");

			return parameters;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
	
	/**
	 * Tries two system properties in turn; an empty value counts as missing, and exceptions from
	 * either lookup are printed and treated as missing.
	 */
	private static String readMsisdn() {
		String ret = null;
		try {
			ret = System.getProperty("com.nokia.mid.msisdn");
		} catch (Exception e) {
			e.printStackTrace();
		}

		if (ret == null || ret.length() <= 0) {
			ret = null;
			try {
				ret = System.getProperty("MSISDN");
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (ret == null || ret.length() <= 0) {
				ret = null;
			}
		}

		return ret;
	}

	/**
	 * Byte replies are configuration data, plain or encrypted; string replies are plain XML. A
	 * null reply sets error 14, any other type error 10, and an exception error 13, each ending
	 * the request.
	 */
	public final void onResponse(final int requestId, final Object response) {
		
		
			try{
				owner.setErrorCode(0);
				byte[] responseBytes;
				if (response != null) {
					
					if (response instanceof byte[]) {

						if (((responseBytes = (byte[]) response) != null)
								&& responseBytes.length<1000) {
							try{
								this.loadConfig(responseBytes, false, true);
								owner.finishRequest();
								return;

							}catch (Exception e){
								e.printStackTrace();
							}
						}
						
						byte[] decrypted = Crypto.decrypt(responseBytes, Crypto.deriveKey(settings.get("secretkey").toString()));
						// Read before loadConfig replaces the settings version, so the comparison
						// below sees the old and new values.
						String previousVersion = this.settings.get("version").toString();
						
						// Storing sections but not calling saveToRms from parseSettings here,
						// since saveToRms runs below after the credentials are committed.
						this.loadConfig(decrypted, true, false);
						if (owner.getErrorCode()>0){
							owner.finishRequest();
							return;
						}
						String serverVersion = (String)this.settings.get("version");
						
						// Form credentials and the new timestamp are committed only now, after a
						// reply without an error code.
						if (loginMode == 2){
							this.tqpLogin = formUser;
							this.tqpPassword = formPass;
							this.subscribed = formSubscribe.equals(String.valueOf(true));
							if (nextTimestamp!=null){
								this.settings.put("timestamp", nextTimestamp);
							}
						}
						
						saveToRms();
						
						
						if (!previousVersion.equals(serverVersion)) {
							
							this.versionChanged = true;

						} else {
							this.versionChanged = false;

					}
					
					owner.clearRequest();
					// The login flag is written to slot 6 once and never cleared here.
					if (!owner.isLoginDone()){
						owner.getSettingsStore().write("1", 6);
						owner.setLoginDone(true);
					}
					
					switch (loginMode) {
						case 1:
							
							// A changed version leads to substate 38; in state 2 with a finished
							// purchase check the portal returns to (1, 20); otherwise the item
							// list (23) is shown.
							if (versionChanged){
								navigate(owner.getState(), 38, 0, true);
							}
							
							else if(owner.getState() == 2 && owner.hasLoggedIn() && owner.isConnected() && !owner.hasPurchased()){ 
								this.navigate(1, 20, 0, false);
							}
							
							else{
									navigate(owner.getState(), 23, 0, true);
							}
							break;							
						case 2:
							// accountCreated comes from the path element of this reply: substate
							// 36 for a new account, 37 otherwise.
							if (this.accountCreated){
								navigate(owner.getState(), 36, 0, true);
							}
							else{
								navigate(owner.getState(), 37, 0, true);
							}
							break;
							
						}
					
					return;
					} 
			
				if (response instanceof String) {
					responseBytes = response.toString().getBytes("UTF-8");
					this.loadConfig(responseBytes, true, true);
					if (owner.getErrorCode()>0){
						owner.finishRequest();
						return;
					}
					// After a form submission, the request simply ends without showing the item
					// list.
					if (formSubmitted) {
						
						switch (requestId) {
						case 2:
							owner.finishRequest(); 
							return;
						default:
							owner.finishRequest(); 
							return;
						}
					}
					NewsItem firstItem = null;
					if (owner.getNewsManager().getCount() > 0) {

						firstItem = owner.getNewsManager().getEntry(0);
					}

					// A first item without text sends the portal back to (1, 20).
					if (firstItem != null && firstItem.getText() == null) {
						this.navigate(1, 20, 0, false);
					} else if (owner.getState() == 2 && owner.hasLoggedIn() 
							&& owner.isConnected() && !owner.hasPurchased()) {
						this.navigate(1, 20, 0, false);
					}					
					else {
						this.navigate(owner.getState(), 23, 0, true);
					}
				} else {
					owner.setErrorCode(10);

					owner.finishRequest();
					
				}

			} else {

				owner.setErrorCode(14); // no connection

				owner.finishRequest();
			}
		} catch (Exception e) {
			e.printStackTrace();
			owner.setErrorCode(13);

			owner.finishRequest();

		}

	}

	/**
	 * Called when a sent message completes; only the message form state (5) reacts, returning to
	 * (1, 20).
	 */
	public final void onNotify(final int eventId) {
		if (owner.getState() == 5){
			owner.getController().navigate(1, 20, 0, false);
		}
		
	}

	/**
	 * Returns false when the platform request throws, so callers can tell the link was not opened.
	 */
	public final boolean openUrl(final String url) {
		try {
			owner.getMidlet().platformRequest(url);
			return true;
		} catch (Exception e) {
			e.printStackTrace();
			return false;
		}
	}

}
