/*
 * Adds a device to the saved device list by scanning a QR code with the barcode scanner library.
 * The constructor registers the scan result callback on MainActivity, so an instance must be
 * created while that activity can still register for results; run then launches the camera scan.
 * The scanned text is Base64 decoded and split on underscores into a model, two hex fields and a
 * hex serial. A recognised model and a new serial are stored, and the main device list is
 * refreshed.
 */
package com.sollerio.controler.ui;

import android.content.Context;
import android.util.Base64;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;

import com.sollerio.controler.MainActivity;
import com.sollerio.controler.R;
import com.sollerio.controler.data.GlobalData;
import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.HexUtil;
import com.journeyapps.barcodescanner.ScanContract;
import com.journeyapps.barcodescanner.ScanOptions;

public class ScanQrcode {

    private Context context;



    private final ActivityResultLauncher<ScanOptions> qrcodeLauncher;

    public ScanQrcode(Context mcontext)
    {
        context = mcontext;
        // The context must be MainActivity; its device_adapter is refreshed after a successful
        // add.
        qrcodeLauncher = ((MainActivity)context).registerForActivityResult(new ScanContract(),
                result -> {

                    String r_content = result.getContents();

                    // Null contents mean the scan was cancelled, so nothing is reported.
                    if(r_content == null)
                    {
                        return;
                    }

                    if(parse_qrcode_string(r_content))
                    {
                        ((MainActivity)context).device_adapter.notifyDataSetChanged();
                    }

                });

    }

    public void run()
    {
        ScanOptions options = new ScanOptions();
        options.setDesiredBarcodeFormats(ScanOptions.QR_CODE);
        options.setPrompt(context.getString(R.string.scan_qrcode)); // 设置提示的文字
        options.setCameraId(0);  // 使用后置摄像头
        options.setBeepEnabled(false); // 关闭扫码后的提示音
        options.setBarcodeImageEnabled(false);

        options.setOrientationLocked(false); // 不锁定屏幕方向
        options.setTorchEnabled(false);
        qrcodeLauncher.launch(options);
    }

    private boolean parse_qrcode_string(String r_content)
    {

        try {

            // Base64 decoding, hex parsing and the database call share one try, so a malformed
            // code of any kind ends in the same invalid code message.
            byte[] data = Base64.decode(r_content, Base64.DEFAULT);
            String qrcoed_str = new String(data);
            String[] tmp_str = qrcoed_str.split("_");

            // Fields beyond the fourth are accepted and ignored.
            if(tmp_str.length < 4)
            {
                Toast.makeText(context, context.getString(R.string.invalid_qrcode), Toast.LENGTH_LONG).show();
                return false;
            }

            int device_model;

            // Only two model strings are accepted; any other first field is rejected as invalid.
            if(tmp_str[0].equals("HX600"))
            {
                device_model = FinalData.device_type.device_hx600;
            }
            else if(tmp_str[0].equals("HX500"))
            {
                device_model = FinalData.device_type.device_hx500;
            }
            else
            {
                Toast.makeText(context, context.getString(R.string.invalid_qrcode), Toast.LENGTH_LONG).show();
                return false;
            }

            // 前两段只做格式校验，解析失败会抛出异常
            HexUtil.hexStringToInt(tmp_str[1]);
            HexUtil.hexStringToInt(tmp_str[2]);
            // The fourth field, read as hex, is the serial stored with the model.
            int new_sn = HexUtil.hexStringToInt(tmp_str[3]);

            // A false result is reported as the device already existing.
            if (!GlobalData.device_list.DeviceAddToDb(device_model, new_sn))
            {
                Toast.makeText(context, context.getString(R.string.device_exist), Toast.LENGTH_LONG).show();
                return false;
            }
            Toast.makeText(context, context.getString(R.string.add_device_success), Toast.LENGTH_LONG).show();
            return true;

        }catch (Exception e){
            e.printStackTrace();
            Toast.makeText(context, context.getString(R.string.invalid_qrcode), Toast.LENGTH_LONG).show();
            return false;
        }
    }
}
