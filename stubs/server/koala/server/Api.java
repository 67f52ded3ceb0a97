// Stand-in for the app's backend server: the API functions the client calls, each computing its
// answer from the request and the Store.
package koala.server;

import static koala.server.BackendStub.o;
import static koala.server.BackendStub.reply;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.ToIntFunction;

import koala.server.BackendStub.Req;
import koala.server.Store.Account;
import koala.server.Store.Deck;
import koala.server.Store.Device;
import koala.server.Store.Goal;
import koala.server.Store.Track;
import koala.server.Store.Trip;
import koala.server.Store.Word;

final class Api {

	interface Handler {
		JsonElement handle(Req r);
	}

	static final int MIN_PASSWORD = 6, MIN_WORDS = 4, MAX_WORDS = 2000, RECOMMENDATION_FACTOR = 2517;
	/** The status gettrackgoals sends: Goal.GoalStatus.getValue() (IN_PROGRESS 1, COMPLETED 2). */
	static final int GOAL_IN_PROGRESS = 1, GOAL_COMPLETED = 2;

	private final Store s;

	private Api(Store s) {
		this.s = s;
	}

	static void register(BackendStub stub, Map<String, Handler> h) {
		Api a = new Api(stub.store);
		Store s = stub.store;
		// app, version, telemetry
		h.put("versioncheck", r -> reply("status", 1, "advertising", s.config.get("advertising"),
				"version", s.config.get("version"), "upgrade", s.config.get("upgrade"), "link", s.config.get("link")));
		h.put("log", a::sink);
		h.put("coinsstats", a::sink);
		h.put("stats", a::stats);
		h.put("wordsProgress", a::wordsProgress);
		// accounts
		h.put("mregister", a::register);
		h.put("mlogin", a::login);
		// dictionary catalogue
		h.put("getcategorylist", r -> reply("status", 1, "categories", a.categories(null)));
		h.put("getcategories", r -> reply("status", 1, "categories", a.categories(r)));
		h.put("getdictionarylist", a::list);
		h.put("getmydictionarylist", a::list);
		h.put("getdictionarycount", r -> reply("status", 1, "dictsnum", a.find(r, null).size()));
		h.put("getdictionary", a::dictionary);
		h.put("buydictionary", a::buy);
		h.put("setrate", a::rate);
		h.put("getAuthorInfo", a::authorInfo);
		h.put("setAuthorRate", a::rateAuthor);
		h.put("createdictionary", a::create);
		h.put("updatedictionary", a::update);
		// balance
		h.put("chargeaccount", a::charge);
		h.put("gettransactionscount", r -> reply("status", 1, "sum", r.d.money.size()));
		h.put("gettransactions", r -> {
			List<JsonObject> list = new ArrayList<>();
			r.d.money.forEach(m -> list.add(o("amount", m)));
			return reply("status", 1, "list", list);
		});
		// coins, recommendations, bonuses
		h.put("getnewcoins", a::newCoins);
		h.put("getmarketproducts", r -> reply("status", 1, "products", s.market));
		h.put("getMyId", r -> reply("status", 1, "userid", r.d.userid));
		h.put("setrecommendation", a::recommend);
		h.put("getrecomendations", r -> reply("status", r.d.credits.isEmpty() ? 0 : 1, "newCoins", a.credits(r.d)));
		h.put("updatebonus", a::bonuses);
		// ranking
		h.put("updaterank", a::updateRank);
		h.put("getRankMessages", a::rankMessages);
		h.put("getrank", r -> a.ranking(r, Device::week, false));
		h.put("getRankHigh", r -> a.ranking(r, d -> d.best, false));
		h.put("getrankfb", r -> a.ranking(r, Device::week, true));
		h.put("getRankHighFb", r -> a.ranking(r, d -> d.best, true));
		h.put("getuserinfo", r -> reply("status", 1, "data", List.of(o("points7", r.d.week(), "pointstop", r.d.best))));
		// trips
		h.put("gettrips", a::trips);
		h.put("addusertotrip", a::signUp);
		h.put("gettripcounter", a::tripCounter);
		h.put("gettripsmessages", r -> {
			List<JsonObject> m = new ArrayList<>(r.d.tripMessages);
			r.d.tripMessages.clear();
			return reply("status", m.isEmpty() ? 0 : 1, "messages", m);
		});
		h.put("gettripinfo", r -> r.d.tripInfo == null ? reply("status", 0) : a.wrap(r.d.tripInfo));
		// following
		h.put("getbestusers", a::bestUsers);
		h.put("getfollowedusers", a::followedUsers);
		h.put("addfollowuser", a::follow);
		h.put("removefollowuser", r -> reply("status", r.d.follows.remove(r.l("uid", 0)) ? 1 : 0));
		// parents
		h.put("gettracks", a::tracks);
		h.put("settrackstatus", a::trackStatus);
		h.put("gettrackgoals", a::goals);
		// facebook
		h.put("setmyfb", a::facebook);
		h.put("setmyfbfriends", r -> {
			r.d.friends.clear();
			for (String id : r.s("friends", "").replaceAll("[\\[\\]\"\\s]", "").split(",")) {
				if (!id.isEmpty()) {
					r.d.friends.add(id);
				}
			}
			return reply("status", 1);
		});
	}

	private JsonArray wrap(JsonObject o) {
		JsonArray a = new JsonArray();
		a.add(o);
		return a;
	}

	// ----- telemetry -----

	private JsonElement sink(Req r) {
		s.received.add(r.function + " " + r.d.imei + " " + r.p);
		return reply("status", 1);
	}

	/** Stores the stats; answers the shop products changed since lastProductsUpdate, referral credits and levels. */
	private JsonElement stats(Req r) {
		sink(r);
		long since = r.l("lastProductsUpdate", 0);
		List<JsonObject> products = new ArrayList<>();
		for (JsonObject p : s.products) {
			if (p.get("changed").getAsLong() > since) {
				JsonObject copy = p.deepCopy();
				copy.remove("changed");
				if (!copy.has("fdelete")) {
					copy.addProperty("fdelete", 0);
				}
				products.add(copy);
			}
		}
		List<JsonObject> levels = new ArrayList<>();
		s.levels.forEach(w -> levels.add(o("width", w)));
		List<JsonObject> credits = credits(r.d);
		// the seeded players take up the device's referral code after its first report: the second one credits them
		if (s.received.stream().filter(line -> line.startsWith("stats " + r.d.imei + " ")).count() == 2) {
			for (JsonElement e : s.recommendations) {
				JsonObject j = e.getAsJsonObject();
				credits.add(o("user_id", s.devices.get(j.get("from").getAsString()).userid, "coins", j.get("coins"),
						"time", System.currentTimeMillis() / 1000));
			}
		}
		return reply("status", 1, "productsToUpdate", products, "newCoins", credits, "levelsToUpdate", levels);
	}

	/** words: {"dictWebId":[{"id":wordWebId,"po":"45,50"},...]}; progress 0-100 per word. */
	private JsonElement wordsProgress(Req r) {
		JsonElement words = r.json("words");
		if (words == null || !words.isJsonObject()) {
			return reply("status", 0);
		}
		for (Map.Entry<String, JsonElement> deck : words.getAsJsonObject().entrySet()) {
			for (JsonElement w : deck.getValue().getAsJsonArray()) {
				JsonObject j = w.getAsJsonObject();
				r.d.progress.put(j.get("id").getAsLong(), Float.parseFloat(j.get("po").getAsString().replace(',', '.')));
			}
		}
		return reply("status", 1);
	}

	// ----- accounts -----

	private JsonElement register(Req r) {
		String email = r.s("email", "").trim(), pass = r.s("pass", "");
		if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
			return reply("status", 2);
		} else if (pass.length() < MIN_PASSWORD) {
			return reply("status", 3);
		} else if (s.accounts.values().stream().anyMatch(a -> a.email.equalsIgnoreCase(email))) {
			return reply("status", 4);
		}
		Account a = new Account();
		a.id = s.nextId++;
		a.email = email;
		a.pass = pass;
		a.login = email.substring(0, email.indexOf('@'));
		s.accounts.put(a.id, a);
		return reply("status", 1);
	}

	/** Sessions do not expire in the stand-in, so "permanent" changes nothing. */
	private JsonElement login(Req r) {
		String email = r.s("email", "").trim(), pass = r.s("pass", "");
		for (Account a : s.accounts.values()) {
			if (a.email.equalsIgnoreCase(email) && a.pass.equals(pass)) {
				String session = UUID.randomUUID().toString().replace("-", "");
				s.sessions.put(session, a.id);
				return reply("status", 1, "session", session);
			}
		}
		return reply("status", 2);
	}

	// ----- dictionary catalogue -----

	private static boolean lang(int wanted, int actual) {
		return wanted <= 0 || wanted == actual;
	}

	private static boolean pair(Req r, Deck k) {
		int l1 = r.i("lang1", -1), l2 = r.i("lang2", -1);
		return (lang(l1, k.langl) && lang(l2, k.langr)) || (lang(l1, k.langr) && lang(l2, k.langl));
	}

	/** getcategorylist (r null): every category; getcategories: those with decks in the pair, with a count. */
	private List<JsonObject> categories(Req r) {
		List<JsonObject> list = new ArrayList<>();
		s.categories.forEach((id, name) -> {
			long count = s.decks.values().stream().filter(k -> k.category == id && (r == null || pair(r, k))).count();
			if (r == null) {
				list.add(o("id", id, "value", name));
			} else if (count > 0) {
				list.add(o("id", id, "value", name, "count", count));
			}
		});
		return list;
	}

	/** Decks matching the languages, category, author, keywords (type 2) and mode of the request, in the mode's order. */
	private List<Deck> find(Req r, Account mine) {
		long category = r.l("category", 0), author = r.l("userid", 0);
		String mode = r.s("mode", "");
		String keywords = r.i("type", 1) == 2 ? r.s("keywords", "").trim().toLowerCase(Locale.ROOT) : "";
		List<Deck> list = new ArrayList<>();
		for (Deck k : s.decks.values()) {
			if (pair(r, k) && (category <= 0 || k.category == category) && (author <= 0 || k.author == author)
					&& (mine == null || k.author == mine.id) && (!mode.equals("best_paid") || k.cost > 0)
					&& (k.title + " " + k.desc).toLowerCase(Locale.ROOT).contains(keywords)) {
				list.add(k);
			}
		}
		Comparator<Deck> newest = Comparator.comparingLong((Deck k) -> k.created).reversed();
		Comparator<Deck> popular = Comparator.comparingInt((Deck k) -> k.downloads).reversed()
				.thenComparing(Comparator.comparingDouble(Deck::rate).reversed());
		list.sort(mode.equals("best_match") || mode.equals("best_paid") ? popular : newest);
		return list;
	}

	private JsonObject entry(Deck k, Device d) {
		return o("id", k.id, "title", k.title, "desc", k.desc, "leftLangId", k.langl, "rightLangId", k.langr,
				"sl", k.sentences(true), "sr", k.sentences(false), "count", k.words.size(), "download", k.downloads,
				"pictures", k.pictures(), "difficulty", k.difficulty, "rate", k.rate(), "buy", d.bought.contains(k.id) ? 1 : 0,
				"cost", k.cost, "source", k.source);
	}

	/** getdictionarylist, and getmydictionarylist (the session's or mobilesession's own decks). */
	private JsonElement list(Req r) {
		Account mine = null;
		if (r.function.equals("getmydictionarylist")) {
			mine = s.account(r.s("mobilesession", r.s("session", "")));
			if (mine == null) {
				return reply("status", 2, "dicts", new JsonArray());
			}
		}
		List<Deck> found = find(r, mine);
		int limit = r.i("limit", 30), from = (Math.max(1, r.i("page", 1)) - 1) * limit;
		List<JsonObject> page = new ArrayList<>();
		for (int i = from; i < found.size() && i < from + limit; i++) {
			page.add(entry(found.get(i), r.d));
		}
		return reply("status", 1, "dicts", page);
	}

	/** Preview (download:false) or install (download:true, counted) of a deck with its words. */
	private JsonElement dictionary(Req r) {
		Deck k = s.decks.get(r.l("dictid", 0));
		if (k == null) {
			return reply("status", 0);
		}
		if (r.s("download", "").equals("true")) {
			k.downloads++;
		}
		List<JsonObject> words = new ArrayList<>();
		for (Word w : k.words) {
			words.add(o("id", w.id, "w1", w.w1, "w2", w.w2, "picture", w.picture, "u", w.u, "sl", w.sl, "sr", w.sr));
		}
		Account author = s.accounts.get(k.author);
		JsonObject dict = entry(k, r.d);
		dict.add("langl", dict.remove("leftLangId"));
		dict.add("langr", dict.remove("rightLangId"));
		dict.addProperty("u", k.u);
		dict.addProperty("userid", k.author);
		dict.addProperty("username", author == null ? "0" : author.login);
		dict.addProperty("myRate", k.rates.getOrDefault(r.d.imei, 0));
		dict.addProperty("category", k.category);
		dict.add("words", BackendStub.el(words));
		return reply("status", 1, "dict", dict);
	}

	private JsonElement buy(Req r) {
		Deck k = s.decks.get(r.l("dictid", 0));
		if (k == null || k.cost <= 0 || r.l("cost", -1) != k.cost) {
			return reply("status", 0);
		} else if (r.d.bought.add(k.id)) {
			if (r.d.balance() < k.cost) {
				r.d.bought.remove(k.id);
				return reply("status", 0);
			}
			r.d.money.add(-k.cost);
		}
		return reply("status", 1);
	}

	private JsonElement rate(Req r) {
		Deck k = s.decks.get(r.l("dictid", 0));
		int rate = (int) Math.round(r.f("rate", 0));
		if (k == null || rate < 1 || rate > 5) {
			return reply("status", 0);
		}
		k.rates.put(r.d.imei, rate);
		return reply("status", 1, "rate", k.rate());
	}

	private JsonElement authorInfo(Req r) {
		Account a = s.accounts.get(r.l("user", 0));
		if (a == null) {
			return o("status", 0);
		}
		long decks = s.decks.values().stream().filter(k -> k.author == a.id).count();
		return o("status", 1, "info", o("id", a.id, "login", a.login, "dictionaries", decks,
				"rate", Store.average(a.rates), "myrate", a.rates.getOrDefault(r.d.imei, 0)));
	}

	private JsonElement rateAuthor(Req r) {
		Account a = s.accounts.get(r.l("user", 0));
		int rate = r.i("rate", 0);
		if (a == null || rate < 1 || rate > 5) {
			return reply("status", 0);
		}
		a.rates.put(r.d.imei, rate);
		return reply("status", 1);
	}

	// ----- dictionary editor -----

	/** 0 if the deck data are valid, else the editor error code (100 title, 102 languages, 103 category, 104-106 words). */
	private int check(String title, int l1, int l2, int category, List<Word> words) {
		Set<String> rows = new HashSet<>();
		for (Word w : words) {
			if (!rows.add((w.w1 + "\u0000" + w.w2).trim().toLowerCase(Locale.ROOT))) {
				return 106;
			}
		}
		return title.trim().isEmpty() ? 100 : l1 <= 0 || l2 <= 0 || l1 == l2 ? 102
				: !s.categories.containsKey(category) ? 103 : words.size() > MAX_WORDS ? 104
				: words.size() < MIN_WORDS ? 105 : 0;
	}

	private List<Word> words(JsonArray array) {
		List<Word> list = new ArrayList<>();
		for (JsonElement e : array) {
			JsonObject j = e.getAsJsonObject();
			list.add(s.word(j.has("w1") ? j.get("w1").getAsString() : "", j.has("w2") ? j.get("w2").getAsString() : ""));
		}
		return list;
	}

	private static List<Long> ids(List<Word> words) {
		List<Long> ids = new ArrayList<>();
		words.forEach(w -> ids.add(w.id));
		return ids;
	}

	private JsonElement create(Req r) {
		Account a = s.account(r.s("session", ""));
		if (a == null) {
			return reply("status", 2);
		}
		List<Word> words = words(r.array("words"));
		int error = check(r.s("title", ""), r.i("lang1", 0), r.i("lang2", 0), r.i("category", 0), words);
		if (error != 0) {
			return reply("status", error);
		}
		Deck k = new Deck();
		k.id = s.nextId++;
		k.created = k.id;
		k.title = r.s("title", "");
		k.desc = r.s("desc", "");
		k.langl = r.i("lang1", 0);
		k.langr = r.i("lang2", 0);
		k.category = r.i("category", 0);
		k.copied = r.l("copied", 0);
		k.source = 2;
		k.author = a.id;
		k.u = (int) (System.currentTimeMillis() / 1000);
		k.words = words;
		s.decks.put(k.id, k);
		return reply("status", 1, "dictId", k.id, "added", ids(words));
	}

	/** Applies deletedwords, updatedwords and addedwords to the session user's own deck; bumps u. */
	private JsonElement update(Req r) {
		Account a = s.account(r.s("session", ""));
		Deck k = s.decks.get(r.l("dict", 0));
		if (a == null || k == null || k.author != a.id) {
			return reply("status", 2);
		}
		Set<Long> deleted = new HashSet<>();
		r.array("deletedwords").forEach(e -> deleted.add(e.getAsLong()));
		List<Word> result = new ArrayList<>();
		for (Word w : k.words) {
			if (!deleted.contains(w.id)) {
				Word copy = new Word();
				copy.id = w.id;
				copy.w1 = w.w1;
				copy.w2 = w.w2;
				copy.picture = w.picture;
				copy.u = w.u;
				copy.sl = w.sl;
				copy.sr = w.sr;
				result.add(copy);
			}
		}
		for (JsonElement e : r.array("updatedwords")) {
			JsonObject j = e.getAsJsonObject();
			for (Word w : result) {
				if (w.id == j.get("id").getAsLong()) {
					w.w1 = j.get("w1").getAsString();
					w.w2 = j.get("w2").getAsString();
				}
			}
		}
		List<Word> added = words(r.array("addedwords"));
		result.addAll(added);
		int error = check(r.s("title", ""), r.i("lang1", 0), r.i("lang2", 0), r.i("category", 0), result);
		if (error != 0) {
			return reply("status", error);
		}
		k.title = r.s("title", "");
		k.langl = r.i("lang1", 0);
		k.langr = r.i("lang2", 0);
		k.category = r.i("category", 0);
		k.words = result;
		k.u = Math.max(k.u + 1, (int) (System.currentTimeMillis() / 1000));
		return reply("status", 1, "added", ids(added));
	}

	private JsonElement charge(Req r) {
		int amount = r.i("amount", 0);
		if (amount <= 0) {
			return reply("status", 0);
		}
		r.d.money.add(amount);
		return reply("status", 1);
	}

	// ----- coins, recommendations, bonuses -----

	private JsonElement newCoins(Req r) {
		if (r.d.coins.isEmpty()) {
			return reply("status", 2);
		}
		List<JsonObject> list = new ArrayList<>();
		r.d.coins.forEach(c -> list.add(o("value", c)));
		r.d.coins.clear();
		return reply("status", 1, "list", list);
	}

	/** referer: hex of (referrer's userid * 2517); each device may use one code, not its own. */
	private JsonElement recommend(Req r) {
		long code;
		try {
			code = Long.parseLong(r.s("referer", "").trim(), 16);
		} catch (NumberFormatException e) {
			code = -1;
		}
		Device referrer = null;
		for (Device d : s.devices.values()) {
			if (code > 0 && code == (long) d.userid * RECOMMENDATION_FACTOR) {
				referrer = d;
			}
		}
		if (referrer == null || referrer == r.d || r.d.referred) {
			return reply("status", 0, "coins", 0);
		}
		int coins = s.config.get("referralCoins").getAsInt();
		r.d.referred = true;
		referrer.credits.add(o("user_id", r.d.userid, "coins", coins, "time", System.currentTimeMillis() / 1000));
		return reply("status", 1, "coins", coins);
	}

	/** The referral credits waiting for the device, removed once delivered. */
	private List<JsonObject> credits(Device d) {
		List<JsonObject> list = new ArrayList<>(d.credits);
		d.credits.clear();
		return list;
	}

	private JsonElement bonuses(Req r) {
		long since = r.l("bonusupdatetime", 0);
		List<JsonObject> list = new ArrayList<>();
		for (JsonObject b : s.bonuses) {
			if (b.get("changed").getAsLong() > since) {
				JsonObject copy = b.deepCopy();
				copy.remove("changed");
				copy.addProperty("bonusCreateNew", copy.remove("created").getAsLong() > since);
				list.add(copy);
			}
		}
		return reply("status", 1, "bonusToUpdate", list);
	}

	// ----- ranking -----

	/** parts: [{"date":"<ms>","points":"<exp that day>"}]; queues "X just beat you" for the players X passed. */
	private JsonElement updateRank(Req r) {
		Device me = r.d;
		int before = me.week();
		for (JsonElement e : r.array("parts")) {
			JsonObject j = e.getAsJsonObject();
			me.days.put(j.get("date").getAsLong(), j.get("points").getAsInt());
		}
		int after = me.week();
		me.best = Math.max(me.best, after);
		Device opponent = null;
		for (Device d : s.devices.values()) {
			int w = d.week();
			if (d != me && w >= before && w < after) {
				d.beats.add(me.name);
			}
			if (d != me && w >= after && (opponent == null || w < opponent.week())) {
				opponent = d;
			}
		}
		if (opponent == null) {
			return reply("status", 1, "pointsDiff", 0, "opponentId", me.userid, "opponentFullname", me.name,
					"fbid", me.fbId, "imei", me.imei);
		}
		return reply("status", 1, "pointsDiff", opponent.week() - after + 1, "opponentId", opponent.userid,
				"opponentFullname", opponent.name, "fbid", opponent.fbId, "imei", opponent.imei);
	}

	private JsonElement rankMessages(Req r) {
		if (r.d.beats.isEmpty()) {
			return reply("status", 2);
		}
		List<JsonObject> beats = new ArrayList<>();
		r.d.beats.forEach(name -> beats.add(o("id", beats.size() + 1, "name", name)));
		r.d.beats.clear();
		return reply("status", 1, "beats", beats);
	}

	/** Everyone (or the device and its Facebook friends), by 7-day points or by best week. */
	private JsonElement ranking(Req r, ToIntFunction<Device> points, boolean facebook) {
		List<JsonObject> results = new ArrayList<>();
		int position = 0;
		for (Device d : s.players(Comparator.comparingInt(points).reversed())) {
			if (facebook && d != r.d && !r.d.friends.contains(d.fbId)) {
				continue;
			}
			JsonObject e = o("points", points.applyAsInt(d), "position", ++position, "my", d == r.d, "top", d.best,
					"fbid", d.fbId);
			if (facebook) {
				e.addProperty("id", d.name);
				e.addProperty("fb_name", d.fbName);
				e.addProperty("fb_surname", d.fbSurname);
			} else {
				e.addProperty("name", d.name);
			}
			results.add(e);
		}
		return wrap(o("results", results));
	}

	// ----- trips -----

	private JsonElement trips(Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (Trip t : s.trips.values()) {
			int friends = 0, friendsWin = 0;
			for (String friend : r.d.friends) {
				for (Device d : s.devices.values()) {
					if (d.fbId.equals(friend)) {
						friends += t.signed.containsKey(d.imei) ? 1 : 0;
						friendsWin += t.visited.contains(d.imei) ? 1 : 0;
					}
				}
			}
			int status = t.visited.contains(r.d.imei) ? 4 : t.signed.containsKey(r.d.imei) ? 2 : 0;
			list.add(o("id", t.id, "name", t.name, "slots", t.slots, "used", t.signed.size(), "group", t.group,
					"type", t.type, "user_status", status, "friends", friends, "friendswin", friendsWin,
					"winners", t.visited.size()));
		}
		return reply("status", 1, "list", list);
	}

	/** Signs the device up; the round closes (results queued) when the last slot is taken. */
	private JsonElement signUp(Req r) {
		Trip t = s.trips.get(r.i("trip", 0));
		if (t == null || t.visited.contains(r.d.imei) || t.signed.containsKey(r.d.imei) || t.signed.size() >= t.slots) {
			return reply("status", 0);
		}
		long now = System.currentTimeMillis();
		t.signed.put(r.d.imei, now);
		r.d.signups.add(now);
		if (t.signed.size() >= t.slots) {
			s.closeTrip(t);
		}
		return reply("status", 1);
	}

	/** Sign-ups in the last 24 h, and (unix seconds) when the oldest of them stops counting. */
	private JsonElement tripCounter(Req r) {
		long now = System.currentTimeMillis();
		r.d.signups.removeIf(t -> t <= now - Store.DAY);
		if (r.d.signups.isEmpty()) {
			return reply("status", 1, "counter", 0);
		}
		return reply("status", 1, "counter", r.d.signups.size(), "last", (r.d.signups.get(0) + Store.DAY) / 1000);
	}

	// ----- following -----

	private long decksOf(Account a, Req r) {
		return s.decks.values().stream().filter(k -> k.author == a.id && pair(r, k)).count();
	}

	private JsonElement bestUsers(Req r) {
		String login = r.s("login", "").toLowerCase(Locale.ROOT);
		List<Account> found = new ArrayList<>();
		for (Account a : s.accounts.values()) {
			if (decksOf(a, r) > 0 && a.login.toLowerCase(Locale.ROOT).contains(login)) {
				found.add(a);
			}
		}
		found.sort(Comparator.comparingDouble((Account a) -> Store.average(a.rates)).reversed()
				.thenComparing(Comparator.comparingLong((Account a) -> decksOf(a, r)).reversed()));
		int limit = r.i("limit", 15), from = (Math.max(1, r.i("page", 1)) - 1) * limit;
		List<JsonObject> list = new ArrayList<>();
		for (int i = from; i < found.size() && i < from + limit; i++) {
			Account a = found.get(i);
			list.add(o("id", a.id, "login", a.login, "dictionaries", decksOf(a, r), "rate", Store.average(a.rates)));
		}
		return list.isEmpty() ? reply("status", 2) : reply("status", 1, "list", list);
	}

	private JsonElement followedUsers(Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (long id : r.d.follows) {
			Account a = s.accounts.get(id);
			list.add(o("id", a.id, "name", a.login, "dicts", decksOf(a, r)));
		}
		return list.isEmpty() ? reply("status", 2) : reply("status", 1, "list", list);
	}

	private JsonElement follow(Req r) {
		long id = r.l("uid", 0);
		if (!s.accounts.containsKey(id)) {
			return reply("status", 0);
		}
		return reply("status", r.d.follows.add(id) ? 1 : 2);
	}

	// ----- parents' tracks and goals -----

	private JsonElement tracks(Req r) {
		List<JsonObject> list = new ArrayList<>();
		for (Track t : s.tracks.values()) {
			if (t.imei.equals(r.d.imei)) {
				list.add(o("id", t.id, "name", t.parent, "status", t.status));
			}
		}
		return reply("status", 1, "list", list);
	}

	private JsonElement trackStatus(Req r) {
		Track t = s.tracks.get(r.l("trackid", 0));
		int status = r.i("status", 0);
		if (t == null || !t.imei.equals(r.d.imei) || (status != 1 && status != 2)) {
			return reply("status", 0);
		}
		t.status = status;
		return reply("status", 1);
	}

	/** The goals of the accepted tracks that are in progress or completed (status: Goal.GoalStatus value). */
	private JsonElement goals(Req r) {
		int wanted = r.i("status", GOAL_IN_PROGRESS);
		List<JsonObject> tracks = new ArrayList<>();
		for (Track t : s.tracks.values()) {
			List<JsonObject> goals = new ArrayList<>();
			for (Goal g : t.goals) {
				if (t.imei.equals(r.d.imei) && t.status == 1 && s.completed(g, r.d) == (wanted == GOAL_COMPLETED)) {
					List<JsonObject> dicts = new ArrayList<>();
					g.decks.forEach(id -> dicts.add(o("id", id, "title", s.decks.containsKey(id) ? s.decks.get(id).title : "")));
					goals.add(o("id", g.id, "name", g.name, "prize", g.prize, "picture", g.picture, "dicts", dicts));
				}
			}
			if (!goals.isEmpty()) {
				tracks.add(o("name", t.parent, "goals", goals));
			}
		}
		return tracks.isEmpty() ? reply("status", 2) : reply("status", 1, "tracks", tracks);
	}

	private JsonElement facebook(Req r) {
		String id = r.s("fb_id", "null");
		if (id.matches("\\d+")) {
			r.d.fbId = id;
		}
		r.d.fbName = r.s("fb_name", "null").equals("null") ? "" : r.s("fb_name", "");
		r.d.fbSurname = r.s("fb_surname", "null").equals("null") ? "" : r.s("fb_surname", "");
		if (!r.d.fbName.isEmpty()) {
			r.d.name = (r.d.fbName + " " + r.d.fbSurname).trim();
		}
		return reply("status", 1);
	}
}
