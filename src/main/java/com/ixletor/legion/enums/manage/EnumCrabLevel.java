/*
 * Ranks crab levels by byte value from 1 (LOW) to 3 (DANGER), and the Chinese description doubles
 * as the string form.
 */
package com.ixletor.legion.enums.manage;

public  enum  EnumCrabLevel{
    LOW((byte) 1,"初级"),
    WARNING((byte) 2,"警告"),
    DANGER((byte) 3,"危险");
    private final String desc;
    private final byte value;

    EnumCrabLevel(byte value ,String desc) {
        this.value = value;
        this.desc = desc;
    }

    public String getDesc() {
        return desc;
    }
    public byte getValue() {
        return value;
    }

    /**
     * The int argument is compared with the byte value after widening, so any int outside 1 to 3
     * returns null.
     */
    public static EnumCrabLevel getEnum(int type){
        EnumCrabLevel[] status = EnumCrabLevel.values();
        for (EnumCrabLevel statu : status) {
            if (statu.getValue() == type) {
                return statu;
            }
        }
        return null;
    }

    /**
     * Printing or concatenating a level shows its Chinese label, while name() still gives the
     * constant name.
     */
    @Override
    public String toString() {
        return desc;
    }
}
