/*
 * Plain record of a file entry: file type, favorite type and name.
 */
package com.sollerio.controler.data;

public class FileItem {
    public byte file_type;
    public byte fav_type;
    public String file_name;
}
