/*
 * Installs a small built-in vocabulary for one pair of languages by writing a dictionary record
 * and its word pairs through DictionaryDatabaseAdapter and PairsDatabaseAdapter. Each language has
 * one word array, and words at the same index in two arrays become one translation pair. The
 * constructor fills three lookup maps once: language id to words, language id to English name, and
 * ordered language pair to a fixed dictionary id. The public install method opens both adapters
 * and tries the pair as requested, then reversed, then English-Spanish, and closes the adapters
 * again. chooseLanguage and addWordsToDb rely on the adapters being open during that window, so
 * they are only reached through install.
 */
package koala.core.database.dictionarypacks;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

import koala.core.database.DictionaryDatabaseAdapter;
import koala.core.database.PairsDatabaseAdapter;

/**
 * All word lists and id tables are instance state built by the constructor, so every new instance
 * rebuilds the three maps before install can be used.
 */
public class StarterDictionaryPack1 {
	/**
	 * Number of word pairs written per dictionary. addWordsToDb reads indexes 0 to 36 of both
	 * chosen arrays, so any array placed in dicts needs at least this many entries, and entries at
	 * the same index must mean the same thing. chooseLanguage also stores this count with the
	 * dictionary record. Raising it without lengthening the arrays would make the copy loop throw
	 * ArrayIndexOutOfBoundsException on the first array that is too short.
	 */
	private static int NUM_OF_WORDS_IN_DICT = 37;
	/**
	 * Prefix of the stored dictionary name. chooseLanguage appends a space and the two English
	 * language names joined by a hyphen, giving for example "Starter dictionary English-Polish".
	 */
	private static String STARTER_DICT = "Starter dictionary";
	
	// English

	private String[] english = new String []{"raspberry","pineapple","grape","nut","coconut","pine","oak","herb",
	"garlic","palm","maize","champignon","pepper","cabbage","olive","daisy","sunflower","leaf","donkey","turtle",
	"parrot","hen","turkey","goose","crocodile","hamster",
	"pigeon","bat","insect","butterfly","frog","snail","eagle","camel","kangaroo","giraffe","bull"};

	// Polish

	private String[] polish = new String []{"malina","ananas","winogrono","orzech","orzech kokosowy","sosna","dąb","zioło","czosnek",
	"palma","kukurydza","pieczarka","papryka","kapusta","oliwka","stokrotka","słonecznik","liść","osioł","żółw morski",
	"papuga","kura","indyk","gęś","krokodyl","chomik",
	"gołąb","nietoperz","owad","motyl","żaba","ślimak","orzeł","wielbłąd","kangur","żyrafa","byk"
	};

	// Italian
	
	private String[] italian = new String []{"lampone","ananas","uva","dado","noce di cocco","pino","quercia","erba",
	"aglio","palma","mais","champignon","pepe","cavolo","oliva","margherita","girasole","foglia","asino","tartaruga",
	"pappagallo","gallina","tacchino","oca","coccodrillo","criceto",
	"piccione","bat","insetto","farfalla","rana","lumaca","aquila","cammello","canguro","giraffa","toro"};

	// Spanish

	private String[] spanish = new String []{"frambuesa","piña","uva","tuerca","coco","pino","roble","hierba",
	"ajo","palma","maíz","champiñón","pimienta","col","oliva","margarita","girasol","hoja","burro","tortuga",
	"loro","gallina","pavo","ganso","cocodrilo","hámster",
	"paloma","bate","insecto","mariposa","rana","caracol","águila","camello","canguro","jirafa","toro"};

	// Russian

	private String[] russian = new String []{"малина","ананас","виноград","орех","кокосовый","сосновый","дуб","трава",
	"чеснок","ладонь","кукуруза","шампиньон","перец","капуста","оливковый","маргаритка","подсолнечник","лист","осел","черепаха",
	"попугай","курица","индейка","гусь","крокодил","хомяк",
	"голубь","летучая мышь","насекомое","бабочка","лягушка","улитка","орел","верблюд","кенгуру","жираф","бык"};

	// Korean

	private String[] korean = new String []{"나무딸기","파인애플","포도","너트","코코넛","소나무","오크 나무","목초","마늘","종려나무","옥수수","샴피뇽","후추","양배추","올리브","데이지","해바라기","잎","당나귀","바다거북",
	"앵무새","암탉","칠면조","거위","악어","조선쥐","비둘기","믿고","곤충","나비","개구리","달팽이","독수리","낙타","캥거루","기린","황소"};

	// Lithuanian

	private String[] lithuanian = new String []{"avietė","ananasas","vynuogė","veržlė","kokoso","pušis","ąžuolas","žolė","česnakas",
	"palmių","kukurūzai","pievagrybių","pipirai","kopūstai","alyvuogių","saulutė","saulėgrąža","lapas","asilas","vėžlys",
	"papūga","višta","Turkija","žąsis","krokodilas","žiurkėnas","karvelis","bat","vabzdys","drugelis",
	"varlė","sraigė","erelis","kupranugaris","kengūra","žirafa","jautis"};

	// Latvian

	private String[] latvian = new String []{"avene","ananass","vīnogu","rieksts","kokosrieksts","priede","ozols","augs",
	"ķiploki","palma","kukurūza","šampinjons","pipari","kāposti","olīvu","margrietiņa","saulespuķe","lapa","ēzelis","bruņurupucis",
	"papagailis","vista","tītars","zoss","krokodils","kāmis","balodis","bat","kukainis","tauriņš",
	"varde","gliemezis","ērglis","kamielis","ķengurs","žirafe","bullis"};

	// German

	private String[] german = new String []{"Himbeere","Ananas","Traube","Nuss","Kokosnuss","Kiefer","Eiche","Kraut",
	"Knoblauch","Palme","Mais","Champignon","Pfeffer","Kohl","Olive","Gänseblümchen","Sonnenblume","Blatt","Esel","Schildkröte",
	"Papagei","Henne","Türkei","Gans","Krokodil","Hamster",
	"Taube","bat","Insekt","Schmetterling","Frosch","Schnecke","Adler","Kamel","Känguru","Giraffe","Stier"};

	// Bulgarian
	
	private String[] bulgarian = new String []{"малина","ананас","гроздов","гайка","кокосов орех","бор","дъб","билка","чесън","длан",
	"царевица","champignon","пипер","зеле","маслина","маргаритка","слънчоглед","листо","магаре","костенурка",
	"папагал","кокошка","Турция","гъска","крокодил","хамстер","гълъб",
	"НДНТ","насекомо","пеперуда","жаба","охлюв","орел","камила","кенгуру","жирафа","бик"};

	// Arabic
	
	private String[] arabic = new String []{"التوت","أناناس","عنب","بندق","جوزة الهند","صنوبر","بلوط","عشب","ثوم",
	"كف","الذرة","فطر","فلفل","ملفوف","زيتون","أقحوان","عباد الشمس","ورق","حمار","سلحفاة","ببغاء",
	"دجاجة","تركيا","أوزة","تمساح","الهامستر","حمامة",
	"الخفافيش","حشرة","فراشة","ضفدع","حلزون","نسر","جمل","كنغر","زرافة","ثور"};

	// Belorussian
	
	private String[] belorussian = new String []{"маліна","ананас","вінаград","арэх","какосавы","хваёвы","дуб","трава","часнык","далонь",
	"кукуруза","шампіньёны","перац","капуста","аліўкавы","маргарытка","сланечнік","ліст","асёл","чарапаха",
	"папугай","курыца","індычка","гусь","кракадзіл","хамяк",
	"голуб","кажан","казурка","матылёк","жаба","слімак","арол","вярблюд","кенгуру","жыраф","бык"};

	// Croatian
	
	private String[] croatian = new String []{"malina","ananas","grožđa","orah","kokos","bor","hrast","ljekovita biljka","češnjak",
	"palma","kukuruz","šampinjon","papar","kupus","maslina","tratinčica","suncokret","list","magarac","kornjača",
	"papiga","kokoška","Turska","guska","krokodil","hrčak",
	"golub","šišmiš","insekt","leptir","žaba","puž","orao","deva","kengur","žirafa","bik"};

	// Czech
	
	private String[] czech = new String []{"malina","ananas","hroznů","matice","kokos","borovice","dub","bylina","česnek",
	"dlaň","kukuřice","žampión","pepř","zelí","olivový","sedmikráska","slunečnice","list","osel","želva",
	"papoušek","slepice","Turecko","husa","krokodýl","křeček",
	"holub","pálce","hmyz","motýl","žába","hlemýžď","orel","velbloud","klokan","žirafa","býk"};

	// Danish
	
	private String[] danish = new String []{"hindbær","ananas","drue","møtrik","kokosnød","fyr","eg","urt","hvidløg",
	"palm","majs","Champignon","peber","kål","oliven","daisy","solsikke","blad","æsel","skildpadde",
	"papegøje","høne","kalkun","gås","krokodille","hamster",
	"due","batte","insekt","Butterfly","Frog","snegl","eagle","kamel","kænguru","giraf","tyr"};

	// Finnish
	
	private String[] finnish = new String []{"vadelma","ananas","viinirypäle","mutteri","kookospähkinä","mänty","tammi","yrtti",
	"valkosipuli","palmu","maissi","herkkusieniä","pippuri","kaali","oliivi","päivänkakkara","auringonkukka","lehti","aasi","kilpikonna",
	"papukaija","kana","kalkkuna","hanhi","krokotiili","hamsteri",
	"kyyhkynen","bat","hyönteinen","perhonen","sammakko","etana","kotka","kameli","kenguru","kirahvi","sonni"};

	// French

	private String[] french = new String []{"framboise","ananas","de raisin","écrou","noix de coco","pin","chêne","herbe",
	"ail","paume","maïs","champignon","poivre","chou","olive","marguerite","tournesol","feuille","âne","tortue",	
	"perroquet","poule","dinde","oie","crocodile","hamster",
	"pigeon","chauves-souris","insecte","papillon","grenouille","escargot","aigle","chameau","kangourou","girafe","taureau"};

	// Greek

	private String[] greek = new String []{"βατόμουρο","ανανάς","σταφύλι","παξιμάδι","καρύδα","πεύκο","δρυς","βότανο","σκόρδο",
	"παλάμη","αραβόσιτος","Champignon","πιπέρι","λάχανο","ελιά","μαργαρίτα","ηλιοτρόπιο","φύλλο","γάιδαρος","χελώνα",
	"παπαγάλος","κότα","γαλοπούλα","χήνα","κροκόδειλος","χάμστερ","περιστέρι",
	"ρόπαλο","έντομο","πεταλούδα","βάτραχος","σαλιγκάρι","αετός","καμήλα","καγκουρώ","καμηλοπάρδαλη","ταύρος"};

	// Hindi

	private String[] hindi = new String []{"रास्पबेरी","अनन्नास","अंगूर","अखरोट","नारियल","चीड़","बलूत","जड़ी बूटी","लहसुन",
	"ताड़","मक्का","चमपिन्यान","काली मिर्च","गोभी","जैतून","डेज़ी","सूरजमुखी","पत्ता","गधा","कछुआ",
	"तोता","मुर्गी","टर्की","हंस","घड़ियाल","हम्सटर","कबूतर",
	"बल्लेबाजी","कीट","तितली","मेंढक","घोंघा","ईगल","ऊंट","कंगारू","जिराफ़","बैल"};

	// Dutch

	private String[] dutch = new String []{"framboos","ananas","druif","moer","kokosnoot","den","eik","kruid",
	"knoflook","palm","maïs","champignon","peper","kool","olijf","madeliefje","zonnebloem","blad","ezel","zeeschildpad",
	"papegaai","kip","kalkoen","gans","krokodil","hamster",
	"duif","bat","insect","vlinder","kikker","slak","adelaar","kameel","kangoeroe","giraffe","stier"};

	// Japanese

	private String[] japanese = new String []{"ラズベリー","パイナップル","ブドウ","ナット","ココナッツ","松","オーク","ハーブ",
	"ニンニク","ヤシ","メイズ","シャンピニオン","コショウ","キャベツ","オリーブ","デイジー","ヒマワリ","葉","ロバ","カメ",
	"オウム","めんどり","七面鳥","ガチョウ","クロコダイル","ハムスター","ハト",
	"打席","昆虫","蝶","カエル","カタツムリ","ワシ","ラクダ","カンガルー","キリン","雄牛"};

	// Chinese

	private String[] chinese = new String []{"覆盆子","菠蘿","葡萄","堅果","椰子","松樹","橡樹","草本植物","大蒜","棕櫚","玉米",
	"香蕈","胡椒","捲心菜","橄欖油","雛菊","向日葵","葉","驢","龜","鸚鵡","母雞","土耳其","鵝","鱷魚","倉鼠",
	"鴿子","蝙蝠","昆蟲","蝴蝶","青蛙","蝸牛","老鷹","駱駝","袋鼠","長頸鹿","公牛"};

	// Portuguese
	
	private String[] portuguese = new String []{"framboesa","ananás","uva","castanha","coco","pinheiro","carvalho","erva",
	"alho","palma da mão","milho","cogumelo","pimenta","repolho","oliva","margarida","girassol","folha","burro","tartaruga",
	"papagaio","galinha","peru","ganso","crocodilo","hamster","pombo",
	"bat","inseto","borboleta","sapo","caracol","águia","camelo","canguru","girafa","touro"};

	// Swedish

	private String[] swedish = new String []{"hallon","ananas","druva","muttern","kokos","tall","ek","ört","vitlök",
	"palm","majs","champinjon","peppar","kål","oliv","daisy","solros","blad","åsna","sköldpadda",
	"parrot","höna","kalkon","gås","krokodil","hamster","duva",
	"bat","insekt","fjäril","groda","snigel","eagle","kamel","känguru","giraff","tjur"};

	// Thai

	private String[] thai = new String []{"ราสเบอร์รี่","สับปะรด","องุ่น","น็อต","มะพร้าว","ต้นสน","โอ๊ก","สมุนไพร",
	"กระเทียม","ปาล์ม","ข้าวโพด","แชม","พริกไทย","กะหล่ำปลี","มะกอก","ดอกเดซี","ดอกทานตะวัน","ใบไม้","ลา",
	"เต่า","นกแก้ว","ไก่","ไก่งวง","ห่าน","จระเข้","หนูแฮมสเตอร์","นกพิราบ","ค้างคาว","แมลง","ผีเสื้อ",
	"กบ","หอยทาก","นกอินทรีย์","อูฐ","จิงโจ้","ยีราฟ","วัว"};

	// Turkish

	private String[] turkish = new String []{"ahududu","ananas","üzüm","somun","hindistan cevizi",
	"çam","meşe","ot","sarımsak","palmiye","mısır","mantar",
	"biber","lahana","zeytin","papatya","ayçiçeği","yaprak","eşek","kaplumbağa","papağan","tavuk",
	"hindi","kaz","krokodil","hamster","güvercin","bat","böcek","kelebek","kurbağa","salyangoz","kartal",
	"deve","kanguru","zürafa","boğa"};

	// Ukrainian

	private String[] ukrainian = new String []{"малина","ананас","виноград","горіх","кокосовий",
	"сосновий","дуб","трава","часник","долоню","кукурудза","печериця","перець",
	"капуста","оливковий","маргаритка","соняшник","лист","осел","черепаха","папуга",
	"курка","індичка","гусак","крокодил","хом'як","голуб","летюча\u00a0миша","комаха","метелик",
	"жаба","равлик","орел","верблюд","кенгуру","жираф","бик"};

	// Hungarian

	private String[] hungarian = new String []{"málna","ananász","szőlő","dió","kókuszdió",
	"fenyő","tölgy","növény","fokhagyma","pálma","kukorica",
	"csiperkegomba","bors","káposzta","olíva","százszorszép","napraforgó","levél",
	"szamár","teknősbéka","papagáj","tyúk","Törökország","lúd","krokodil","hörcsög","galamb",
	"bat","rovar","pillangó","béka","csiga","sas","teve","kenguru","zsiráf","bika"};

	// Vietnamese

	private String[] vietnamese = new String []{"mâm xôi","dứa","nho",
	"hạt","dừa","cây thông","gỗ sồi","thảo mộc","to\u0309i","lòng bàn tay",
	"ngô","mô\u0323t giô\u0341ng nâ\u0341m","tiêu","bắp cải","ôliu","daisy",
	"hướng dương","lá","con lừa","rùa","con vẹt",
	"hen","gà tây","ngông","con sâ\u0341u","chuột đồng",
	"chim bồ câu","dơi","côn trùng","bướm","ếch","ốc","chim ưng",
	"lạc đà","chuột túi","con hươu","bò"};

	// Norwegian

	private String[] norwegian = new String []{"bringebær","ananas","drue","mutter",
	"kokosnøtt","furu","eik","urt","hvitløk",
	"palm","mais","champignon","pepper","hodekål","oliven",
	"tusenfryd","solsikke","blad","esel",
	"skilpadde","papegøye","høne","kalkun",
	"gås","krokodille","hamster","due",
	"bat","insekt","sommerfugl","frosk","snegle",
	"eagle","kamel","kenguru","giraffe","bull"};

	// Indonesian

	private String[] indonesian = new String []{"frambos","nanas","anggur",
	"kacang","kelapa","pinus","ek","herba","bawang putih",
	"palem","jagung","champignon","lada","kubis","zaitun","daisy",
	"bunga matahari","daun","keledai","penyu","nuri","ayam betina","kalkun",
	"angsa","buaya","hamster",
	"merpati","kelelawar","serangga","kupu-kupu","katak","siput","burung elang",
	"unta","kanguru","jerapah","banteng"};

	// Estonian

	private String[] estonian = new String []{"vaarikas","ananass",
	"viinamarja","pähkel","kookospähkel","mänd","tamm","ravimtaim","küüslauk",
	"palm","mais","šampinjon","pipar","kapsas","õlipuu","margareeta","päevalill","leht","eesel","kilpkonn",
	"papagoi","kana","Türgi","hani","krokodill","hamster",
	"tuvi","bat","putukas","liblikas","konn","tigu","kotkas","kaamel","känguru","kaelkirjak","sõnn"};

	// Language ids

	private int englishInt = 1;
	/**
	 * The language ids below have three uses: they key dicts and langNames, they are packed into
	 * the dictIds keys, and they are stored as the left and right language ids of the installed
	 * dictionary. install compares its arguments with them directly, so callers must pass these
	 * same numbers. The values are not contiguous.
	 */
	private int polishInt = 2;
	/**
	 * Italian's id is 69 although Italian is the third language declared. The map keys come from
	 * these fields, so the declaration position plays no part in the lookups, only in which side
	 * of a pair each language sits on in dictIds.
	 */
	private int italianInt = 69;
	private int spanishInt = 3;
	private int russianInt = 128;
	private int koreanInt = 80;
	private int lithuanianInt = 90;
	private int latvianInt = 88;
	private int germanInt = 50;
	private int bulgarianInt = 21;
	private int arabicInt = 8;
	private int belorussianInt = 16;
	private int croatianInt = 29;
	private int czechInt = 30;
	private int danishInt = 32;
	private int finnishInt = 40;
	private int frenchInt = 42;
	private int greekInt = 52;
	private int hindiInt = 59;
	private int dutchInt = 36;
	private int japaneseInt = 71;
	private int chineseInt = 99;
	private int portugueseInt = 124;
	private int swedishInt = 142;
	/**
	 * Thai's id (171) is larger than Turkish's (156), yet the Thai-Turkish pair is stored with
	 * Thai on the left. dictIds rows follow declaration order rather than numeric order, so the
	 * direction that avoids the reversed retry in install can only be read from the table.
	 */
	private int thaiInt = 171;
	private int turkishInt = 156;
	private int ukrainianInt = 158;
	private int hungarianInt = 62;
	private int vietnameseInt = 161;
	private int norwegianInt = 116;
	private int indonesianInt = 68;
	/**
	 * Estonian is declared last, so it never appears as a left id in dictIds, and every pair that
	 * includes it is stored with Estonian on the right.
	 */
	private int estonianInt = 170;

	/**
	 * Both adapters are built in the constructor but opened only between the open and close calls
	 * in install. chooseLanguage and addWordsToDb call them and assume they are open.
	 */
	private DictionaryDatabaseAdapter dictDbAdapter;
	private PairsDatabaseAdapter pairsDbAdapter;
	/**
	 * Taken from the constructor's context. install writes the TranslateDirection entry here when
	 * the requested pair is found only in reverse.
	 */
	private SharedPreferences sharedPreferences;

	// This map maps language ids to the word lists of those languages
	private Map<Integer, String[]> dicts;
	// This map maps language ids (used by this installer) into language names in English
	private Map<Integer, String> langNames;
	// This map maps language ids a to b (as used in the installer) to the dictionary in the installer's database
	private Map<Long, Integer> dictIds;

	/**
	 * Builds the three lookup tables eagerly. Neither adapter is opened here; opening happens in
	 * install.
	 */
	public StarterDictionaryPack1(Context context) {
		dictDbAdapter = new DictionaryDatabaseAdapter(context);
		pairsDbAdapter = new PairsDatabaseAdapter(context);
		
		// Kept as a field so that install can record the translation direction without looking up
		// preferences again.
		sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
	
		// Maps each language id to its word array. chooseLanguage requires both ids of a pair to
		// be keys here as well as in dictIds. A pair present in dictIds whose language is missing
		// here is reported as not found (-1).
		dicts = new HashMap<Integer, String[]>();
		dicts.put(englishInt, english);
		dicts.put(polishInt, polish);
		dicts.put(italianInt, italian);
		dicts.put(spanishInt, spanish);
	   	dicts.put(russianInt, russian);
	   	dicts.put(koreanInt, korean);
	   	dicts.put(lithuanianInt, lithuanian);
	   	dicts.put(latvianInt, latvian);
	   	dicts.put(germanInt, german);
	   	dicts.put(bulgarianInt, bulgarian);
	   	dicts.put(arabicInt, arabic);
	   	dicts.put(belorussianInt, belorussian);
	   	dicts.put(croatianInt, croatian);
	   	dicts.put(czechInt, czech);
	   	dicts.put(danishInt, danish);
	   	dicts.put(finnishInt, finnish);
	   	dicts.put(frenchInt, french);
	   	dicts.put(greekInt, greek);
	   	dicts.put(hindiInt, hindi);
	   	dicts.put(dutchInt, dutch);
	   	dicts.put(japaneseInt, japanese);
	   	dicts.put(chineseInt, chinese);
	   	dicts.put(portugueseInt, portuguese);
	   	dicts.put(swedishInt, swedish);
	   	dicts.put(thaiInt, thai);
	   	dicts.put(turkishInt, turkish);
	   	dicts.put(ukrainianInt, ukrainian);
	   	dicts.put(hungarianInt, hungarian);
	   	dicts.put(vietnameseInt, vietnamese);
	   	dicts.put(norwegianInt, norwegian);
	   	dicts.put(indonesianInt, indonesian);
	   	dicts.put(estonianInt, estonian);
	   	
	   	// Used only to build the dictionary name in chooseLanguage. A missing id here would put
	   	// the text "null" into that name, because Java string concatenation prints a null
	   	// reference as "null".
	   	langNames = new HashMap<Integer, String>();
	   	langNames.put(englishInt, "English");
	   	langNames.put(polishInt, "Polish");
	   	langNames.put(italianInt, "Italian");
	   	langNames.put(spanishInt, "Spanish");
	   	langNames.put(russianInt, "Russian");
	   	langNames.put(koreanInt, "Korean");
	   	langNames.put(lithuanianInt, "Lithuanian");
	   	langNames.put(latvianInt, "Latvian");
	   	langNames.put(germanInt, "German");
	   	langNames.put(bulgarianInt, "Bulgarian");
	   	langNames.put(arabicInt, "Arabic");
	   	langNames.put(belorussianInt, "Belorussian");
	   	langNames.put(croatianInt, "Croatian");
	   	langNames.put(czechInt, "Czech");
	   	langNames.put(danishInt, "Danish");
	   	langNames.put(finnishInt, "Finnish");
	   	langNames.put(frenchInt, "French");
	   	langNames.put(greekInt, "Greek");
	   	langNames.put(hindiInt, "Hindi");
	   	langNames.put(dutchInt, "Dutch");
	   	langNames.put(japaneseInt, "Japanese");
	   	langNames.put(chineseInt, "Chinese");
	   	langNames.put(portugueseInt, "Portuguese");
	   	langNames.put(swedishInt, "Swedish");
	   	langNames.put(thaiInt, "Thai");
	   	langNames.put(turkishInt, "Turkish");
	   	langNames.put(ukrainianInt, "Ukrainian");
	   	langNames.put(hungarianInt, "Hungarian");
	   	langNames.put(vietnameseInt, "Vietnamese");
	   	langNames.put(norwegianInt, "Norwegian");
	   	langNames.put(indonesianInt, "Indonesian");
	   	langNames.put(estonianInt, "Estonian");
	   	
	   	// Key is the left id in the high 32 bits and the right id in the low 32 bits, so each
	   	// ordered pair has its own key. Example: English-Polish is 1L << 32 | 2.
	   	// chooseLanguage builds its key with the same expression, so both sides must stay
	   	// identical. Each pair is stored once, left before right. The reverse order is found only
	   	// through the second lookup in install.
	   	dictIds = new HashMap<Long, Integer>();
	   	// English row. English is on the left of each of its 31 pairs, and these values are
	   	// positive, while every later row holds negative values. The stored value is what install
	   	// returns and what chooseLanguage passes to isDictInstalled and addDictionary, so changing
	   	// a value changes which id the installed-check looks for on the next install.
	   	dictIds.put(((long)englishInt << 32 | polishInt), Integer.valueOf(661));
	   	dictIds.put(((long)englishInt << 32 | italianInt), Integer.valueOf(714));
	   	dictIds.put(((long)englishInt << 32 | spanishInt), Integer.valueOf(716));
	   	dictIds.put(((long)englishInt << 32 | russianInt), Integer.valueOf(717));
	   	dictIds.put(((long)englishInt << 32 | koreanInt), Integer.valueOf(718));
	   	dictIds.put(((long)englishInt << 32 | lithuanianInt), Integer.valueOf(719));
	   	dictIds.put(((long)englishInt << 32 | latvianInt), Integer.valueOf(720));
	   	dictIds.put(((long)englishInt << 32 | germanInt), Integer.valueOf(721));
	   	dictIds.put(((long)englishInt << 32 | bulgarianInt), Integer.valueOf(722));
	   	dictIds.put(((long)englishInt << 32 | arabicInt), Integer.valueOf(723));
	   	dictIds.put(((long)englishInt << 32 | belorussianInt), Integer.valueOf(724));
	   	dictIds.put(((long)englishInt << 32 | croatianInt), Integer.valueOf(725));
	   	dictIds.put(((long)englishInt << 32 | czechInt), Integer.valueOf(726));
	   	dictIds.put(((long)englishInt << 32 | danishInt), Integer.valueOf(727));
	   	dictIds.put(((long)englishInt << 32 | finnishInt), Integer.valueOf(728));
	   	dictIds.put(((long)englishInt << 32 | frenchInt), Integer.valueOf(729));
	   	dictIds.put(((long)englishInt << 32 | greekInt), Integer.valueOf(730));
	   	dictIds.put(((long)englishInt << 32 | hindiInt), Integer.valueOf(731));
	   	dictIds.put(((long)englishInt << 32 | dutchInt), Integer.valueOf(732));
	   	dictIds.put(((long)englishInt << 32 | japaneseInt), Integer.valueOf(733));
	   	dictIds.put(((long)englishInt << 32 | chineseInt), Integer.valueOf(734));
	   	dictIds.put(((long)englishInt << 32 | portugueseInt), Integer.valueOf(735));
	   	dictIds.put(((long)englishInt << 32 | swedishInt), Integer.valueOf(736));
	   	// Values are looked up by key only, so their order among the puts has no effect on
	   	// lookups. Here Thai's 753 sits between Swedish's 736 and Turkish's 737.
	   	dictIds.put(((long)englishInt << 32 | thaiInt), Integer.valueOf(753));
	   	dictIds.put(((long)englishInt << 32 | turkishInt), Integer.valueOf(737));
	   	dictIds.put(((long)englishInt << 32 | ukrainianInt), Integer.valueOf(738));
	   	dictIds.put(((long)englishInt << 32 | hungarianInt), Integer.valueOf(739));
	   	dictIds.put(((long)englishInt << 32 | vietnameseInt), Integer.valueOf(740));
	   	dictIds.put(((long)englishInt << 32 | norwegianInt), Integer.valueOf(741));
	   	dictIds.put(((long)englishInt << 32 | indonesianInt), Integer.valueOf(742));
	   	dictIds.put(((long)englishInt << 32 | estonianInt), Integer.valueOf(743));
	   	// Polish row: Polish on the left with the 30 languages declared after it, values running
	   	// down from -10 to -39. Worked key for Polish-Italian: 2L << 32 is 8589934592, and OR 69
	   	// gives 8589934661, which maps to -10. Polish-English is not repeated here, because the
	   	// English row already holds that pair with English on the left.
	   	dictIds.put(((long)polishInt << 32 | italianInt), Integer.valueOf(-10));
	   	dictIds.put(((long)polishInt << 32 | spanishInt), Integer.valueOf(-11));
	   	dictIds.put(((long)polishInt << 32 | russianInt), Integer.valueOf(-12));
	   	dictIds.put(((long)polishInt << 32 | koreanInt), Integer.valueOf(-13));
	   	dictIds.put(((long)polishInt << 32 | lithuanianInt), Integer.valueOf(-14));
	   	dictIds.put(((long)polishInt << 32 | latvianInt), Integer.valueOf(-15));
	   	dictIds.put(((long)polishInt << 32 | germanInt), Integer.valueOf(-16));
	   	dictIds.put(((long)polishInt << 32 | bulgarianInt), Integer.valueOf(-17));
	   	dictIds.put(((long)polishInt << 32 | arabicInt), Integer.valueOf(-18));
	   	dictIds.put(((long)polishInt << 32 | belorussianInt), Integer.valueOf(-19));
	   	dictIds.put(((long)polishInt << 32 | croatianInt), Integer.valueOf(-20));
	   	dictIds.put(((long)polishInt << 32 | czechInt), Integer.valueOf(-21));
	   	dictIds.put(((long)polishInt << 32 | danishInt), Integer.valueOf(-22));
	   	dictIds.put(((long)polishInt << 32 | finnishInt), Integer.valueOf(-23));
	   	dictIds.put(((long)polishInt << 32 | frenchInt), Integer.valueOf(-24));
	   	dictIds.put(((long)polishInt << 32 | greekInt), Integer.valueOf(-25));
	   	dictIds.put(((long)polishInt << 32 | hindiInt), Integer.valueOf(-26));
	   	dictIds.put(((long)polishInt << 32 | dutchInt), Integer.valueOf(-27));
	   	dictIds.put(((long)polishInt << 32 | japaneseInt), Integer.valueOf(-28));
	   	dictIds.put(((long)polishInt << 32 | chineseInt), Integer.valueOf(-29));
	   	dictIds.put(((long)polishInt << 32 | portugueseInt), Integer.valueOf(-30));
	   	dictIds.put(((long)polishInt << 32 | swedishInt), Integer.valueOf(-31));
	   	dictIds.put(((long)polishInt << 32 | thaiInt), Integer.valueOf(-32));
	   	dictIds.put(((long)polishInt << 32 | turkishInt), Integer.valueOf(-33));
	   	dictIds.put(((long)polishInt << 32 | ukrainianInt), Integer.valueOf(-34));
	   	dictIds.put(((long)polishInt << 32 | hungarianInt), Integer.valueOf(-35));
	   	dictIds.put(((long)polishInt << 32 | vietnameseInt), Integer.valueOf(-36));
	   	dictIds.put(((long)polishInt << 32 | norwegianInt), Integer.valueOf(-37));
	   	dictIds.put(((long)polishInt << 32 | indonesianInt), Integer.valueOf(-38));
	   	dictIds.put(((long)polishInt << 32 | estonianInt), Integer.valueOf(-39));
	   	// Italian row, 29 entries from -40 to -68. Italian-Spanish: 69L << 32 is 296352743424, and
	   	// OR 3 gives 296352743427, which maps to -40. The shifted left id has zeros in its low 32
	   	// bits, so for a non-negative right id the OR gives the same result as plain addition.
	   	dictIds.put(((long)italianInt << 32 | spanishInt), Integer.valueOf(-40));
	   	dictIds.put(((long)italianInt << 32 | russianInt), Integer.valueOf(-41));
	   	dictIds.put(((long)italianInt << 32 | koreanInt), Integer.valueOf(-42));
	   	dictIds.put(((long)italianInt << 32 | lithuanianInt), Integer.valueOf(-43));
	   	dictIds.put(((long)italianInt << 32 | latvianInt), Integer.valueOf(-44));
	   	dictIds.put(((long)italianInt << 32 | germanInt), Integer.valueOf(-45));
	   	dictIds.put(((long)italianInt << 32 | bulgarianInt), Integer.valueOf(-46));
	   	dictIds.put(((long)italianInt << 32 | arabicInt), Integer.valueOf(-47));
	   	dictIds.put(((long)italianInt << 32 | belorussianInt), Integer.valueOf(-48));
	   	dictIds.put(((long)italianInt << 32 | croatianInt), Integer.valueOf(-49));
	   	dictIds.put(((long)italianInt << 32 | czechInt), Integer.valueOf(-50));
	   	dictIds.put(((long)italianInt << 32 | danishInt), Integer.valueOf(-51));
	   	dictIds.put(((long)italianInt << 32 | finnishInt), Integer.valueOf(-52));
	   	dictIds.put(((long)italianInt << 32 | frenchInt), Integer.valueOf(-53));
	   	dictIds.put(((long)italianInt << 32 | greekInt), Integer.valueOf(-54));
	   	dictIds.put(((long)italianInt << 32 | hindiInt), Integer.valueOf(-55));
	   	dictIds.put(((long)italianInt << 32 | dutchInt), Integer.valueOf(-56));
	   	dictIds.put(((long)italianInt << 32 | japaneseInt), Integer.valueOf(-57));
	   	dictIds.put(((long)italianInt << 32 | chineseInt), Integer.valueOf(-58));
	   	dictIds.put(((long)italianInt << 32 | portugueseInt), Integer.valueOf(-59));
	   	dictIds.put(((long)italianInt << 32 | swedishInt), Integer.valueOf(-60));
	   	dictIds.put(((long)italianInt << 32 | thaiInt), Integer.valueOf(-61));
	   	dictIds.put(((long)italianInt << 32 | turkishInt), Integer.valueOf(-62));
	   	dictIds.put(((long)italianInt << 32 | ukrainianInt), Integer.valueOf(-63));
	   	dictIds.put(((long)italianInt << 32 | hungarianInt), Integer.valueOf(-64));
	   	dictIds.put(((long)italianInt << 32 | vietnameseInt), Integer.valueOf(-65));
	   	dictIds.put(((long)italianInt << 32 | norwegianInt), Integer.valueOf(-66));
	   	dictIds.put(((long)italianInt << 32 | indonesianInt), Integer.valueOf(-67));
	   	dictIds.put(((long)italianInt << 32 | estonianInt), Integer.valueOf(-68));
	   	// Spanish row, 28 entries from -69 to -96. Spanish-Russian is 12884901888 + 128 =
	   	// 12884902016. Spanish (3) is on the right of the Italian (69) pair above but on the left
	   	// here, which shows that stored direction follows declaration order, not id size.
	   	dictIds.put(((long)spanishInt << 32 | russianInt), Integer.valueOf(-69));
	   	dictIds.put(((long)spanishInt << 32 | koreanInt), Integer.valueOf(-70));
	   	dictIds.put(((long)spanishInt << 32 | lithuanianInt), Integer.valueOf(-71));
	   	dictIds.put(((long)spanishInt << 32 | latvianInt), Integer.valueOf(-72));
	   	dictIds.put(((long)spanishInt << 32 | germanInt), Integer.valueOf(-73));
	   	dictIds.put(((long)spanishInt << 32 | bulgarianInt), Integer.valueOf(-74));
	   	dictIds.put(((long)spanishInt << 32 | arabicInt), Integer.valueOf(-75));
	   	dictIds.put(((long)spanishInt << 32 | belorussianInt), Integer.valueOf(-76));
	   	dictIds.put(((long)spanishInt << 32 | croatianInt), Integer.valueOf(-77));
	   	dictIds.put(((long)spanishInt << 32 | czechInt), Integer.valueOf(-78));
	   	dictIds.put(((long)spanishInt << 32 | danishInt), Integer.valueOf(-79));
	   	dictIds.put(((long)spanishInt << 32 | finnishInt), Integer.valueOf(-80));
	   	dictIds.put(((long)spanishInt << 32 | frenchInt), Integer.valueOf(-81));
	   	dictIds.put(((long)spanishInt << 32 | greekInt), Integer.valueOf(-82));
	   	dictIds.put(((long)spanishInt << 32 | hindiInt), Integer.valueOf(-83));
	   	dictIds.put(((long)spanishInt << 32 | dutchInt), Integer.valueOf(-84));
	   	dictIds.put(((long)spanishInt << 32 | japaneseInt), Integer.valueOf(-85));
	   	dictIds.put(((long)spanishInt << 32 | chineseInt), Integer.valueOf(-86));
	   	dictIds.put(((long)spanishInt << 32 | portugueseInt), Integer.valueOf(-87));
	   	dictIds.put(((long)spanishInt << 32 | swedishInt), Integer.valueOf(-88));
	   	dictIds.put(((long)spanishInt << 32 | thaiInt), Integer.valueOf(-89));
	   	dictIds.put(((long)spanishInt << 32 | turkishInt), Integer.valueOf(-90));
	   	dictIds.put(((long)spanishInt << 32 | ukrainianInt), Integer.valueOf(-91));
	   	dictIds.put(((long)spanishInt << 32 | hungarianInt), Integer.valueOf(-92));
	   	dictIds.put(((long)spanishInt << 32 | vietnameseInt), Integer.valueOf(-93));
	   	dictIds.put(((long)spanishInt << 32 | norwegianInt), Integer.valueOf(-94));
	   	dictIds.put(((long)spanishInt << 32 | indonesianInt), Integer.valueOf(-95));
	   	dictIds.put(((long)spanishInt << 32 | estonianInt), Integer.valueOf(-96));
	   	// Russian row, 27 entries from -97 to -123. 128L << 32 is 549755813888, and with Korean
	   	// (80) on the right the key is 549755813968. A request with Korean on the left and Russian
	   	// on the right misses this key and is found only by the reversed retry in install.
	   	dictIds.put(((long)russianInt << 32 | koreanInt), Integer.valueOf(-97));
	   	dictIds.put(((long)russianInt << 32 | lithuanianInt), Integer.valueOf(-98));
	   	dictIds.put(((long)russianInt << 32 | latvianInt), Integer.valueOf(-99));
	   	dictIds.put(((long)russianInt << 32 | germanInt), Integer.valueOf(-100));
	   	dictIds.put(((long)russianInt << 32 | bulgarianInt), Integer.valueOf(-101));
	   	dictIds.put(((long)russianInt << 32 | arabicInt), Integer.valueOf(-102));
	   	dictIds.put(((long)russianInt << 32 | belorussianInt), Integer.valueOf(-103));
	   	dictIds.put(((long)russianInt << 32 | croatianInt), Integer.valueOf(-104));
	   	dictIds.put(((long)russianInt << 32 | czechInt), Integer.valueOf(-105));
	   	dictIds.put(((long)russianInt << 32 | danishInt), Integer.valueOf(-106));
	   	dictIds.put(((long)russianInt << 32 | finnishInt), Integer.valueOf(-107));
	   	dictIds.put(((long)russianInt << 32 | frenchInt), Integer.valueOf(-108));
	   	dictIds.put(((long)russianInt << 32 | greekInt), Integer.valueOf(-109));
	   	dictIds.put(((long)russianInt << 32 | hindiInt), Integer.valueOf(-110));
	   	dictIds.put(((long)russianInt << 32 | dutchInt), Integer.valueOf(-111));
	   	dictIds.put(((long)russianInt << 32 | japaneseInt), Integer.valueOf(-112));
	   	dictIds.put(((long)russianInt << 32 | chineseInt), Integer.valueOf(-113));
	   	dictIds.put(((long)russianInt << 32 | portugueseInt), Integer.valueOf(-114));
	   	dictIds.put(((long)russianInt << 32 | swedishInt), Integer.valueOf(-115));
	   	dictIds.put(((long)russianInt << 32 | thaiInt), Integer.valueOf(-116));
	   	dictIds.put(((long)russianInt << 32 | turkishInt), Integer.valueOf(-117));
	   	dictIds.put(((long)russianInt << 32 | ukrainianInt), Integer.valueOf(-118));
	   	dictIds.put(((long)russianInt << 32 | hungarianInt), Integer.valueOf(-119));
	   	dictIds.put(((long)russianInt << 32 | vietnameseInt), Integer.valueOf(-120));
	   	dictIds.put(((long)russianInt << 32 | norwegianInt), Integer.valueOf(-121));
	   	dictIds.put(((long)russianInt << 32 | indonesianInt), Integer.valueOf(-122));
	   	dictIds.put(((long)russianInt << 32 | estonianInt), Integer.valueOf(-123));
	   	// Korean row, 26 entries from -124 to -149. Korean-Lithuanian is 343597383680 + 90 =
	   	// 343597383770.
	   	dictIds.put(((long)koreanInt << 32 | lithuanianInt), Integer.valueOf(-124));
	   	dictIds.put(((long)koreanInt << 32 | latvianInt), Integer.valueOf(-125));
	   	dictIds.put(((long)koreanInt << 32 | germanInt), Integer.valueOf(-126));
	   	dictIds.put(((long)koreanInt << 32 | bulgarianInt), Integer.valueOf(-127));
	   	dictIds.put(((long)koreanInt << 32 | arabicInt), Integer.valueOf(-128));
	   	dictIds.put(((long)koreanInt << 32 | belorussianInt), Integer.valueOf(-129));
	   	dictIds.put(((long)koreanInt << 32 | croatianInt), Integer.valueOf(-130));
	   	dictIds.put(((long)koreanInt << 32 | czechInt), Integer.valueOf(-131));
	   	dictIds.put(((long)koreanInt << 32 | danishInt), Integer.valueOf(-132));
	   	dictIds.put(((long)koreanInt << 32 | finnishInt), Integer.valueOf(-133));
	   	dictIds.put(((long)koreanInt << 32 | frenchInt), Integer.valueOf(-134));
	   	dictIds.put(((long)koreanInt << 32 | greekInt), Integer.valueOf(-135));
	   	dictIds.put(((long)koreanInt << 32 | hindiInt), Integer.valueOf(-136));
	   	dictIds.put(((long)koreanInt << 32 | dutchInt), Integer.valueOf(-137));
	   	dictIds.put(((long)koreanInt << 32 | japaneseInt), Integer.valueOf(-138));
	   	dictIds.put(((long)koreanInt << 32 | chineseInt), Integer.valueOf(-139));
	   	dictIds.put(((long)koreanInt << 32 | portugueseInt), Integer.valueOf(-140));
	   	dictIds.put(((long)koreanInt << 32 | swedishInt), Integer.valueOf(-141));
	   	dictIds.put(((long)koreanInt << 32 | thaiInt), Integer.valueOf(-142));
	   	dictIds.put(((long)koreanInt << 32 | turkishInt), Integer.valueOf(-143));
	   	dictIds.put(((long)koreanInt << 32 | ukrainianInt), Integer.valueOf(-144));
	   	dictIds.put(((long)koreanInt << 32 | hungarianInt), Integer.valueOf(-145));
	   	dictIds.put(((long)koreanInt << 32 | vietnameseInt), Integer.valueOf(-146));
	   	dictIds.put(((long)koreanInt << 32 | norwegianInt), Integer.valueOf(-147));
	   	dictIds.put(((long)koreanInt << 32 | indonesianInt), Integer.valueOf(-148));
	   	dictIds.put(((long)koreanInt << 32 | estonianInt), Integer.valueOf(-149));
	   	// Lithuanian row, 25 entries from -150 to -174. Lithuanian-Latvian is 386547056640 + 88 =
	   	// 386547056728.
	   	dictIds.put(((long)lithuanianInt << 32 | latvianInt), Integer.valueOf(-150));
	   	dictIds.put(((long)lithuanianInt << 32 | germanInt), Integer.valueOf(-151));
	   	dictIds.put(((long)lithuanianInt << 32 | bulgarianInt), Integer.valueOf(-152));
	   	dictIds.put(((long)lithuanianInt << 32 | arabicInt), Integer.valueOf(-153));
	   	dictIds.put(((long)lithuanianInt << 32 | belorussianInt), Integer.valueOf(-154));
	   	dictIds.put(((long)lithuanianInt << 32 | croatianInt), Integer.valueOf(-155));
	   	dictIds.put(((long)lithuanianInt << 32 | czechInt), Integer.valueOf(-156));
	   	dictIds.put(((long)lithuanianInt << 32 | danishInt), Integer.valueOf(-157));
	   	dictIds.put(((long)lithuanianInt << 32 | finnishInt), Integer.valueOf(-158));
	   	dictIds.put(((long)lithuanianInt << 32 | frenchInt), Integer.valueOf(-159));
	   	dictIds.put(((long)lithuanianInt << 32 | greekInt), Integer.valueOf(-160));
	   	dictIds.put(((long)lithuanianInt << 32 | hindiInt), Integer.valueOf(-161));
	   	dictIds.put(((long)lithuanianInt << 32 | dutchInt), Integer.valueOf(-162));
	   	dictIds.put(((long)lithuanianInt << 32 | japaneseInt), Integer.valueOf(-163));
	   	dictIds.put(((long)lithuanianInt << 32 | chineseInt), Integer.valueOf(-164));
	   	dictIds.put(((long)lithuanianInt << 32 | portugueseInt), Integer.valueOf(-165));
	   	dictIds.put(((long)lithuanianInt << 32 | swedishInt), Integer.valueOf(-166));
	   	dictIds.put(((long)lithuanianInt << 32 | thaiInt), Integer.valueOf(-167));
	   	dictIds.put(((long)lithuanianInt << 32 | turkishInt), Integer.valueOf(-168));
	   	dictIds.put(((long)lithuanianInt << 32 | ukrainianInt), Integer.valueOf(-169));
	   	dictIds.put(((long)lithuanianInt << 32 | hungarianInt), Integer.valueOf(-170));
	   	dictIds.put(((long)lithuanianInt << 32 | vietnameseInt), Integer.valueOf(-171));
	   	dictIds.put(((long)lithuanianInt << 32 | norwegianInt), Integer.valueOf(-172));
	   	dictIds.put(((long)lithuanianInt << 32 | indonesianInt), Integer.valueOf(-173));
	   	dictIds.put(((long)lithuanianInt << 32 | estonianInt), Integer.valueOf(-174));
	   	// Latvian row, 24 entries from -175 to -198. Latvian-German is 377957122048 + 50 =
	   	// 377957122098.
	   	dictIds.put(((long)latvianInt << 32 | germanInt), Integer.valueOf(-175));
	   	dictIds.put(((long)latvianInt << 32 | bulgarianInt), Integer.valueOf(-176));
	   	dictIds.put(((long)latvianInt << 32 | arabicInt), Integer.valueOf(-177));
	   	dictIds.put(((long)latvianInt << 32 | belorussianInt), Integer.valueOf(-178));
	   	dictIds.put(((long)latvianInt << 32 | croatianInt), Integer.valueOf(-179));
	   	dictIds.put(((long)latvianInt << 32 | czechInt), Integer.valueOf(-180));
	   	dictIds.put(((long)latvianInt << 32 | danishInt), Integer.valueOf(-181));
	   	dictIds.put(((long)latvianInt << 32 | finnishInt), Integer.valueOf(-182));
	   	dictIds.put(((long)latvianInt << 32 | frenchInt), Integer.valueOf(-183));
	   	dictIds.put(((long)latvianInt << 32 | greekInt), Integer.valueOf(-184));
	   	dictIds.put(((long)latvianInt << 32 | hindiInt), Integer.valueOf(-185));
	   	dictIds.put(((long)latvianInt << 32 | dutchInt), Integer.valueOf(-186));
	   	dictIds.put(((long)latvianInt << 32 | japaneseInt), Integer.valueOf(-187));
	   	dictIds.put(((long)latvianInt << 32 | chineseInt), Integer.valueOf(-188));
	   	dictIds.put(((long)latvianInt << 32 | portugueseInt), Integer.valueOf(-189));
	   	dictIds.put(((long)latvianInt << 32 | swedishInt), Integer.valueOf(-190));
	   	dictIds.put(((long)latvianInt << 32 | thaiInt), Integer.valueOf(-191));
	   	dictIds.put(((long)latvianInt << 32 | turkishInt), Integer.valueOf(-192));
	   	dictIds.put(((long)latvianInt << 32 | ukrainianInt), Integer.valueOf(-193));
	   	dictIds.put(((long)latvianInt << 32 | hungarianInt), Integer.valueOf(-194));
	   	dictIds.put(((long)latvianInt << 32 | vietnameseInt), Integer.valueOf(-195));
	   	dictIds.put(((long)latvianInt << 32 | norwegianInt), Integer.valueOf(-196));
	   	dictIds.put(((long)latvianInt << 32 | indonesianInt), Integer.valueOf(-197));
	   	dictIds.put(((long)latvianInt << 32 | estonianInt), Integer.valueOf(-198));
	   	// German row, 23 entries from -199 to -221. German-Bulgarian is 214748364800 + 21 =
	   	// 214748364821.
	   	dictIds.put(((long)germanInt << 32 | bulgarianInt), Integer.valueOf(-199));
	   	dictIds.put(((long)germanInt << 32 | arabicInt), Integer.valueOf(-200));
	   	dictIds.put(((long)germanInt << 32 | belorussianInt), Integer.valueOf(-201));
	   	dictIds.put(((long)germanInt << 32 | croatianInt), Integer.valueOf(-202));
	   	dictIds.put(((long)germanInt << 32 | czechInt), Integer.valueOf(-203));
	   	dictIds.put(((long)germanInt << 32 | danishInt), Integer.valueOf(-204));
	   	dictIds.put(((long)germanInt << 32 | finnishInt), Integer.valueOf(-205));
	   	dictIds.put(((long)germanInt << 32 | frenchInt), Integer.valueOf(-206));
	   	dictIds.put(((long)germanInt << 32 | greekInt), Integer.valueOf(-207));
	   	dictIds.put(((long)germanInt << 32 | hindiInt), Integer.valueOf(-208));
	   	dictIds.put(((long)germanInt << 32 | dutchInt), Integer.valueOf(-209));
	   	dictIds.put(((long)germanInt << 32 | japaneseInt), Integer.valueOf(-210));
	   	dictIds.put(((long)germanInt << 32 | chineseInt), Integer.valueOf(-211));
	   	dictIds.put(((long)germanInt << 32 | portugueseInt), Integer.valueOf(-212));
	   	dictIds.put(((long)germanInt << 32 | swedishInt), Integer.valueOf(-213));
	   	dictIds.put(((long)germanInt << 32 | thaiInt), Integer.valueOf(-214));
	   	dictIds.put(((long)germanInt << 32 | turkishInt), Integer.valueOf(-215));
	   	dictIds.put(((long)germanInt << 32 | ukrainianInt), Integer.valueOf(-216));
	   	dictIds.put(((long)germanInt << 32 | hungarianInt), Integer.valueOf(-217));
	   	dictIds.put(((long)germanInt << 32 | vietnameseInt), Integer.valueOf(-218));
	   	dictIds.put(((long)germanInt << 32 | norwegianInt), Integer.valueOf(-219));
	   	dictIds.put(((long)germanInt << 32 | indonesianInt), Integer.valueOf(-220));
	   	dictIds.put(((long)germanInt << 32 | estonianInt), Integer.valueOf(-221));
	   	// Bulgarian row, 22 entries from -222 to -243. Bulgarian-Arabic is 90194313216 + 8 =
	   	// 90194313224.
	   	dictIds.put(((long)bulgarianInt << 32 | arabicInt), Integer.valueOf(-222));
	   	dictIds.put(((long)bulgarianInt << 32 | belorussianInt), Integer.valueOf(-223));
	   	dictIds.put(((long)bulgarianInt << 32 | croatianInt), Integer.valueOf(-224));
	   	dictIds.put(((long)bulgarianInt << 32 | czechInt), Integer.valueOf(-225));
	   	dictIds.put(((long)bulgarianInt << 32 | danishInt), Integer.valueOf(-226));
	   	dictIds.put(((long)bulgarianInt << 32 | finnishInt), Integer.valueOf(-227));
	   	dictIds.put(((long)bulgarianInt << 32 | frenchInt), Integer.valueOf(-228));
	   	dictIds.put(((long)bulgarianInt << 32 | greekInt), Integer.valueOf(-229));
	   	dictIds.put(((long)bulgarianInt << 32 | hindiInt), Integer.valueOf(-230));
	   	dictIds.put(((long)bulgarianInt << 32 | dutchInt), Integer.valueOf(-231));
	   	dictIds.put(((long)bulgarianInt << 32 | japaneseInt), Integer.valueOf(-232));
	   	dictIds.put(((long)bulgarianInt << 32 | chineseInt), Integer.valueOf(-233));
	   	dictIds.put(((long)bulgarianInt << 32 | portugueseInt), Integer.valueOf(-234));
	   	dictIds.put(((long)bulgarianInt << 32 | swedishInt), Integer.valueOf(-235));
	   	dictIds.put(((long)bulgarianInt << 32 | thaiInt), Integer.valueOf(-236));
	   	dictIds.put(((long)bulgarianInt << 32 | turkishInt), Integer.valueOf(-237));
	   	dictIds.put(((long)bulgarianInt << 32 | ukrainianInt), Integer.valueOf(-238));
	   	dictIds.put(((long)bulgarianInt << 32 | hungarianInt), Integer.valueOf(-239));
	   	dictIds.put(((long)bulgarianInt << 32 | vietnameseInt), Integer.valueOf(-240));
	   	dictIds.put(((long)bulgarianInt << 32 | norwegianInt), Integer.valueOf(-241));
	   	dictIds.put(((long)bulgarianInt << 32 | indonesianInt), Integer.valueOf(-242));
	   	dictIds.put(((long)bulgarianInt << 32 | estonianInt), Integer.valueOf(-243));
	   	// Arabic row, 21 entries from -244 to -264. Arabic-Belorussian is 34359738368 + 16 =
	   	// 34359738384. Arabic has a lower id than Belorussian but is still on the left, because it
	   	// is declared earlier.
	   	dictIds.put(((long)arabicInt << 32 | belorussianInt), Integer.valueOf(-244));
	   	dictIds.put(((long)arabicInt << 32 | croatianInt), Integer.valueOf(-245));
	   	dictIds.put(((long)arabicInt << 32 | czechInt), Integer.valueOf(-246));
	   	dictIds.put(((long)arabicInt << 32 | danishInt), Integer.valueOf(-247));
	   	dictIds.put(((long)arabicInt << 32 | finnishInt), Integer.valueOf(-248));
	   	dictIds.put(((long)arabicInt << 32 | frenchInt), Integer.valueOf(-249));
	   	dictIds.put(((long)arabicInt << 32 | greekInt), Integer.valueOf(-250));
	   	dictIds.put(((long)arabicInt << 32 | hindiInt), Integer.valueOf(-251));
	   	dictIds.put(((long)arabicInt << 32 | dutchInt), Integer.valueOf(-252));
	   	dictIds.put(((long)arabicInt << 32 | japaneseInt), Integer.valueOf(-253));
	   	dictIds.put(((long)arabicInt << 32 | chineseInt), Integer.valueOf(-254));
	   	dictIds.put(((long)arabicInt << 32 | portugueseInt), Integer.valueOf(-255));
	   	dictIds.put(((long)arabicInt << 32 | swedishInt), Integer.valueOf(-256));
	   	dictIds.put(((long)arabicInt << 32 | thaiInt), Integer.valueOf(-257));
	   	dictIds.put(((long)arabicInt << 32 | turkishInt), Integer.valueOf(-258));
	   	dictIds.put(((long)arabicInt << 32 | ukrainianInt), Integer.valueOf(-259));
	   	dictIds.put(((long)arabicInt << 32 | hungarianInt), Integer.valueOf(-260));
	   	dictIds.put(((long)arabicInt << 32 | vietnameseInt), Integer.valueOf(-261));
	   	dictIds.put(((long)arabicInt << 32 | norwegianInt), Integer.valueOf(-262));
	   	dictIds.put(((long)arabicInt << 32 | indonesianInt), Integer.valueOf(-263));
	   	dictIds.put(((long)arabicInt << 32 | estonianInt), Integer.valueOf(-264));
	   	// Belorussian row, 20 entries from -265 to -284. Belorussian-Croatian is 68719476736 + 29
	   	// = 68719476765.
	   	dictIds.put(((long)belorussianInt << 32 | croatianInt), Integer.valueOf(-265));
	   	dictIds.put(((long)belorussianInt << 32 | czechInt), Integer.valueOf(-266));
	   	dictIds.put(((long)belorussianInt << 32 | danishInt), Integer.valueOf(-267));
	   	dictIds.put(((long)belorussianInt << 32 | finnishInt), Integer.valueOf(-268));
	   	dictIds.put(((long)belorussianInt << 32 | frenchInt), Integer.valueOf(-269));
	   	dictIds.put(((long)belorussianInt << 32 | greekInt), Integer.valueOf(-270));
	   	dictIds.put(((long)belorussianInt << 32 | hindiInt), Integer.valueOf(-271));
	   	dictIds.put(((long)belorussianInt << 32 | dutchInt), Integer.valueOf(-272));
	   	dictIds.put(((long)belorussianInt << 32 | japaneseInt), Integer.valueOf(-273));
	   	dictIds.put(((long)belorussianInt << 32 | chineseInt), Integer.valueOf(-274));
	   	dictIds.put(((long)belorussianInt << 32 | portugueseInt), Integer.valueOf(-275));
	   	dictIds.put(((long)belorussianInt << 32 | swedishInt), Integer.valueOf(-276));
	   	dictIds.put(((long)belorussianInt << 32 | thaiInt), Integer.valueOf(-277));
	   	dictIds.put(((long)belorussianInt << 32 | turkishInt), Integer.valueOf(-278));
	   	dictIds.put(((long)belorussianInt << 32 | ukrainianInt), Integer.valueOf(-279));
	   	dictIds.put(((long)belorussianInt << 32 | hungarianInt), Integer.valueOf(-280));
	   	dictIds.put(((long)belorussianInt << 32 | vietnameseInt), Integer.valueOf(-281));
	   	dictIds.put(((long)belorussianInt << 32 | norwegianInt), Integer.valueOf(-282));
	   	dictIds.put(((long)belorussianInt << 32 | indonesianInt), Integer.valueOf(-283));
	   	dictIds.put(((long)belorussianInt << 32 | estonianInt), Integer.valueOf(-284));
	   	// Croatian row, 19 entries from -285 to -303. Croatian-Czech is 124554051584 + 30 =
	   	// 124554051614.
	   	dictIds.put(((long)croatianInt << 32 | czechInt), Integer.valueOf(-285));
	   	dictIds.put(((long)croatianInt << 32 | danishInt), Integer.valueOf(-286));
	   	dictIds.put(((long)croatianInt << 32 | finnishInt), Integer.valueOf(-287));
	   	dictIds.put(((long)croatianInt << 32 | frenchInt), Integer.valueOf(-288));
	   	dictIds.put(((long)croatianInt << 32 | greekInt), Integer.valueOf(-289));
	   	dictIds.put(((long)croatianInt << 32 | hindiInt), Integer.valueOf(-290));
	   	dictIds.put(((long)croatianInt << 32 | dutchInt), Integer.valueOf(-291));
	   	dictIds.put(((long)croatianInt << 32 | japaneseInt), Integer.valueOf(-292));
	   	dictIds.put(((long)croatianInt << 32 | chineseInt), Integer.valueOf(-293));
	   	dictIds.put(((long)croatianInt << 32 | portugueseInt), Integer.valueOf(-294));
	   	dictIds.put(((long)croatianInt << 32 | swedishInt), Integer.valueOf(-295));
	   	dictIds.put(((long)croatianInt << 32 | thaiInt), Integer.valueOf(-296));
	   	dictIds.put(((long)croatianInt << 32 | turkishInt), Integer.valueOf(-297));
	   	dictIds.put(((long)croatianInt << 32 | ukrainianInt), Integer.valueOf(-298));
	   	dictIds.put(((long)croatianInt << 32 | hungarianInt), Integer.valueOf(-299));
	   	dictIds.put(((long)croatianInt << 32 | vietnameseInt), Integer.valueOf(-300));
	   	dictIds.put(((long)croatianInt << 32 | norwegianInt), Integer.valueOf(-301));
	   	dictIds.put(((long)croatianInt << 32 | indonesianInt), Integer.valueOf(-302));
	   	dictIds.put(((long)croatianInt << 32 | estonianInt), Integer.valueOf(-303));
	   	// Czech row, 18 entries from -304 to -321. Czech-Danish is 128849018880 + 32 =
	   	// 128849018912.
	   	dictIds.put(((long)czechInt << 32 | danishInt), Integer.valueOf(-304));
	   	dictIds.put(((long)czechInt << 32 | finnishInt), Integer.valueOf(-305));
	   	dictIds.put(((long)czechInt << 32 | frenchInt), Integer.valueOf(-306));
	   	dictIds.put(((long)czechInt << 32 | greekInt), Integer.valueOf(-307));
	   	dictIds.put(((long)czechInt << 32 | hindiInt), Integer.valueOf(-308));
	   	dictIds.put(((long)czechInt << 32 | dutchInt), Integer.valueOf(-309));
	   	dictIds.put(((long)czechInt << 32 | japaneseInt), Integer.valueOf(-310));
	   	dictIds.put(((long)czechInt << 32 | chineseInt), Integer.valueOf(-311));
	   	dictIds.put(((long)czechInt << 32 | portugueseInt), Integer.valueOf(-312));
	   	dictIds.put(((long)czechInt << 32 | swedishInt), Integer.valueOf(-313));
	   	dictIds.put(((long)czechInt << 32 | thaiInt), Integer.valueOf(-314));
	   	dictIds.put(((long)czechInt << 32 | turkishInt), Integer.valueOf(-315));
	   	dictIds.put(((long)czechInt << 32 | ukrainianInt), Integer.valueOf(-316));
	   	dictIds.put(((long)czechInt << 32 | hungarianInt), Integer.valueOf(-317));
	   	dictIds.put(((long)czechInt << 32 | vietnameseInt), Integer.valueOf(-318));
	   	dictIds.put(((long)czechInt << 32 | norwegianInt), Integer.valueOf(-319));
	   	dictIds.put(((long)czechInt << 32 | indonesianInt), Integer.valueOf(-320));
	   	dictIds.put(((long)czechInt << 32 | estonianInt), Integer.valueOf(-321));
	   	// Danish row, 17 entries from -322 to -338. Danish-Finnish is 137438953472 + 40 =
	   	// 137438953512.
	   	dictIds.put(((long)danishInt << 32 | finnishInt), Integer.valueOf(-322));
	   	dictIds.put(((long)danishInt << 32 | frenchInt), Integer.valueOf(-323));
	   	dictIds.put(((long)danishInt << 32 | greekInt), Integer.valueOf(-324));
	   	dictIds.put(((long)danishInt << 32 | hindiInt), Integer.valueOf(-325));
	   	dictIds.put(((long)danishInt << 32 | dutchInt), Integer.valueOf(-326));
	   	dictIds.put(((long)danishInt << 32 | japaneseInt), Integer.valueOf(-327));
	   	dictIds.put(((long)danishInt << 32 | chineseInt), Integer.valueOf(-328));
	   	dictIds.put(((long)danishInt << 32 | portugueseInt), Integer.valueOf(-329));
	   	dictIds.put(((long)danishInt << 32 | swedishInt), Integer.valueOf(-330));
	   	dictIds.put(((long)danishInt << 32 | thaiInt), Integer.valueOf(-331));
	   	dictIds.put(((long)danishInt << 32 | turkishInt), Integer.valueOf(-332));
	   	dictIds.put(((long)danishInt << 32 | ukrainianInt), Integer.valueOf(-333));
	   	dictIds.put(((long)danishInt << 32 | hungarianInt), Integer.valueOf(-334));
	   	dictIds.put(((long)danishInt << 32 | vietnameseInt), Integer.valueOf(-335));
	   	dictIds.put(((long)danishInt << 32 | norwegianInt), Integer.valueOf(-336));
	   	dictIds.put(((long)danishInt << 32 | indonesianInt), Integer.valueOf(-337));
	   	dictIds.put(((long)danishInt << 32 | estonianInt), Integer.valueOf(-338));
	   	// Finnish row, 16 entries from -339 to -354. Finnish-French is 171798691840 + 42 =
	   	// 171798691882.
	   	dictIds.put(((long)finnishInt << 32 | frenchInt), Integer.valueOf(-339));
	   	dictIds.put(((long)finnishInt << 32 | greekInt), Integer.valueOf(-340));
	   	dictIds.put(((long)finnishInt << 32 | hindiInt), Integer.valueOf(-341));
	   	dictIds.put(((long)finnishInt << 32 | dutchInt), Integer.valueOf(-342));
	   	dictIds.put(((long)finnishInt << 32 | japaneseInt), Integer.valueOf(-343));
	   	dictIds.put(((long)finnishInt << 32 | chineseInt), Integer.valueOf(-344));
	   	dictIds.put(((long)finnishInt << 32 | portugueseInt), Integer.valueOf(-345));
	   	dictIds.put(((long)finnishInt << 32 | swedishInt), Integer.valueOf(-346));
	   	dictIds.put(((long)finnishInt << 32 | thaiInt), Integer.valueOf(-347));
	   	dictIds.put(((long)finnishInt << 32 | turkishInt), Integer.valueOf(-348));
	   	dictIds.put(((long)finnishInt << 32 | ukrainianInt), Integer.valueOf(-349));
	   	dictIds.put(((long)finnishInt << 32 | hungarianInt), Integer.valueOf(-350));
	   	dictIds.put(((long)finnishInt << 32 | vietnameseInt), Integer.valueOf(-351));
	   	dictIds.put(((long)finnishInt << 32 | norwegianInt), Integer.valueOf(-352));
	   	dictIds.put(((long)finnishInt << 32 | indonesianInt), Integer.valueOf(-353));
	   	dictIds.put(((long)finnishInt << 32 | estonianInt), Integer.valueOf(-354));
	   	// French row, 15 entries from -355 to -369. French-Greek is 180388626432 + 52 =
	   	// 180388626484.
	   	dictIds.put(((long)frenchInt << 32 | greekInt), Integer.valueOf(-355));
	   	dictIds.put(((long)frenchInt << 32 | hindiInt), Integer.valueOf(-356));
	   	dictIds.put(((long)frenchInt << 32 | dutchInt), Integer.valueOf(-357));
	   	dictIds.put(((long)frenchInt << 32 | japaneseInt), Integer.valueOf(-358));
	   	dictIds.put(((long)frenchInt << 32 | chineseInt), Integer.valueOf(-359));
	   	dictIds.put(((long)frenchInt << 32 | portugueseInt), Integer.valueOf(-360));
	   	dictIds.put(((long)frenchInt << 32 | swedishInt), Integer.valueOf(-361));
	   	dictIds.put(((long)frenchInt << 32 | thaiInt), Integer.valueOf(-362));
	   	dictIds.put(((long)frenchInt << 32 | turkishInt), Integer.valueOf(-363));
	   	dictIds.put(((long)frenchInt << 32 | ukrainianInt), Integer.valueOf(-364));
	   	dictIds.put(((long)frenchInt << 32 | hungarianInt), Integer.valueOf(-365));
	   	dictIds.put(((long)frenchInt << 32 | vietnameseInt), Integer.valueOf(-366));
	   	dictIds.put(((long)frenchInt << 32 | norwegianInt), Integer.valueOf(-367));
	   	dictIds.put(((long)frenchInt << 32 | indonesianInt), Integer.valueOf(-368));
	   	dictIds.put(((long)frenchInt << 32 | estonianInt), Integer.valueOf(-369));
	   	// Greek row, 14 entries from -370 to -383. Greek-Hindi is 223338299392 + 59 =
	   	// 223338299451.
	   	dictIds.put(((long)greekInt << 32 | hindiInt), Integer.valueOf(-370));
	   	dictIds.put(((long)greekInt << 32 | dutchInt), Integer.valueOf(-371));
	   	dictIds.put(((long)greekInt << 32 | japaneseInt), Integer.valueOf(-372));
	   	dictIds.put(((long)greekInt << 32 | chineseInt), Integer.valueOf(-373));
	   	dictIds.put(((long)greekInt << 32 | portugueseInt), Integer.valueOf(-374));
	   	dictIds.put(((long)greekInt << 32 | swedishInt), Integer.valueOf(-375));
	   	dictIds.put(((long)greekInt << 32 | thaiInt), Integer.valueOf(-376));
	   	dictIds.put(((long)greekInt << 32 | turkishInt), Integer.valueOf(-377));
	   	dictIds.put(((long)greekInt << 32 | ukrainianInt), Integer.valueOf(-378));
	   	dictIds.put(((long)greekInt << 32 | hungarianInt), Integer.valueOf(-379));
	   	dictIds.put(((long)greekInt << 32 | vietnameseInt), Integer.valueOf(-380));
	   	dictIds.put(((long)greekInt << 32 | norwegianInt), Integer.valueOf(-381));
	   	dictIds.put(((long)greekInt << 32 | indonesianInt), Integer.valueOf(-382));
	   	dictIds.put(((long)greekInt << 32 | estonianInt), Integer.valueOf(-383));
	   	// Hindi row, 13 entries from -384 to -396. Hindi-Dutch is 253403070464 + 36 =
	   	// 253403070500. Dutch has the lower id but is on the right, again by declaration order.
	   	dictIds.put(((long)hindiInt << 32 | dutchInt), Integer.valueOf(-384));
	   	dictIds.put(((long)hindiInt << 32 | japaneseInt), Integer.valueOf(-385));
	   	dictIds.put(((long)hindiInt << 32 | chineseInt), Integer.valueOf(-386));
	   	dictIds.put(((long)hindiInt << 32 | portugueseInt), Integer.valueOf(-387));
	   	dictIds.put(((long)hindiInt << 32 | swedishInt), Integer.valueOf(-388));
	   	dictIds.put(((long)hindiInt << 32 | thaiInt), Integer.valueOf(-389));
	   	dictIds.put(((long)hindiInt << 32 | turkishInt), Integer.valueOf(-390));
	   	dictIds.put(((long)hindiInt << 32 | ukrainianInt), Integer.valueOf(-391));
	   	dictIds.put(((long)hindiInt << 32 | hungarianInt), Integer.valueOf(-392));
	   	dictIds.put(((long)hindiInt << 32 | vietnameseInt), Integer.valueOf(-393));
	   	dictIds.put(((long)hindiInt << 32 | norwegianInt), Integer.valueOf(-394));
	   	dictIds.put(((long)hindiInt << 32 | indonesianInt), Integer.valueOf(-395));
	   	dictIds.put(((long)hindiInt << 32 | estonianInt), Integer.valueOf(-396));
	   	// Dutch row, 12 entries from -397 to -408. Dutch-Japanese is 154618822656 + 71 =
	   	// 154618822727.
	   	dictIds.put(((long)dutchInt << 32 | japaneseInt), Integer.valueOf(-397));
	   	dictIds.put(((long)dutchInt << 32 | chineseInt), Integer.valueOf(-398));
	   	dictIds.put(((long)dutchInt << 32 | portugueseInt), Integer.valueOf(-399));
	   	dictIds.put(((long)dutchInt << 32 | swedishInt), Integer.valueOf(-400));
	   	dictIds.put(((long)dutchInt << 32 | thaiInt), Integer.valueOf(-401));
	   	dictIds.put(((long)dutchInt << 32 | turkishInt), Integer.valueOf(-402));
	   	dictIds.put(((long)dutchInt << 32 | ukrainianInt), Integer.valueOf(-403));
	   	dictIds.put(((long)dutchInt << 32 | hungarianInt), Integer.valueOf(-404));
	   	dictIds.put(((long)dutchInt << 32 | vietnameseInt), Integer.valueOf(-405));
	   	dictIds.put(((long)dutchInt << 32 | norwegianInt), Integer.valueOf(-406));
	   	dictIds.put(((long)dutchInt << 32 | indonesianInt), Integer.valueOf(-407));
	   	dictIds.put(((long)dutchInt << 32 | estonianInt), Integer.valueOf(-408));
	   	// Japanese row, 11 entries from -409 to -419. Japanese-Chinese is 304942678016 + 99 =
	   	// 304942678115.
	   	dictIds.put(((long)japaneseInt << 32 | chineseInt), Integer.valueOf(-409));
	   	dictIds.put(((long)japaneseInt << 32 | portugueseInt), Integer.valueOf(-410));
	   	dictIds.put(((long)japaneseInt << 32 | swedishInt), Integer.valueOf(-411));
	   	dictIds.put(((long)japaneseInt << 32 | thaiInt), Integer.valueOf(-412));
	   	dictIds.put(((long)japaneseInt << 32 | turkishInt), Integer.valueOf(-413));
	   	dictIds.put(((long)japaneseInt << 32 | ukrainianInt), Integer.valueOf(-414));
	   	dictIds.put(((long)japaneseInt << 32 | hungarianInt), Integer.valueOf(-415));
	   	dictIds.put(((long)japaneseInt << 32 | vietnameseInt), Integer.valueOf(-416));
	   	dictIds.put(((long)japaneseInt << 32 | norwegianInt), Integer.valueOf(-417));
	   	dictIds.put(((long)japaneseInt << 32 | indonesianInt), Integer.valueOf(-418));
	   	dictIds.put(((long)japaneseInt << 32 | estonianInt), Integer.valueOf(-419));
	   	// Chinese row, 10 entries from -420 to -429. Chinese-Portuguese is 425201762304 + 124 =
	   	// 425201762428.
	   	dictIds.put(((long)chineseInt << 32 | portugueseInt), Integer.valueOf(-420));
	   	dictIds.put(((long)chineseInt << 32 | swedishInt), Integer.valueOf(-421));
	   	dictIds.put(((long)chineseInt << 32 | thaiInt), Integer.valueOf(-422));
	   	dictIds.put(((long)chineseInt << 32 | turkishInt), Integer.valueOf(-423));
	   	dictIds.put(((long)chineseInt << 32 | ukrainianInt), Integer.valueOf(-424));
	   	dictIds.put(((long)chineseInt << 32 | hungarianInt), Integer.valueOf(-425));
	   	dictIds.put(((long)chineseInt << 32 | vietnameseInt), Integer.valueOf(-426));
	   	dictIds.put(((long)chineseInt << 32 | norwegianInt), Integer.valueOf(-427));
	   	dictIds.put(((long)chineseInt << 32 | indonesianInt), Integer.valueOf(-428));
	   	dictIds.put(((long)chineseInt << 32 | estonianInt), Integer.valueOf(-429));
	   	// Portuguese row, 9 entries from -430 to -438. Portuguese-Swedish is 532575944704 + 142 =
	   	// 532575944846.
	   	dictIds.put(((long)portugueseInt << 32 | swedishInt), Integer.valueOf(-430));
	   	dictIds.put(((long)portugueseInt << 32 | thaiInt), Integer.valueOf(-431));
	   	dictIds.put(((long)portugueseInt << 32 | turkishInt), Integer.valueOf(-432));
	   	dictIds.put(((long)portugueseInt << 32 | ukrainianInt), Integer.valueOf(-433));
	   	dictIds.put(((long)portugueseInt << 32 | hungarianInt), Integer.valueOf(-434));
	   	dictIds.put(((long)portugueseInt << 32 | vietnameseInt), Integer.valueOf(-435));
	   	dictIds.put(((long)portugueseInt << 32 | norwegianInt), Integer.valueOf(-436));
	   	dictIds.put(((long)portugueseInt << 32 | indonesianInt), Integer.valueOf(-437));
	   	dictIds.put(((long)portugueseInt << 32 | estonianInt), Integer.valueOf(-438));
	   	// Swedish row, 8 entries from -439 to -446. Swedish-Thai is 609885356032 + 171 =
	   	// 609885356203.
	   	dictIds.put(((long)swedishInt << 32 | thaiInt), Integer.valueOf(-439));
	   	dictIds.put(((long)swedishInt << 32 | turkishInt), Integer.valueOf(-440));
	   	dictIds.put(((long)swedishInt << 32 | ukrainianInt), Integer.valueOf(-441));
	   	dictIds.put(((long)swedishInt << 32 | hungarianInt), Integer.valueOf(-442));
	   	dictIds.put(((long)swedishInt << 32 | vietnameseInt), Integer.valueOf(-443));
	   	dictIds.put(((long)swedishInt << 32 | norwegianInt), Integer.valueOf(-444));
	   	dictIds.put(((long)swedishInt << 32 | indonesianInt), Integer.valueOf(-445));
	   	dictIds.put(((long)swedishInt << 32 | estonianInt), Integer.valueOf(-446));
	   	// Thai row, 7 entries from -447 to -453. Thai-Turkish is 734439407616 + 156 =
	   	// 734439407772. A request for Turkish to Thai therefore goes through the reversed retry
	   	// and sets TranslateDirection.
	   	dictIds.put(((long)thaiInt << 32 | turkishInt), Integer.valueOf(-447));
	   	dictIds.put(((long)thaiInt << 32 | ukrainianInt), Integer.valueOf(-448));
	   	dictIds.put(((long)thaiInt << 32 | hungarianInt), Integer.valueOf(-449));
	   	dictIds.put(((long)thaiInt << 32 | vietnameseInt), Integer.valueOf(-450));
	   	dictIds.put(((long)thaiInt << 32 | norwegianInt), Integer.valueOf(-451));
	   	dictIds.put(((long)thaiInt << 32 | indonesianInt), Integer.valueOf(-452));
	   	dictIds.put(((long)thaiInt << 32 | estonianInt), Integer.valueOf(-453));
	   	// Turkish row, 6 entries from -454 to -459. Turkish-Ukrainian is 670014898176 + 158 =
	   	// 670014898334.
	   	dictIds.put(((long)turkishInt << 32 | ukrainianInt), Integer.valueOf(-454));
	   	dictIds.put(((long)turkishInt << 32 | hungarianInt), Integer.valueOf(-455));
	   	dictIds.put(((long)turkishInt << 32 | vietnameseInt), Integer.valueOf(-456));
	   	dictIds.put(((long)turkishInt << 32 | norwegianInt), Integer.valueOf(-457));
	   	dictIds.put(((long)turkishInt << 32 | indonesianInt), Integer.valueOf(-458));
	   	dictIds.put(((long)turkishInt << 32 | estonianInt), Integer.valueOf(-459));
	   	// Ukrainian row, 5 entries from -460 to -464. Ukrainian-Hungarian is 678604832768 + 62 =
	   	// 678604832830.
	   	dictIds.put(((long)ukrainianInt << 32 | hungarianInt), Integer.valueOf(-460));
	   	dictIds.put(((long)ukrainianInt << 32 | vietnameseInt), Integer.valueOf(-461));
	   	dictIds.put(((long)ukrainianInt << 32 | norwegianInt), Integer.valueOf(-462));
	   	dictIds.put(((long)ukrainianInt << 32 | indonesianInt), Integer.valueOf(-463));
	   	dictIds.put(((long)ukrainianInt << 32 | estonianInt), Integer.valueOf(-464));
	   	// Hungarian row, 4 entries from -465 to -468. Hungarian-Vietnamese is 266287972352 + 161 =
	   	// 266287972513.
	   	dictIds.put(((long)hungarianInt << 32 | vietnameseInt), Integer.valueOf(-465));
	   	dictIds.put(((long)hungarianInt << 32 | norwegianInt), Integer.valueOf(-466));
	   	dictIds.put(((long)hungarianInt << 32 | indonesianInt), Integer.valueOf(-467));
	   	dictIds.put(((long)hungarianInt << 32 | estonianInt), Integer.valueOf(-468));
	   	// Vietnamese row, 3 entries from -469 to -471. Vietnamese-Norwegian is 691489734656 + 116
	   	// = 691489734772.
	   	dictIds.put(((long)vietnameseInt << 32 | norwegianInt), Integer.valueOf(-469));
	   	dictIds.put(((long)vietnameseInt << 32 | indonesianInt), Integer.valueOf(-470));
	   	dictIds.put(((long)vietnameseInt << 32 | estonianInt), Integer.valueOf(-471));
	   	// Norwegian row, 2 entries, -472 and -473. Norwegian-Indonesian is 498216206336 + 68 =
	   	// 498216206404.
	   	dictIds.put(((long)norwegianInt << 32 | indonesianInt), Integer.valueOf(-472));
	   	dictIds.put(((long)norwegianInt << 32 | estonianInt), Integer.valueOf(-473));
	   	// Last pair, -474, key 292057776128 + 170 = 292057776298. Together with the 31 English
	   	// entries this gives 31 + 465 = 496 keys, which is 32 languages taken two at a time, one
	   	// direction each.
	   	dictIds.put(((long)indonesianInt << 32 | estonianInt), Integer.valueOf(-474));
	}
	/**
	 * Returns the dictIds value for the pair that was found or installed, such as 661 for
	 * English-Polish or -10 for Polish-Italian. Up to three chooseLanguage lookups run between one
	 * open and one close of the adapters.
	 */
	public long install(int leftLangId, int rightLangId, Context context) {
		// Both adapters must be open before chooseLanguage runs, because it may call
		// isDictInstalled, addDictionary and addWord.
		dictDbAdapter.open();
		pairsDbAdapter.open();
		
		// The pair is tried exactly as requested first. A result of -1 means the ordered key is
		// absent or a word list is missing.
		long generatedDictId = chooseLanguage(leftLangId, rightLangId);
		if (generatedDictId == -1) {
			// The languages are retried swapped, because dictIds stores each pair in one direction
			// only. Example: Polish (2) to English (1) misses key 2L << 32 | 1, then finds 1L <<
			// 32 | 2 and returns 661, and the dictionary is installed with English as its left
			// language.
			generatedDictId = chooseLanguage(rightLangId, leftLangId);
			// After a swapped success, the caller's direction is opposite to the stored one, so
			// "1" is written under TranslateDirection using commit, which writes synchronously. If
			// neither order exists, ids 1 and 3 (englishInt and spanishInt) are installed instead.
			// An identical pair such as (5, 5) therefore yields 716, and this fallback leaves the
			// preference untouched.
			if (generatedDictId != -1)
				sharedPreferences.edit().putString("TranslateDirection", "1").commit();
			else
				generatedDictId = chooseLanguage(1, 3); // english and spanish
		}
		
		// The adapters are closed in the reverse order of opening, after every lookup and word
		// insert has finished.
		pairsDbAdapter.close();
		dictDbAdapter.close();
		return generatedDictId;
	}
	
	/**
	 * 
	 * @param leftLangId
	 * @param rightLangId
	 * @return the dictionary id of the language pair, or -1 if there is none
	 */
	private long chooseLanguage(int leftLangId, int rightLangId) {
		// -1 signals "not found" to install. It cannot be confused with a table value, because
		// dictIds holds no -1: the negatives start at -10.
		long result = -1;
		// The key expression must match the one used to fill dictIds.
		// The order of leftLangId and rightLangId matters, because only one direction of each pair
		// is stored.
		if (dictIds.containsKey((long) leftLangId << 32 | rightLangId) && // Has to be present at all - sanity check
			(dicts.containsKey(leftLangId) && (dicts.containsKey(rightLangId)))) { // Has to have data - other sanity check
			// The lookup cannot unbox a null here, because containsKey above confirmed the key and
			// every put stores a non-null Integer.
			int dictId = dictIds.get((long) leftLangId << 32 | rightLangId);
			// These three debug lines record the resolved pair and its table id under the class
			// name as tag. They run only when a pair is found, including pairs that are already
			// installed.
			Log.d(StarterDictionaryPack1.class.getName(), "left language -> " +
					Integer.toString(leftLangId));
			Log.d(StarterDictionaryPack1.class.getName(), "right language -> " +
					Integer.toString(rightLangId));
			Log.d(StarterDictionaryPack1.class.getName(), "dictionary id -> " +
					Integer.toString(dictId));
			// If isDictInstalled reports the table id, no dictionary record or words are added.
			// The same id is still returned below, so repeated installs of one pair give the same
			// result without duplicating words.
			if (!dictDbAdapter.isDictInstalled(dictId)) {
				// addDictionary gets the name, an empty second string, the table id, both language
				// ids and the word count 37. Its return value, not the table id, is what the word
				// rows are attached to.
				long realDictId = dictDbAdapter.addDictionary(STARTER_DICT+" "+
						langNames.get(leftLangId) + "-" + langNames.get(rightLangId),
						"",
						dictId,
						leftLangId,
						rightLangId,
						NUM_OF_WORDS_IN_DICT);
				// The arrays are passed in the same left and right order as the language ids given
				// to addDictionary, so each stored word sits on the side matching its language.
				addWordsToDb(realDictId, dicts.get(leftLangId), dicts.get(rightLangId));
			}
			// The table id is returned whether the dictionary was added just now or on an earlier
			// call.
			result = dictId;
		}
		return result;
	}
	
	/**
	 * Writes one pair per index, leftLang[i] with rightLang[i], for i from 0 to 36. The shared
	 * index is what links two words as translations. Nothing here skips duplicates; the
	 * isDictInstalled check in chooseLanguage is what prevents a second run from repeating the
	 * words.
	 */
	private void addWordsToDb (long dictId, String[] leftLang, String[] rightLang) {
		for (int i = 0; i < NUM_OF_WORDS_IN_DICT; i++) {
			// dictId is the value returned by addDictionary, so the words attach to the record
			// created just before.
			pairsDbAdapter.addWord(dictId, leftLang[i], rightLang[i]);
		}
	}
}
