/*
 * Empty class with no state; its constructor does nothing.
 */
package koala.core.communication;

public class TaskOnAsync {
	
	public TaskOnAsync() {
	}
}
