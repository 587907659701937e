/*
 * Plain record of one favorite entry: partition uuid, existence flag and path.
 */
package com.sollerio.controler.data;

public class FavoriteMusic {
    public String partition_uuid;
    public byte exist;
    public String file_path;
}
