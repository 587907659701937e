/*
 * Static helpers for logging under one tag, null-safe comparison of strings and byte ranges,
 * building the broadcast intents that carry message ids, checking IP address text and naming file
 * format codes.
 */
package com.sollerio.controler.util;

import android.content.Intent;
import android.util.Log;
import android.util.Patterns;

import java.util.regex.Pattern;

public class util {

    public static void LogInfo(String Message) {
        Log.i("remote_ctrl", Message);
    }

    /**
     * Treats two nulls as equal and a single null as unequal; otherwise compares with equals.
     */
    public static Boolean CompareStringData(String cmp_a, String cmp_b) {
        Boolean ret = false;

        if(cmp_a != null && cmp_b == null) {
            return ret;
        }
        else if(cmp_a == null && cmp_b != null) {
            return ret;
        }
        else if(cmp_a != null && cmp_b != null) {
            if(!cmp_a.equals(cmp_b)) {
                return ret;
            }
        }

        ret = true;
        return ret;
    }
    /**
     * Compares length bytes from each offset. Two null arrays are equal whatever the offsets; a
     * range running past either array's end is unequal rather than throwing. For a = {1,2,3} at
     * offset 1 and b = {2,3} at offset 0 with length 2, both ranges are {2,3} and the result is
     * true; length 0 with offsets inside the arrays gives true.
     */
    public static Boolean CompareByteData(byte[] cmp_a, int offset_a, byte[] cmp_b, int offset_b, int length) {
        Boolean ret = false;
        int idx_ret = 0;

        if(cmp_a == null && cmp_b != null) {
            return ret;
        }
        else if(cmp_a != null && cmp_b == null) {
            return ret;
        }
        else if(cmp_a == null && cmp_b == null) {
            return true;
        }
        else {
            if(cmp_a.length < offset_a + length || cmp_b.length < offset_b + length) {
                return ret;
            }
        }
        for(idx_ret = 0; idx_ret < length; idx_ret++)  {
            if(cmp_a[offset_a + idx_ret] != cmp_b[offset_b + idx_ret]) {
                break;
            }
        }
        // Leaving the loop early means a mismatch was found.
        if(idx_ret < length) {
            return ret;
        }

        return true;
    }

    /**
     * Intent with the shared broadcast action and the message id in the "msg" int extra, as
     * AlbumBitmap sends for album_pic_update.
     */
    public static Intent gen_msg_intent(int msg_id) {
        Intent ret = new Intent(FinalData.sys_info.action_name);
        ret.putExtra("msg", msg_id);
        return ret;
    }

    /**
     * Called with no arguments it returns false.
     */
    public static boolean hasZero(int ... values){
        for(int value : values){
            if(value == 0){
                return true;
            }
        }
        return false;
    }

    public static boolean check_is_address(String address) {
        // matches requires the whole string to fit the platform's IP address pattern, so
        // surrounding spaces or a port suffix fail.
        Pattern pattern = Patterns.IP_ADDRESS;
        if (pattern.matcher(address).matches()) {
            return true;
        }
        return false;
    }

    /**
     * Maps a file type code to a short display label; formats that share a family, such as the WMA
     * or DSD variants, share a label. Codes without a case, including the directory, cue and sacd
     * codes, yield an empty string, so the initial "AAC" is always overwritten.
     */
    public static String GetFileTypeString(byte cmp_format) {
        String ret = "AAC";
        switch(cmp_format) {
            case FinalData.file_type.file_type_mp3: {
                ret = "MP3";
                break;
            }
            case FinalData.file_type.file_type_wav: {
                ret = "WAV";
                break;
            }
            case FinalData.file_type.file_type_ape: {
                ret = "APE";
                break;
            }
            case FinalData.file_type.file_type_flac: {
                ret = "FLAC";
                break;
            }
            case FinalData.file_type.file_type_wma:
            case FinalData.file_type.file_type_wma_voice:
            case FinalData.file_type.file_type_wma_pro:
            case FinalData.file_type.file_type_wma_lossless: {
                ret = "WMA";
                break;
            }
            case FinalData.file_type.file_type_dts: {
                ret = "DTS";
                break;
            }
            case FinalData.file_type.file_type_aac:
            case FinalData.file_type.file_type_m4a_aac: {
                ret = "AAC";
                break;
            }
            case FinalData.file_type.file_type_dsf:
            case FinalData.file_type.file_type_dff:
            case FinalData.file_type.file_type_sacd_dsd:
            case FinalData.file_type.file_type_sacd_dst: {
                ret = "DSD";
                break;
            }
            case FinalData.file_type.file_type_wv: {
                ret = "WV";
                break;
            }
            case FinalData.file_type.file_type_alac: {
                ret = "ALAC";
                break;
            }
            case FinalData.file_type.file_type_aiff: {
                ret = "AIFF";
                break;
            }
            case FinalData.file_type.file_type_m4a: {
                ret = "M4A";
                break;
            }
            case FinalData.file_type.file_type_cda: {
                ret = "CDA";
                break;
            }
            case FinalData.file_type.file_type_sbc: {
                ret = "SBC";
                break;
            }
            case FinalData.file_type.file_type_aptx: {
                ret = "APTX";
                break;
            }
            case FinalData.file_type.file_type_aptx_hd: {
                ret = "APTX_HD";
                break;
            }
            case FinalData.file_type.file_type_ldac: {
                ret = "LDAC";
                break;
            }
            default: {
                ret = "";
                break;
            }
        }
        return ret;
    }
}
