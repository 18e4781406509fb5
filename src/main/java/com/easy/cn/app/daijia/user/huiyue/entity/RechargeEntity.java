/*
 * Result entity for one recharge record: card number, date and amount, all kept as plain strings.
 * It is built with the three-argument constructor or filled through its setters after the
 * no-argument one.
 */
package com.easy.cn.app.daijia.user.huiyue.entity;

import com.easy.cn.app.daijia.user.huiyue.net.BaseResultEntity;

public class RechargeEntity extends BaseResultEntity<RechargeEntity>
{
	private static final long serialVersionUID = -1260574003861488963L;
	/**
	 * Public key names for the three values. This class never reads them itself.
	 */
	public static final String RECHARGENUMBER = "CardNumber";
	public static final String RECHARGEDATE = "RechargeDate";
	public static final String RECHARGEMONEY = "Price";
	
	private String rechargeNumber;
	private String rechargeDate;
	private String rechargeMoney;
	
	/**
	 * Stores the arguments as given. A date or amount that cannot be parsed is still accepted,
	 * because nothing here parses it.
	 */
	public RechargeEntity(String rechargeNumber,String rechargeDate,String rechargeMoney)
	{
		this.rechargeNumber = rechargeNumber;
		this.rechargeDate = rechargeDate;
		this.rechargeMoney = rechargeMoney;
	}
	
	/**
	 * Leaves all three fields null until the setters are called.
	 */
	public RechargeEntity(){}

	public String getRechargeNumber() 
	{
		return rechargeNumber;
	}

	public void setRechargeNumber(String rechargeNumber) 
	{
		this.rechargeNumber = rechargeNumber;
	}

	public String getRechargeDate()
	{
		return rechargeDate;
	}

	public void setRechargeDate(String rechargeDate) 
	{
		this.rechargeDate = rechargeDate;
	}

	public String getRechargeMoney()
	{
		return rechargeMoney;
	}

	public void setRechargeMoney(String rechargeMoney)
	{
		this.rechargeMoney = rechargeMoney;
	}
	
}
