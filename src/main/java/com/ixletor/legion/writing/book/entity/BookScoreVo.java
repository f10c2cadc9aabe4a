/*
 * Holds a book's total score and rater count and works out the average for JSON output.
 */
package com.ixletor.legion.writing.book.entity;

import com.fasterxml.jackson.annotation.JsonInclude;

import java.io.Serializable;
import java.math.BigDecimal;
import java.math.RoundingMode;

/**
 * ALWAYS makes Jackson write every property, including null ones.
 */
@JsonInclude(JsonInclude.Include.ALWAYS)
public class BookScoreVo implements Serializable {

	private static final long serialVersionUID = 1613428330555687807L;
	public double totalScore;
	public  int   totalUser;
	public  double averageScore;
	
	public double getAverageScore() {
		// With no raters the average is 0, which also avoids dividing by zero.
		if(totalUser == 0){
			return 0;
		}
		// Divides to one decimal place with HALF_UP rounding, so a total of 17 across 4 users
		// gives 4.25, which becomes 4.3.
		return new BigDecimal(totalScore).divide(new BigDecimal(totalUser),1,RoundingMode.HALF_UP).doubleValue();
	}
	
	/**
	 * The stored value is never read back, because getAverageScore always recomputes it.
	 */
	public void setAverageScore(double averageScore) {
		this.averageScore = averageScore;
	}
	public double getTotalScore() {
		return totalScore;
	}
	public void setTotalScore(double totalScore) {
		this.totalScore = totalScore;
	}
	public int getTotalUser() {
		return totalUser;
	}
	public void setTotalUser(int totalUser) {
		this.totalUser = totalUser;
	}
	
	
}
