package koala.core.data.dictionary;

/**
 * A dictionary category: server id, name and, in the catalogue, the number of dictionaries in it.
 */
public class DictionaryCategory {

	private long id;
	private String name;
	/**
	 * Fixed at construction; there is no setter.
	 */
	private int dictCount;

	public DictionaryCategory(long id, String name) {
		// The count is 0 when the category does not come from the catalogue.
		this(id, name, 0);
	}

	public DictionaryCategory(long id, String name, int dictCount) {
		this.id = id;
		this.name = name;
		this.dictCount = dictCount;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getDictCount() {
		return dictCount;
	}
}
