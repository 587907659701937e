/*
 * Plain record of a storage partition's id, display name and uuid.
 */
package com.sollerio.controler.data;

public class PartitionItem {
    public int partition_id;
    public String partition_name;
    public String partition_uuid;
}
