/*
 * Holds the three risk scores returned by the content audit call: politic, porn and reaction. It
 * also defines AuditType, whose values name the checks a caller asks for. TextAPISend.audit sends
 * the chosen types' values and then copies all three scores back into this object.
 */
package com.ixletor.framework.utils.daguan.textapi;

public class AuditEntity {



    private double politic;
    private  double porn;
    private  double reaction;

    public double getPolitic() {
        return politic;
    }

    public void setPolitic(double politic) {
        this.politic = politic;
    }

    public double getPorn() {
        return porn;
    }

    public void setPorn(double porn) {
        this.porn = porn;
    }

    public double getReaction() {
        return reaction;
    }

    public void setReaction(double reaction) {
        this.reaction = reaction;
    }

    public enum AuditType {

        /**
         * 色情审核
         */
        PORN("porn", "涉黄审核"),

        /**
         * 政治审核
         */
        POLITIC("politic", "涉政审核"),

        /**
         * 反动审核
         */
        REACTION("reaction", "反动审核");

        /**
         * The string sent in the audit request's type_list; for example, PORN sends "porn".
         */
        private final String value;
        /**
         * A Chinese label for display; audit reads only the value.
         */
        private final String desc;

        AuditType(String value, String desc) {
            this.value = value;
            this.desc = desc;
        }

        public String getValue() {
            return value;
        }

        public String getDesc() {
            return desc;
        }
    }

    @Override
    public String toString() {
        return "AuditEntity{" +
                "politic=" + politic +
                ", porn=" + porn +
                ", reaction=" + reaction +
                '}';
    }
}
