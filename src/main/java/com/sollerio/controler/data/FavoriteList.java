/*
 * Plain record pairing a favorite list's numeric id with its name.
 */
package com.sollerio.controler.data;

public class FavoriteList {
    public int favorite_id;
    public String favorite_list_name;
}
