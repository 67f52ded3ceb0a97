/*
 * Writes an aapt values/public.xml that pins resource ids to those of a given R.java. readR
 * collects each resource type's field names and decimal ids from R.java, in file order. readRes
 * collects the names that the res tree really defines, keyed by their R field name. main joins the
 * two maps and emits one public line for each R field whose name is defined. Every R field of type
 * "id" is emitted and is first declared with an item line.
 */
import java.io.File;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Build step: pins the ids that aapt gives the resources in src/main/res to the values of the
 * first commit's R.java, by writing a values/public.xml. Every id of R.java is declared; any other
 * resource only where src/main/res defines it (aapt refuses a public name that nothing defines).
 * Usage: java build/PublicIds.java R.java resDir out/values/public.xml
 */
public class PublicIds {

	/**
	 * Group 1 is the tag and group 2 is its attributes. The longer alternatives must come first:
	 * "string" also satisfies \b before the '-' of "<string-array", so it would win if it were
	 * tried first.
	 */
	private static final Pattern VALUE = Pattern.compile("<(string-array|integer-array|string|color|dimen|plurals|style|attr|integer|bool|array|item|declare-styleable)\\b([^>]*)>");
	private static final Pattern NAME = Pattern.compile("\\bname=\"([^\"]+)\"");
	private static final Pattern TYPE = Pattern.compile("\\btype=\"([^\"]+)\"");

	public static void main(String[] args) throws Exception {
		Map<String, Map<String, String>> ids = readR(new File(args[0]));
		Map<String, Map<String, String>> defined = readRes(new File(args[1]));
		StringBuilder out = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<resources>\n");
		for (Map.Entry<String, Map<String, String>> type : ids.entrySet()) {
			String t = type.getKey();
			// If the res tree defines nothing of this type, the empty map makes every non-id field
			// of the type fall through to continue.
			Map<String, String> names = defined.getOrDefault(t, Map.of());
			for (Map.Entry<String, String> e : type.getValue().entrySet()) {
				String name = e.getKey();
				// The item line declares the id name, so aapt accepts the public line that follows
				// even when only a layout creates the id.
				if (t.equals("id")) {
					out.append("  <item type=\"id\" name=\"").append(name).append("\"/>\n");
				} else if (names.containsKey(name)) {
					// This switches to the real resource name, for example the R field Theme_Dark
					// is written as the style Theme.Dark.
					name = names.get(name);
				} else {
					continue;
				}
				// The id goes from decimal to hex, for example 2130837504 is written as
				// 0x7f020000; a negative id becomes its two's-complement form.
				out.append("  <public type=\"").append(t).append("\" name=\"").append(name)
						.append("\" id=\"0x").append(Integer.toHexString(Integer.parseInt(e.getValue()))).append("\"/>\n");
			}
		}
		out.append("</resources>\n");
		File target = new File(args[2]);
		target.getParentFile().mkdirs();
		Files.writeString(target.toPath(), out.toString());
	}

	/** type -> (R name -> decimal id), leaving out styleable arrays. */
	private static Map<String, Map<String, String>> readR(File r) throws Exception {
		Map<String, Map<String, String>> ids = new LinkedHashMap<>();
		Pattern cls = Pattern.compile("public static final class (\\w+)");
		// A field only counts when its whole declaration sits on one line.
		Pattern field = Pattern.compile("public static final int (\\w+) = (-?\\d+);");
		String type = null;
		for (String line : Files.readAllLines(r.toPath())) {
			Matcher m = cls.matcher(line);
			if (m.find()) {
				type = m.group(1);
				continue;
			}
			m = field.matcher(line);
			// Fields that come before the first class line are dropped. Styleable ints are
			// attribute indexes, not resource ids, so they are left out.
			if (m.find() && type != null && !type.equals("styleable")) {
				ids.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(m.group(1), m.group(2));
			}
		}
		return ids;
	}

	/** type -> (R name -> resource name) of what the res tree defines. */
	private static Map<String, Map<String, String>> readRes(File res) throws Exception {
		Map<String, Map<String, String>> defined = new LinkedHashMap<>();
		// listFiles gives null when res is not a directory, and then only R's ids get entries.
		File[] dirs = res.listFiles();
		if (dirs == null) {
			return defined;
		}
		for (File dir : dirs) {
			// The qualifiers are cut off, for example drawable-hdpi becomes drawable and values-en
			// becomes values.
			String type = dir.getName().split("-")[0];
			File[] files = dir.listFiles();
			if (files == null) {
				continue;
			}
			for (File f : files) {
				if (!type.equals("values")) {
					// Everything from the first dot on is removed, so icon.9.png is recorded as
					// icon.
					String name = f.getName().replaceFirst("\\..*$", "");
					defined.computeIfAbsent(type, k -> new LinkedHashMap<>()).put(name, name);
					continue;
				}
				Matcher m = VALUE.matcher(Files.readString(f.toPath()));
				while (m.find()) {
					String tag = m.group(1);
					Matcher n = NAME.matcher(m.group(2));
					if (!n.find() || tag.equals("declare-styleable")) {
						continue;
					}
					String t = tag.endsWith("array") ? "array" : tag;
					// An item gets its type from its type attribute. Items without one, such as
					// the entries of a style, are skipped.
					if (tag.equals("item")) {
						Matcher ty = TYPE.matcher(m.group(2));
						if (!ty.find()) {
							continue;
						}
						t = ty.group(1);
					}
					// A platform attribute named with the android: prefix is not this app's own
					// resource.
					if (t.equals("attr") && n.group(1).startsWith("android:")) {
						continue;
					}
					// The key is the R field form, with dots turned into underscores, and the
					// value keeps the original name.
					defined.computeIfAbsent(t, k -> new LinkedHashMap<>()).put(n.group(1).replace('.', '_'), n.group(1));
				}
			}
		}
		return defined;
	}
}
