// Stand-in for the app's backend server: the in-memory state of BackendStub (catalogue, accounts,
// devices, rankings, trips, parents' goals) and its seed loading, and the pictures it names.
package koala.server;

import static koala.server.BackendStub.o;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

final class Store {

	static final long DAY = 86_400_000L;

	static final class Account {
		long id;
		String email, pass, login;
		final Map<String, Integer> rates = new HashMap<>();
	}

	static final class Word {
		long id;
		String w1, w2, picture = "", sl = "", sr = "";
		int u;
	}

	static final class Deck {
		long id, author, copied, created;
		String title, desc;
		int langl, langr, category, source, difficulty, u, downloads, cost;
		List<Word> words = new ArrayList<>();
		final Map<String, Integer> rates = new HashMap<>();

		double rate() {
			return average(rates);
		}

		int pictures() {
			return (int) words.stream().filter(w -> !w.picture.isEmpty()).count();
		}

		int sentences(boolean left) {
			return (int) words.stream().filter(w -> !(left ? w.sl : w.sr).isEmpty()).count();
		}
	}

	static final class Device {
		String imei, name, fbId = "0", fbName = "", fbSurname = "";
		int userid, best;
		boolean referred;
		JsonObject tripInfo;
		final Set<String> friends = new HashSet<>();
		final Set<Long> follows = new HashSet<>(), bought = new HashSet<>();
		final List<Integer> money = new ArrayList<>(), coins = new ArrayList<>();
		final List<JsonObject> credits = new ArrayList<>(), tripMessages = new ArrayList<>();
		final List<String> beats = new ArrayList<>();
		final List<Long> signups = new ArrayList<>();
		final TreeMap<Long, Integer> days = new TreeMap<>();
		final Map<Long, Float> progress = new HashMap<>();

		int week() {
			return days.tailMap(System.currentTimeMillis() - 7 * DAY).values().stream().mapToInt(Integer::intValue).sum();
		}

		int balance() {
			return money.stream().mapToInt(Integer::intValue).sum();
		}
	}

	static final class Trip {
		int id, slots, type, high;
		String name, group, picture;
		final Map<String, Long> signed = new LinkedHashMap<>();
		final Set<String> visited = new HashSet<>();
	}

	static final class Goal {
		long id;
		String name, prize, picture;
		List<Long> decks = new ArrayList<>();
	}

	static final class Track {
		long id;
		String imei, parent;
		int status;
		final List<Goal> goals = new ArrayList<>();
	}

	final JsonObject config;
	final Map<Integer, String> categories = new TreeMap<>();
	final Map<Long, Account> accounts = new LinkedHashMap<>();
	final Map<String, Long> sessions = new HashMap<>();
	final Map<Long, Deck> decks = new LinkedHashMap<>();
	final Map<String, Device> devices = new LinkedHashMap<>();
	final Map<Integer, Trip> trips = new LinkedHashMap<>();
	final Map<Long, Track> tracks = new LinkedHashMap<>();
	final List<JsonObject> products = new ArrayList<>(), bonuses = new ArrayList<>();
	final JsonArray market, levels;
	/** Referrals seeded players make: {"from": player, "coins": n} for each device that reports stats. */
	final JsonArray recommendations;
	/** What the write-only calls (log, stats, coinsstats) delivered: "function imei parameters". */
	final List<String> received = new ArrayList<>();
	long nextId = 1000;
	int nextUserId = 1;

	Store(JsonObject seed) {
		config = seed.getAsJsonObject("config");
		market = seed.getAsJsonArray("market");
		levels = seed.getAsJsonArray("levels");
		recommendations = seed.has("recommendations") ? seed.getAsJsonArray("recommendations") : new JsonArray();
		seed.getAsJsonArray("products").forEach(e -> products.add(e.getAsJsonObject()));
		seed.getAsJsonArray("bonuses").forEach(e -> bonuses.add(e.getAsJsonObject()));
		JsonArray cats = seed.getAsJsonArray("categories");
		for (int i = 0; i < cats.size(); i++) {
			categories.put(i + 1, cats.get(i).getAsString());
		}
		Gson gson = new Gson();
		for (JsonElement e : seed.getAsJsonArray("accounts")) {
			Account a = gson.fromJson(e, Account.class);
			accounts.put(a.id, a);
		}
		for (JsonElement e : seed.getAsJsonArray("players")) {
			JsonObject j = e.getAsJsonObject();
			Device d = device(j.get("imei").getAsString());
			d.name = j.get("name").getAsString();
			d.fbId = j.get("fbId").getAsString();
			String[] names = (d.name + " ").split(" ", 2);
			d.fbName = names[0];
			d.fbSurname = names[1].trim();
			JsonArray week = j.getAsJsonArray("week");
			for (int i = 0; i < week.size(); i++) {
				d.days.put(System.currentTimeMillis() - i * DAY, week.get(i).getAsInt());
			}
			d.best = Math.max(j.get("best").getAsInt(), d.week());
		}
		for (JsonElement e : seed.getAsJsonArray("decks")) {
			Deck k = gson.fromJson(e, Deck.class);
			k.created = k.id;
			k.u = 1;
			for (JsonElement w : e.getAsJsonObject().getAsJsonArray("pairs")) {
				JsonArray pair = w.getAsJsonArray();
				Word word = word(pair.get(0).getAsString(), pair.get(1).getAsString());
				if (pair.size() == 3) {
					word.picture = pair.get(2).getAsString();
				} else if (pair.size() > 3) {
					word.sl = pair.get(2).getAsString();
					word.sr = pair.get(3).getAsString();
				}
				k.words.add(word);
			}
			decks.put(k.id, k);
		}
		for (JsonElement e : seed.getAsJsonArray("trips")) {
			Trip t = gson.fromJson(e, Trip.class);
			trips.put(t.id, t);
		}
		for (JsonElement e : seed.getAsJsonArray("tracks")) {
			JsonObject j = e.getAsJsonObject();
			long track = addTrack(j.get("imei").getAsString(), j.get("parent").getAsString());
			for (JsonElement goal : j.getAsJsonArray("goals")) {
				Goal g = gson.fromJson(goal, Goal.class);
				addGoal(track, g.name, g.prize, g.picture, g.decks.stream().mapToLong(Long::longValue).toArray());
			}
		}
	}

	/** The pictures the state names on an image host (trips', words', goal prizes'); null for other hosts. */
	Set<String> pictures(String host) {
		Set<String> names = new HashSet<>();
		switch (host) {
		case "images.example":
			trips.values().forEach(t -> names.add(t.picture));
			break;
		case "images-host.example":
			decks.values().forEach(k -> k.words.forEach(w -> names.add(w.picture)));
			break;
		case "prizes.example":
			tracks.values().forEach(t -> t.goals.forEach(g -> names.add(g.picture)));
			break;
		default:
			return null;
		}
		names.remove("");
		return names;
	}

	Device device(String imei) {
		return devices.computeIfAbsent(imei, k -> {
			Device d = new Device();
			d.imei = k;
			d.userid = nextUserId++;
			d.name = "Koala " + d.userid;
			return d;
		});
	}

	Word word(String w1, String w2) {
		Word w = new Word();
		w.id = nextId++;
		w.w1 = w1;
		w.w2 = w2;
		return w;
	}

	Account account(String session) {
		Long id = sessions.get(session);
		return id == null ? null : accounts.get(id);
	}

	static double average(Map<String, Integer> rates) {
		return rates.isEmpty() ? 0.0 : Math.round(rates.values().stream().mapToInt(Integer::intValue).average().getAsDouble() * 10) / 10.0;
	}

	List<Device> players(Comparator<Device> order) {
		List<Device> list = new ArrayList<>(devices.values());
		list.sort(order);
		return list;
	}

	long addTrack(String imei, String parent) {
		Track t = new Track();
		t.id = nextId++;
		t.imei = imei;
		t.parent = parent;
		tracks.put(t.id, t);
		return t.id;
	}

	long addGoal(long trackId, String title, String prize, String picture, long... deckIds) {
		Goal g = new Goal();
		g.id = nextId++;
		g.name = title;
		g.prize = prize;
		g.picture = picture;
		for (long id : deckIds) {
			g.decks.add(id);
		}
		tracks.get(trackId).goals.add(g);
		return g.id;
	}

	/** A goal is reached when the device knows every word of its decks (progress 100). */
	boolean completed(Goal g, Device d) {
		for (long id : g.decks) {
			Deck k = decks.get(id);
			if (k == null || k.words.stream().anyMatch(w -> d.progress.getOrDefault(w.id, 0f) < 100f)) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Ends a trip round: the better half of the signed-up players by 7-day points win the visit; each
	 * player gets a result message (delivered once) and sign-ups start afresh.
	 */
	void closeTrip(Trip t) {
		List<Device> ps = new ArrayList<>();
		t.signed.keySet().forEach(imei -> ps.add(devices.get(imei)));
		if (ps.isEmpty()) {
			return;
		}
		ps.sort(Comparator.comparingInt(Device::week).reversed());
		int winners = (ps.size() + 1) / 2;
		t.high = Math.max(t.high, ps.get(0).week());
		JsonArray rank = new JsonArray();
		for (int i = 0; i < ps.size(); i++) {
			Device p = ps.get(i);
			rank.add(o("uid", p.userid, "rank", i + 1, "points", p.week(), "name", p.name, "fb_id", p.fbId,
					"pointstop", t.high));
		}
		for (int i = 0; i < ps.size(); i++) {
			Device p = ps.get(i);
			boolean win = i < winners;
			int friends = 0, friendsWin = 0;
			for (int j = 0; j < ps.size(); j++) {
				if (p.friends.contains(ps.get(j).fbId)) {
					friends++;
					friendsWin += j < winners ? 1 : 0;
				}
			}
			if (win) {
				t.visited.add(p.imei);
				p.tripInfo = o("status", 1, "friends", friends, "friendswin", friendsWin, "winners", winners);
			}
			p.tripMessages.add(o("id", t.id, "name", t.name, "picture", t.picture, "win", win ? 1 : 0,
					"friends", friends, "winners", winners, "closetime", System.currentTimeMillis() / 1000,
					"level", t.group, "rank", rank));
		}
		t.signed.clear();
	}
}
