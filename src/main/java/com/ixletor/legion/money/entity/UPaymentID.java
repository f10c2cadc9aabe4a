/*
 * Composite key value for a user payment record, built from a user id and an objectIt long. It
 * provides equality, hashing and a '#'-joined text form that the String constructor can read back.
 */
package com.ixletor.legion.money.entity;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * 用户付款记录主键
 */
public class UPaymentID implements Serializable {
    private static final long serialVersionUID = -4019853415492998219L;

	private int userId;
	private long objectIt;
    public UPaymentID() {
    }

    /**
     * A string such as "7#12#3" splits into three parts, so userId and objectIt stay 0, while
     * "7#x" throws NumberFormatException.
     */
    public UPaymentID(String uPaymentID) {
        String[] split = uPaymentID.split("#");
        if(split.length == 2) {
            this.userId = Integer.valueOf(split[0]);
            this.objectIt = Long.valueOf(split[1]);
        }
    }

	@Override
	public boolean equals(Object other) {
		if (other instanceof UPaymentID) {
			UPaymentID pk = (UPaymentID) other;
			if (this.userId == pk.getUserId()
					&& this.objectIt == pk.getObjectIt()) {
				return true;
			}
		}

		return false;
	}
	@Override
	public int hashCode() {
		// The long's high and low halves are xored: objectIt 4294967298 has halves 1 and 2, giving
		// 3, so with userId 5 the hash is 155 + 3 = 158.
		return 31 * userId + (int) (objectIt ^ (objectIt >>> 32));
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append(userId).append('#')
                .append(objectIt);
		return result.toString();
	}

    @Column(name = "object_it")
    public long getObjectIt() {
        return objectIt;
    }

    public void setObjectIt(long objectIt) {
        this.objectIt = objectIt;
    }

    @Column(name = "user_id")
	public int getUserId() {
		return userId;
	}

	public void setUserId(int userId) {
		this.userId = userId;
	}

}
