/*
 * Holds a name and a sex as package-private fields, both set by the constructor.
 */
package com.ixletor.legion.open.utils;

class People {
    String name;
    String sex;

    People(String name,String sex) {
        this.name = name;
        this.sex = sex;
    }
}
