/*
 * Holds a user's basic identity: a String user id, a username, a mobile PIN string, and flags for
 * anonymous use and email binding.
 */
package com.fz.frxs.bean;

import java.io.Serializable;

public class UserInfo implements Serializable {
    /**
     * A fixed serialVersionUID lets saved instances be read back while the fields still match.
     */
    private static final long serialVersionUID = 1748814981472309664L;
    private String UserId;
    private String Username;
    private String MobilePIN;
    private boolean IsAnonymous;
    private boolean IsBindEmail;
    
	public String getUserId() {
		return UserId;
	}
	public void setUserId(String userId) {
		UserId = userId;
	}
	public String getUsername() {
		return Username;
	}
	public void setUsername(String username) {
		Username = username;
	}
	public String getMobilePIN() {
		return MobilePIN;
	}
	public void setMobilePIN(String mobilePIN) {
		MobilePIN = mobilePIN;
	}
	/**
	 * The boolean getters keep the field names, giving isIsAnonymous and isIsBindEmail.
	 */
	public boolean isIsAnonymous() {
		return IsAnonymous;
	}
	public void setIsAnonymous(boolean isAnonymous) {
		IsAnonymous = isAnonymous;
	}
	public boolean isIsBindEmail() {
		return IsBindEmail;
	}
	public void setIsBindEmail(boolean isBindEmail) {
		IsBindEmail = isBindEmail;
	}
	
}
