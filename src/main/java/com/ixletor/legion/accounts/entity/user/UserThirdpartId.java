/*
 * Composite key made of a third-party account id string and its int type, with the column mappings
 * on the getters. equals and hashCode both use exactly these two fields, so equal keys always hash
 * alike. A null thirdpartId is handled by Objects in both methods.
 */
package com.ixletor.legion.accounts.entity.user;

import java.io.Serializable;
import java.util.Objects;

import javax.persistence.Column;

public class UserThirdpartId implements Serializable{

    private static final long serialVersionUID = -6513874794494229762L;
    private String thirdpartId; 
    private int thirdpartType;
    
    @Column(name = "thirdpart_id")
    public String getThirdpartId() {
        return thirdpartId;
    }

    public void setThirdpartId(String thirdpartId) {
        this.thirdpartId = thirdpartId;
    }
    @Column(name = "thirdpart_type")
    public int getThirdpartType() {
        return thirdpartType;
    }

    public void setThirdpartType(int thirdpartType) {
        this.thirdpartType = thirdpartType;
    }

    @Override
    public int hashCode() {
        int hash = 5;
        // Objects.hashCode gives 0 for a null id. For example, with a null id and type 3 the hash
        // becomes 79 * 5 + 0 = 395 and then 79 * 395 + 3 = 31208.
        hash = 79 * hash + Objects.hashCode(this.thirdpartId);
        hash = 79 * hash + this.thirdpartType;
        return hash;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        // Exact class comparison, so an instance of a subclass never equals an instance of this
        // class.
        if (getClass() != obj.getClass()) {
            return false;
        }
        final UserThirdpartId other = (UserThirdpartId) obj;
        // The cheap int comparison runs before the string comparison.
        if (this.thirdpartType != other.thirdpartType) {
            return false;
        }
        if (!Objects.equals(this.thirdpartId, other.thirdpartId)) {
            return false;
        }
        return true;
    }
    
}
