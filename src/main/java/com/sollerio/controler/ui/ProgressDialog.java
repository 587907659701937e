/*
 * Builds a centered loading dialog that shows a spinning image and a message line. It uses the
 * project's custom progress style and cannot be cancelled. createDialog is the factory: it creates
 * the dialog, stores it in a static field and starts the animation. setMessage then changes the
 * text of that stored dialog, so createDialog must run before it.
 */
package com.sollerio.controler.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import com.sollerio.controler.R;

public class ProgressDialog extends Dialog {

    /**
     * Holds the dialog made by the latest createDialog call; setMessage and setTitile act on and
     * return this one, not the receiver.
     */
    private static ProgressDialog progress_dialog;

    public ProgressDialog(Context context) {
      super(context);
    }

    public ProgressDialog(Context context, int theme) {
      super(context, theme);
    }

    public static ProgressDialog createDialog(Context context) {
      progress_dialog = new ProgressDialog(context, R.style.CustomProgressDialog);
      progress_dialog.setContentView(R.layout.progress_dialog);
      progress_dialog.getWindow().getAttributes().gravity = Gravity.CENTER;
      // The layout must contain this image view, because a null result would make startAnimation
      // throw.
      ImageView loadingImageView = (ImageView) progress_dialog.findViewById(R.id.loadingImageView);
      // 加载动画
      Animation animation = AnimationUtils.loadAnimation(context, R.anim.progress_round);
      // 使用ImageView显示动画
      loadingImageView.startAnimation(animation);
      progress_dialog.setCancelable(false);  //设置进度条不可取消

      return progress_dialog;
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
      super.onWindowFocusChanged(false);
    }

    public ProgressDialog setTitile(String strTitle) {
      return progress_dialog;
    }

    /*
     * @param:strMessage 要显示的提示信息
     * @return 当前的进度对话框
     * */
    public ProgressDialog setMessage(String strMessage){
      // A missing message view is tolerated: the text is skipped and the dialog is still returned
      // for chaining.
      TextView tvMsg = (TextView)progress_dialog.findViewById(R.id.id_tv_loadingmsg);

      if (tvMsg != null){
        //将获取到的信息显示出来
        tvMsg.setText(strMessage);
      }

      return progress_dialog;
    }



}
