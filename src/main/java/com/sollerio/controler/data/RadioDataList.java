/*
 * Plain record of a radio list: id, type and radio names, zero or null until filled.
 */
package com.sollerio.controler.data;

public class RadioDataList {
    public int list_id;
    public int list_type;
    public String[] radio_name;

    public RadioDataList()
    {
        list_id = 0;
        list_type = 0;
        radio_name = null;
    }
}
