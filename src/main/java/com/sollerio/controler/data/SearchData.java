/*
 * Holds the state of one file search: id, send time, result list and cached list, plus a sort that
 * puts file types of at most 2 first.
 */
package com.sollerio.controler.data;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class SearchData {
    public int search_state;
    public long search_send_time;
    public int search_id;
    public ArrayList<SearchItem> item_list;
    public ArrayList<SearchItem> cache_item_list;

    public SearchData()
    {
        search_send_time = 0;
        search_id = 0x0;
        item_list = null;
        cache_item_list = null;
    }

    /**
     * Starts a new search with an empty result list and no cache and leaves search_state
     * unchanged; sort needs this call first, because item_list starts null.
     */
    public void init(int search_id)
    {
        this.search_send_time = 0L;
        this.search_id = search_id;
        this.item_list = new ArrayList<SearchItem>();
        cache_item_list = null;
    }

    /**
     * Types of at most 2 come first, by type and then path; the rest follow by path alone. For
     * example, (3,"a"), (1,"z"), (2,"b") sort to (1,"z"), (2,"b"), (3,"a").
     */
    Comparator<SearchItem> comparator = new Comparator<SearchItem>(){
        @Override
        public int compare(SearchItem s1, SearchItem s2) {

            if (s1.file_type.byteValue() <= 2 && s2.file_type.byteValue() > 2)
            {
                return -1;
            }
            else if (s1.file_type.byteValue() > 2 && s2.file_type.byteValue() <= 2)
            {
                return 1;
            }
            else if (s1.file_type.byteValue() <= 2 && s2.file_type.byteValue() <= 2)
            {

                if (s1.file_type != s2.file_type)
                {
                    return (s1.file_type.byteValue() - s2.file_type.byteValue());
                }
                else
                {
                    return (s1.file_path.compareTo(s2.file_path));
                }
            }
            else
            {
                return (s1.file_path.compareTo(s2.file_path));
            }
        }
    };

    public void sort() {
        Collections.sort(item_list, comparator);
    }
}
