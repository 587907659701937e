/*
 * Plain record pairing a radio entry's numeric id with its name.
 */
package com.sollerio.controler.data;

public class RadioItem {
    public int id;
    public String name;
}
