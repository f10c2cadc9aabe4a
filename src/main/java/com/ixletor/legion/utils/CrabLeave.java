/*
 * A pair of a found blocked word and its leave level, produced by CrabTreeHandler.getCrabLeave.
 * Equality over both fields lets filterCrabWordsWithLeave drop duplicates through a HashSet.
 */
package com.ixletor.legion.utils;

public class CrabLeave {
    private String crab;

    private Integer leave;

    /**
     * Two pairs are equal when crab and leave are each equal or both null; hashCode mixes the same
     * fields, so equal pairs share a bucket.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        CrabLeave crabLeave = (CrabLeave) o;

        if (crab != null ? !crab.equals(crabLeave.crab) : crabLeave.crab != null) return false;
        return leave != null ? leave.equals(crabLeave.leave) : crabLeave.leave == null;

    }

    @Override
    public int hashCode() {
        int result = crab != null ? crab.hashCode() : 0;
        result = 31 * result + (leave != null ? leave.hashCode() : 0);
        return result;
    }

    public String getCrab() {
        return crab;
    }

    public void setCrab(String crab) {
        this.crab = crab;
    }

    public Integer getLeave() {
        return leave;
    }

    public void setLeave(Integer leave) {
        this.leave = leave;
    }
}
