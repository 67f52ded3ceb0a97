/*
 * Labels a pending word change as add, update or delete with fixed integers.
 */
package koala.core.dictionaries.editor;

public enum WordSynchronizationAction {
	ADD(0), 
	UPDATE(1),
	DELETE(2);
	
	private int value;
	private WordSynchronizationAction(int value) {
		this.value = value;
	}
	
	public int getValue() {
		return value;
	}
}
