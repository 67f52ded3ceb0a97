// Stand-in for the app's backend server: the small seed BackendStub starts with (global config,
// categories, a few decks in two language pairs, authors, other players, a parent's goal, trips, shop data).
package koala.server;

/**
 * Language ids are those of res/raw/langs.xml: 1 English, 3 Spanish, 50 German. Categories get ids
 * 1.. in list order (the editor sends spinner position + 1). Deck pairs: [w1, w2], [w1, w2, picture] or
 * [w1, w2, sl, sr]. Players: other devices in the rankings and trips; week = exp of today, yesterday, ...
 * Times in ms. Tracks: a parent's invite with its goals, to the device id the phone's part sends ("null":
 * it has no IMEI or Wi-Fi MAC). Pictures (trips', words', prizes') are paths on the app's image hosts.
 */
final class Seed {

	static final String JSON = """
{
 "config": {"version": "1.0.0", "upgrade": "0", "advertising": 0, "link": "http://vocab-trainer.example",
   "referralCoins": 50},
 "categories": ["Animals", "Food", "Travel", "Basics"],
 "accounts": [
   {"id": 1, "email": "team@edukoala.example", "pass": "koala123", "login": "EduKoala"},
   {"id": 2, "email": "anna@example.com", "pass": "anna1234", "login": "anna"}],
 "decks": [
   {"id": 101, "title": "Animals", "desc": "Pets and farm animals", "langl": 1, "langr": 3, "category": 1,
    "source": 1, "difficulty": 1, "author": 1, "downloads": 42, "rates": {"seed-1": 5, "seed-2": 4},
    "pairs": [["dog", "perro", "words/dog.png"], ["cat", "gato", "words/cat.png"], ["horse", "caballo"], ["cow", "vaca"],
              ["bird", "pajaro"], ["fish", "pez"]]},
   {"id": 102, "title": "At the market", "desc": "Fruit, bread and drinks", "langl": 1, "langr": 3, "category": 2,
    "source": 2, "difficulty": 2, "author": 2, "downloads": 17, "rates": {"seed-3": 4},
    "pairs": [["bread", "pan"], ["water", "agua"], ["apple", "manzana"], ["milk", "leche"], ["cheese", "queso"]]},
   {"id": 103, "title": "Travel phrases", "desc": "Get around on holiday", "langl": 1, "langr": 3, "category": 3,
    "source": 1, "difficulty": 3, "author": 1, "downloads": 8, "cost": 99,
    "pairs": [["ticket", "billete", "One ticket, please.", "Un billete, por favor."],
              ["station", "estacion", "Where is the station?", "Donde esta la estacion?"],
              ["hotel", "hotel", "The hotel is near.", "El hotel esta cerca."],
              ["beach", "playa", "We go to the beach.", "Vamos a la playa."]]},
   {"id": 201, "title": "Tiere", "desc": "Animals in German", "langl": 1, "langr": 50, "category": 1,
    "source": 2, "difficulty": 1, "author": 2, "downloads": 23, "rates": {"seed-1": 3},
    "pairs": [["dog", "Hund"], ["cat", "Katze"], ["horse", "Pferd"], ["cow", "Kuh"], ["mouse", "Maus"]]},
   {"id": 202, "title": "First words", "desc": "Hello, thanks and goodbye", "langl": 1, "langr": 50,
    "category": 4, "source": 1, "difficulty": 1, "author": 1, "downloads": 31,
    "pairs": [["hello", "hallo"], ["thank you", "danke"], ["please", "bitte"], ["yes", "ja"], ["no", "nein"],
              ["goodbye", "auf Wiedersehen"]]}],
 "players": [
   {"imei": "seed-1", "name": "Maria Lopez", "fbId": "100001", "week": [40, 30, 55, 10, 25, 60, 20], "best": 410},
   {"imei": "seed-2", "name": "Tom Baker", "fbId": "100002", "week": [15, 0, 20, 35, 5, 10, 0], "best": 160},
   {"imei": "seed-3", "name": "Lena Vogel", "fbId": "100003", "week": [5, 10, 0, 0, 15, 0, 5], "best": 90}],
 "tracks": [
   {"imei": "null", "parent": "Mum", "goals": [{"name": "Learn the animals", "prize": "Cinema", "picture": "cinema.png",
    "decks": [101]}]}],
 "trips": [
   {"id": 1, "name": "Warsaw", "slots": 1, "type": 1, "group": "Easy", "picture": "trips/warsaw.png"},
   {"id": 2, "name": "London", "slots": 3, "type": 1, "group": "Medium", "picture": "trips/london.png"},
   {"id": 3, "name": "Tokyo", "slots": 5, "type": 2, "group": "Hard", "picture": "trips/tokyo.png"}],
 "products": [
   {"id": 4, "name": "Leaf", "stars": 10, "coins": 0, "coins_to_speed_up": 1, "level": 1, "shopTime": 300000,
    "delayHungerTime": 300000, "shop": 4, "experience": 0, "short_desc": "A fresh leaf",
    "desc": "A fresh eucalyptus leaf.", "changed": 1400000000000},
   {"id": 61, "name": "Orange", "stars": 30, "coins": 0, "coins_to_speed_up": 1, "level": 2, "shopTime": 1200000,
    "delayHungerTime": 1200000, "shop": 4, "experience": 2, "short_desc": "Juicy",
    "desc": "A sweet orange.", "changed": 1400000000000},
   {"id": 58, "fdelete": 1, "changed": 1400000000000},
   {"id": 22, "name": "Syrup", "stars": 400, "coins": 1, "coins_to_speed_up": 0, "level": 0, "shopTime": 0,
    "delayHungerTime": 0, "shop": 9, "experience": 0, "short_desc": "Sweet medicine", "desc": "Cures a cold.",
    "changed": 1400000000000},
   {"id": 23, "name": "Injection", "stars": 1000, "coins": 2, "coins_to_speed_up": 0, "level": 0, "shopTime": 0,
    "delayHungerTime": 0, "shop": 9, "experience": 0, "short_desc": "A quick shot", "desc": "Cures a fever.",
    "changed": 1400000000000},
   {"id": 24, "name": "Hospital", "stars": 2000, "coins": 5, "coins_to_speed_up": 0, "level": 0, "shopTime": 0,
    "delayHungerTime": 0, "shop": 9, "experience": 0, "short_desc": "A stay in bed", "desc": "Cures a very sick koala.",
    "changed": 1400000000000},
   {"id": -2, "name": "New koala", "stars": 0, "coins": 0, "coins_to_speed_up": 0, "level": 0, "shopTime": 0,
    "delayHungerTime": 0, "shop": 9, "experience": 0, "short_desc": "Start again", "desc": "A new koala to care for.",
    "changed": 1400000000000}],
 "recommendations": [{"from": "seed-2", "coins": 20}],
 "levels": [4, 30, 60, 800, 3000, 5000, 10000, 8000, 10000, 12000, 14000, 16000, 18000, 20000, 22000, 24000, 26000,
   28000, 30000, 32000, 34000, 36000, 38000, 40000, 86000, 46000, 48000, 50000, 52000, 54000, 56000],
 "bonuses": [
   {"bonus_what_for": 2223, "bonus_item_id": 1, "bonus_value_to_reach": 1, "bonus_type": 1113, "bonus_amount": 5,
    "bonus_server_id": 11, "created": 1400000000000, "changed": 1400000000000},
   {"bonus_what_for": 2223, "bonus_item_id": 1, "bonus_value_to_reach": 1, "bonus_type": 1111, "bonus_amount": 10,
    "bonus_server_id": 12, "created": 1400000000000, "changed": 1400000000000},
   {"bonus_what_for": 2223, "bonus_item_id": 19, "bonus_value_to_reach": 1, "bonus_type": 1112, "bonus_amount": 20,
    "bonus_server_id": 13, "created": 1400000000000, "changed": 1400000000000},
   {"bonus_what_for": 2223, "bonus_item_id": 19, "bonus_value_to_reach": 1, "bonus_type": 1111, "bonus_amount": 15,
    "bonus_server_id": 14, "created": 1400000000000, "changed": 1400000000000},
   {"bonus_what_for": 2222, "bonus_item_id": 0, "bonus_value_to_reach": 10, "bonus_type": 1112, "bonus_amount": 3,
    "bonus_server_id": 2, "created": 1400000000000, "changed": 1400000000000}],
 "market": [
   {"id": 1, "type": 1, "value": 100, "cost": 99},
   {"id": 2, "type": 1, "value": 250, "cost": 199},
   {"id": 3, "type": 1, "value": 600, "cost": 299},
   {"id": 4, "type": 2, "value": 1, "cost": 199}]
}
""";

	private Seed() {
	}
}
