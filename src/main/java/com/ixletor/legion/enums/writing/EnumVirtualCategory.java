/*
 * Holds virtual categories, each with a code, a label and a parent code. Children of a parent can
 * be found two ways: getsort uses a hard-coded switch, while findByFather scans values(). The two
 * agree for parent 401 but differ for unknown parents.
 */
package com.ixletor.legion.enums.writing;

import java.util.ArrayList;
import java.util.List;

public enum EnumVirtualCategory {

	//第一人称
	FIRST(40101, "第一人称", 401);
	
	private int value;
	
	/**
	 * This field is separate from the built-in name(). getName therefore returns the label, not
	 * the constant identifier as getName does in the other enums here.
	 */
	private String name;
	
	private int father;
	
	EnumVirtualCategory(int value, String name, int father) {
		this.value = value;
		this.name = name;
		this.father = father;
	}
	
	public int getValue() {
		return value;
	}


	public String getName() {
		return name;
	}


	public int getFather() {
		return father;
	}
	
	
	public static EnumVirtualCategory getEnum(int value){
		EnumVirtualCategory[] enums = EnumVirtualCategory.values();
		for(int i = 0; i < enums.length; i++){
			if(enums[i].getValue() == value)
				return enums[i];
		}
		return null;
	}
	
	
	/**
	 * Returns a new array holding FIRST for 401, and null for any other parent.
	 */
	public static EnumVirtualCategory[] getsort(int father) {
		switch (father) {
		case 401:
			return new EnumVirtualCategory[]{FIRST};
		default:
			return null;
		}
	}
	
	/**
	 * Compares every constant's father with the argument. An unknown parent yields an empty list,
	 * never null.
	 */
	public static List<EnumVirtualCategory> findByFather(int father){
		List<EnumVirtualCategory> list = new ArrayList<EnumVirtualCategory>();
		EnumVirtualCategory[] enums = EnumVirtualCategory.values();
		for(int i = 0; i < enums.length; i++){
			if(enums[i].getFather() == father)
				list.add(enums[i]);
		}
		return list;
	}
	
}
