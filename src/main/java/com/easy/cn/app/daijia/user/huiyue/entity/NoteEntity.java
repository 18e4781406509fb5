/*
 * Holder for one comm page record: five string fields, each with a getter and setter and no
 * checks. It also has public key-name constants that no code in this class reads.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

public class NoteEntity {

	/**
	 * These key strings are public so other code can look up each value by one shared name.
	 * Nothing in this class ties a constant to a field.
	 */
	public static final String ADDRESSID = "AddressId";

	public static final String COMMPAGEID = "CommPageID";
	public static final String COMMPAGECODE = "CommPageCode";
	public static final String COMMPAGECONTENT = "PriceContent";
	public static final String PRICE = "Price";

	public static final String COMMPAGEORDER = "CommPageOrder";

	/**
	 * This field name starts with a capital letter, so the setter can assign to it without
	 * "this.".
	 */
	private String AddressId;
	private String commPageID;
	private String commPageCode;

	private String commPageContent;
	private String commPageOrder;

	public String getAddressId() {
		return AddressId;
	}

	public void setAddressId(String addressId) {
		AddressId = addressId;
	}

	public String getCommPageID() {
		return commPageID;
	}

	public void setCommPageID(String commPageID) {
		this.commPageID = commPageID;
	}

	public String getCommPageCode() {
		return commPageCode;
	}

	public void setCommPageCode(String commPageCode) {
		this.commPageCode = commPageCode;
	}

	public String getCommPageContent() {
		return commPageContent;
	}

	public void setCommPageContent(String commPageContent) {
		this.commPageContent = commPageContent;
	}

	public String getCommPageOrder() {
		return commPageOrder;
	}

	public void setCommPageOrder(String commPageOrder) {
		this.commPageOrder = commPageOrder;
	}

}
