/*
 * Decides at launch whether the user still has to accept the privacy policy, using a boolean and a
 * version number from the NB_FIRST_START preferences. If consent is already on record, the screen
 * saves it again, calls SystemManager.init(false) and opens MainActivity after a delay. Otherwise
 * a modal dialog appears: its accept button runs the same steps without the delay, and its decline
 * button only finishes this screen.
 */
package com.sollerio.controler;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.sollerio.controler.util.FinalData;
import com.sollerio.controler.util.SystemManager;

/**
 * Entry screen. It shows the privacy consent dialog until consent is stored with VER privacy_ver, then
 * enters MainActivity.
 */
public class SplashActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);
        isFirstStart();
    }

    /**
     * Called from onCreate. Every path ends by finishing this activity, either after starting
     * MainActivity or when the user declines.
     */
    public void isFirstStart() {
        SharedPreferences preferences = getSharedPreferences("NB_FIRST_START", MODE_PRIVATE);
        boolean isFirstStart = preferences.getBoolean("FIRST_START", true);
        int  privacy_number = preferences.getInt("VER", 0);
        // Both values must match. A fresh install reads VER 0, and any stored VER other than privacy_ver
        // shows the dialog again even when FIRST_START is false.
        if (isFirstStart == false && privacy_number == FinalData.sys_info.privacy_ver) {
            // This writes the same values that are already stored, so the saved consent stays at
            // the current privacy_ver.
            privacy_apply(preferences);
            SystemManager.init(false);
            // The no-argument Handler binds to the looper of the calling thread, which is the main
            // thread inside onCreate, so MainActivity is started on the UI thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //  1.5s后执行的代码（进入软件）
                    Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                    startActivity(intent);
                    finish();
                }
            }, 1500);
        }
        else {
            AlertDialog.Builder builder = new AlertDialog.Builder(this);
            TextView titleTv = new TextView(this);
            titleTv.setText(Html.fromHtml("<font color='#000000'>用户隐私保护</font>"));
            titleTv.setPadding(0, 30, 0, 15);
            titleTv.setGravity(Gravity.CENTER);
            titleTv.setTextSize(18);
            titleTv.setTextColor(Color.BLACK);

            SpannableStringBuilder spannableString = new SpannableStringBuilder("为了更好的保障你的合法权益，请您阅读并同意以下协议");
            SpannableString span = new SpannableString("《Acmetone用户隐私政策》");
            // Only this span is clickable, so only the policy title opens PrivacyActivity, and the
            // dialog is not closed when it does.
            span.setSpan(new ClickableSpan() {
                @Override
                public void onClick(@NonNull View widget) {
                    Intent intent = new Intent(SplashActivity.this, PrivacyActivity.class);
                    startActivity(intent);
                }
            }, 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            span.setSpan(new ForegroundColorSpan(Color.parseColor("#166db2")), 0, span.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            spannableString.append(span);

            TextView textView = new TextView(this);
            // LinkMovementMethod is needed for the ClickableSpan to receive taps; without it the
            // text is shown but tapping it does nothing.
            textView.setMovementMethod(LinkMovementMethod.getInstance());
            textView.setText(spannableString);
            // Sets the color drawn behind the span while it is pressed.
            textView.setHighlightColor(ContextCompat.getColor(getApplicationContext(), R.color.white));
            textView.setPadding(40, 0, 40, 0);
            textView.setTextSize(16);
            textView.setLineSpacing(8, 1);
            textView.setTextColor(Color.parseColor("#5C5C5C"));

            // A rounded white rectangle that replaces the default background of the dialog window.
            GradientDrawable gd = new GradientDrawable();
            gd.setShape(GradientDrawable.RECTANGLE);
            gd.setCornerRadius(30);
            gd.setColor(Color.WHITE);
            // The dialog is not cancelable, so neither back nor an outside tap can dismiss it, and
            // the user must press one of the two buttons.
            builder.setCustomTitle(titleTv)
                    .setView(textView)
                    .setCancelable(false)
                    .setPositiveButton("同意", (dialog, id) -> {
                        privacy_apply(preferences);
                        SystemManager.init(false);
                        startActivity(new Intent(this, MainActivity.class));
                        finish();
                    })
                    .setNegativeButton("不同意", ((dialog, which) -> finish()));
            Dialog dialog = builder.create();
            dialog.getWindow().setBackgroundDrawable(gd);
            dialog.show();
        }
    }

    private  void privacy_apply(SharedPreferences preferences) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("FIRST_START", false);
        editor.putInt("VER", FinalData.sys_info.privacy_ver);
        // commit writes synchronously, so the values are saved before MainActivity is started.
        editor.commit();
    }
}
