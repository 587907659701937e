package com.sollerio.controler;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.sollerio.controler.databinding.ActivityPrivacyBinding;

/**
 * Shows the privacy policy shipped in the app's assets. It can open before consent, so it uses
 * nothing of the device or service state.
 */
public class PrivacyActivity extends AppCompatActivity {
    private ActivityPrivacyBinding binding;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityPrivacyBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.privacy.loadUrl("file:///android_asset/privacy.html");
    }
}
