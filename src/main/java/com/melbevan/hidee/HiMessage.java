/*
 * Plain holder for one message's ids, text and time, as stored by saveMessage.
 */
package com.melbevan.hidee;

import java.util.Date;

public class HiMessage {

	
	public String messageId;
	
	public String fbId;
	
	public String message;
	
	public Date timeStamp;
	
}
