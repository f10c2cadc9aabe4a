/*
 * Holds six independent int ticket amounts, each with a plain getter and setter and no checks, so
 * negative values are accepted and unset amounts read as 0.
 */
package com.ixletor.legion.money.web.vo;

/**
 * 票数购买信息类
 */
public class TicketAmountVO {
	/**
	 * The numeric suffixes 1 to 6 are all that tells the slots apart; nothing here maps a suffix
	 * to a kind of ticket.
	 */
	private int ticketAmount1;
	private int ticketAmount2;
	private int ticketAmount3;
	private int ticketAmount4;
	private int ticketAmount5;
	private int ticketAmount6;

	public int getTicketAmount1() {
		return ticketAmount1;
	}

	public void setTicketAmount1(int ticketAmount1) {
		this.ticketAmount1 = ticketAmount1;
	}

	public int getTicketAmount2() {
		return ticketAmount2;
	}

	public void setTicketAmount2(int ticketAmount2) {
		this.ticketAmount2 = ticketAmount2;
	}

	public int getTicketAmount3() {
		return ticketAmount3;
	}

	public void setTicketAmount3(int ticketAmount3) {
		this.ticketAmount3 = ticketAmount3;
	}

	public int getTicketAmount4() {
		return ticketAmount4;
	}

	public void setTicketAmount4(int ticketAmount4) {
		this.ticketAmount4 = ticketAmount4;
	}

	public int getTicketAmount5() {
		return ticketAmount5;
	}

	public void setTicketAmount5(int ticketAmount5) {
		this.ticketAmount5 = ticketAmount5;
	}

	public int getTicketAmount6() {
		return ticketAmount6;
	}

	public void setTicketAmount6(int ticketAmount6) {
		this.ticketAmount6 = ticketAmount6;
	}
}
