/*
 * Splits a bonus amount into a given number of cent-precision shares and computes withdrawal
 * amounts, fees and balances rounded to two decimals. In random, AVERAGE gives equal truncated
 * shares with the leftover on the first, and RANDOM draws each share from zero up to twice the
 * mean of what is left, the last share taking the remainder. In both branches the shares sum
 * exactly to the amount after it is rounded HALF_UP to two places. main and the verify methods
 * only print trial splits and a withdrawal breakdown.
 */
package com.ixletor.legion.applet.biz.bonus.support;

import com.ixletor.framework.utils.JSONUtils;
import com.ixletor.legion.applet.biz.bonus.support.AppletConf.EnumBonusType;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;

public final class BonusAlgorithm {
    public static final double BONUS_MIN = 0.01;
    public static final BigDecimal SYSTEM_MAX_AMOUNT = new BigDecimal("500.00");
    public static final BigDecimal SYSTEM_MIN_AMOUNT = new BigDecimal("1.00");
    /**
     * With the charge at 0.00, getFee is always 0.00 and getCash and getMaxCash just round the
     * amount.
     */
    public static final BigDecimal SYSTEM_CHARGE = new BigDecimal("0.00");
    public static final BigDecimal SYSTEM_BONUS = new BigDecimal("0.02");
    public static final int MAX_CASH_COUNT = 3;

    public static void main(String[] args) {
        try {
            BigDecimal balance = new BigDecimal(18.91);
            BigDecimal amount = new BigDecimal(18.34);
            for (int i = 0; i < 100; i++) {
                List<BigDecimal> bonus = random(EnumBonusType.RANDOM, amount, 10);
                verify(bonus, amount);
            }
            List<BigDecimal> bonus = random(EnumBonusType.AVERAGE, amount, 10);
            verify(bonus, amount);
            verify(balance, balance);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static List<BigDecimal> random(EnumBonusType type, BigDecimal amount, int count) {
        List<BigDecimal> bonus = new ArrayList<>();
        // Rounding first means every later subtraction works in whole cents; a count of 0 throws
        // ArithmeticException in AVERAGE but yields one share of the whole amount in RANDOM.
        amount = amount.setScale(2, RoundingMode.HALF_UP);

        if (EnumBonusType.AVERAGE.getValue() == type.getValue()) {
            // The int 1 is the legacy ROUND_DOWN mode and the quotient keeps amount's scale of 2,
            // so 18.34 / 10 gives 1.83.
            BigDecimal avg = amount.divide(new BigDecimal(count), 1);
            // Leftover cents from truncation: 18.34 - 1.83 * 10 = 0.04, added to the first share,
            // making it 1.87.
            BigDecimal last = amount.subtract(avg.multiply(new BigDecimal(count)));
            for (int i = 0; i < count; i++) {
                if (i > 0) {
                    bonus.add(avg);
                } else {
                    bonus.add(avg.add(last));
                }
            }
        } else {
            Random random = new Random();
            while (count > 1) {
                // 随机红包金额的预期 = 剩余金额 / 剩余数量
                BigDecimal expectance = amount.divide(new BigDecimal(count), 7, RoundingMode.HALF_EVEN);
                // 随机红包最大值 = 随机红包金额的预期 * 2
                BigDecimal maxAmount = expectance.multiply(new BigDecimal(2));
                // 随机红包最小值 = 0.01
                BigDecimal minAmount = scale(new BigDecimal(BONUS_MIN));
                // 按随机比例缩减
                BigDecimal perBonus = scale(maxAmount.multiply(new BigDecimal(random.nextDouble())));
                // 不低于最小值
                if (perBonus.compareTo(minAmount) < 0) perBonus = minAmount;
                // amount and count now hold what is left to split; e.g. 18.34 over 10 has mean
                // 1.834, cap 3.668, and a draw of 0.5 gives 1.83, leaving 16.51 for 9.
                amount = amount.subtract(perBonus);
                count--;
                bonus.add(perBonus);
            }
            // The last share is whatever remains, which keeps the total exact.
            bonus.add(amount);
        }
        return bonus;
    }

    public static String toArrayString(List<BigDecimal> list) {
        return Arrays.toString(list.toArray());
    }

    public static List<BigDecimal> toArrayList(String json) {
        // A null result from the parser becomes an empty list, so callers never get null here.
        List<BigDecimal> list = (List) JSONUtils.json2Collections(json, ArrayList.class, BigDecimal.class);
        return null != list ? list : new ArrayList<BigDecimal>();
    }

	/**
	 * Null counts as zero and extra digits are cut, not rounded, so 1.239 prints as 1.23.
	 */
	public static String formatAmount(BigDecimal amount) {
		return String.valueOf(scale(killNull(amount)));
	}

    public static BigDecimal getBalance(BigDecimal balance, BigDecimal amount) {
        return balance.subtract(amount).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal getCash(BigDecimal amount) {
        return amount.subtract(getFee(amount)).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal getFee(BigDecimal amount) {
        return amount.multiply(SYSTEM_CHARGE).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal getPayFee(BigDecimal amount) {
        // Two percent, HALF_UP: 18.34 * 0.02 = 0.3668 becomes 0.37.
        return amount.multiply(SYSTEM_BONUS).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal getMaxCash(BigDecimal amount) {
        return amount.subtract(amount.multiply(SYSTEM_CHARGE)).setScale(2, RoundingMode.HALF_UP);
    }

    public static BigDecimal killNull(BigDecimal amount) {
        return null == amount ? new BigDecimal("0.00") : amount;
    }

    private static BigDecimal scale(BigDecimal amount) {
        return amount.setScale(2, RoundingMode.DOWN);
    }

    private static void verify(List<BigDecimal> bonus, BigDecimal amountSum) {
        amountSum = amountSum.setScale(2, RoundingMode.HALF_UP);
        if (null != bonus && bonus.size() > 0) {
            BigDecimal sum = new BigDecimal(0);
            for (BigDecimal amount : bonus) {
                sum = sum.add(amount);
                if (amount.doubleValue() < BONUS_MIN) System.out.println("异常红包金额:" + amount);
            }
            Collections.sort(bonus);
            System.out.println((amountSum.compareTo(sum) != 0 ? "[ERROR]" : "") + "红包:" + Arrays.toString(bonus.toArray()) + " 总金额:" + amountSum + "/" + sum + "元");
        }
    }

    private static void verify(BigDecimal balance, BigDecimal amount) {
        BigDecimal max = getMaxCash(balance);
        BigDecimal fee = getFee(amount);
        BigDecimal last = getBalance(balance, amount);
        BigDecimal cash = getCash(amount);
        System.out.println("账户余额:" + balance.doubleValue() + " 提现金额:" + amount.doubleValue() + " 手续费:" + fee + " 到账金额:" + cash + " 余额:" + last + " 限额:" + max);
    }
}
