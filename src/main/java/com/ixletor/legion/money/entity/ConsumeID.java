/*
 * Composite key value made of a user id and an objectIt long, used to tell one consume record from
 * another. Equality, hashing and the '#'-joined text form all depend on just these two fields, and
 * the String constructor reads that same text form back.
 */
package com.ixletor.legion.money.entity;

import java.io.Serializable;

import javax.persistence.Column;

/**
 * 消费记录主键
 * 消费记录和用户一对多关系
 */
public class ConsumeID implements Serializable {
	private static final long serialVersionUID = 4891374132961484726L;

    public ConsumeID() {}

    /**
     * Parses the toString form: "5#4294967298" gives userId 5 and objectIt 4294967298. Any other
     * number of parts leaves both at 0, and a non-numeric part throws NumberFormatException.
     */
    public ConsumeID(String consumeId) {
        String[] split = consumeId.split("#");
        if(split.length == 2) {
            this.userId = Integer.valueOf(split[0]);
            this.objectIt = Long.valueOf(split[1]);
        }
    }

	@Override
	public boolean equals(Object other) {
		if (other instanceof ConsumeID) {
            ConsumeID pk = (ConsumeID) other;
			if (this.userId == pk.getUserId() && this.objectIt == pk.getObjectIt()  ) {
				return true;
			}
		}

		return false;
	}
	@Override
	public int hashCode() {
		return 31 * userId + (int) (objectIt ^ (objectIt >>> 32));
	}

	@Override
	public String toString() {
		StringBuilder result = new StringBuilder();

		result.append(userId).append('#').append(objectIt);

		return result.toString();
	}


    private int userId;
    private long objectIt;

    @Column(name = "user_id")
    public int getUserId() {
        return userId;
    }

    public void setUserId(int userId) {
        this.userId = userId;
    }

    public void setObjectIt(long objectIt) {
        this.objectIt = objectIt;
    }

    @Column(name = "object_it")
    public long getObjectIt() {
        return objectIt;
    }
}
