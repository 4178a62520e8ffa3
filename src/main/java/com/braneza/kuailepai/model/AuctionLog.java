package com.braneza.kuailepai.model;

/** One bid of an auction's log. */
public class AuctionLog {
	public String user_name;
	public String bid_price;
	public String bid_time;
}
