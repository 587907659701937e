/*
 * One search result: file type, path and partition uuid; SearchData sorts these.
 */
package com.sollerio.controler.data;

public class SearchItem {
    public Byte file_type;
    public String file_path;
    public String partition_uuid;
}
