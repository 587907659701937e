/*
 * Plain record of a sound card's name with its PCM and DSD format values.
 */
package com.sollerio.controler.data;

public class SoundCardItem {
    public String name;
    public int pcm_format;
    public int dsd_format;
}
