/*
 * Plain holder for one CIFS share's id, server, workgroup and login credentials.
 */
package com.sollerio.controler.data;

public class CifsItem {
    public byte cifs_id;
    public String server;
    public String workgroup;
    public String user;
    public String password;
}
