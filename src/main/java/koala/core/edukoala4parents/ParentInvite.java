/*
 * Holds one invite: its server web id, the sender's name and a mutable status. InviteListAdapter
 * changes the status when the user picks a radio button, and GoalsLauncherHelper looks for UNKNOWN
 * entries.
 */
package koala.core.edukoala4parents;

public class ParentInvite {
	
	public enum ParentInviteStatus {
		/**
		 * Each status carries an int code returned by getValue: UNKNOWN 0, ACCEPTED 1, DECLINED 2.
		 */
		UNKNOWN(0),
		ACCEPTED(1),
		DECLINED(2);
		
		private int value;
		private ParentInviteStatus(int value) {
	        this.value = value;
	    }
	    public int getValue() {
	        return value;
	    }
	}
	
	private long webId;
	private String parentName;	
	private ParentInviteStatus parentInviteStatus;
	
	public ParentInvite(long webId, String parentName, ParentInviteStatus parentInviteStatus) {		
		this.webId = webId;
		this.parentName = parentName;
		this.parentInviteStatus =parentInviteStatus;
	}
	public long getWebId() {
		return webId;
	}
	public void setWebId(long webId) {
		this.webId = webId;
	}
	public String getParentName() {
		return parentName;
	}
	public void setParentName(String parentName) {
		this.parentName = parentName;
	}
	public ParentInviteStatus getParentInviteStatus() {
		return parentInviteStatus;
	}
	public void setParentInviteStatus(ParentInviteStatus parentInviteStatus) {
		this.parentInviteStatus = parentInviteStatus;
	}
}
