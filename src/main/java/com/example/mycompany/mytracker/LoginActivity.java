/*
 * Reads the country code and phone number fields and normalises both with
 * Globalinfo.FormatPhoneNumber. It stores the result in Globalinfo, opens LoggedinActivity, and
 * finishes itself so that Back does not return to it. If either field is empty after formatting,
 * for example when it holds only spaces, it shows a toast and does not navigate.
 */
package com.example.mycompany.mytracker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

/**
 * Launcher: takes the country code and the phone number, then opens LoggedinActivity.
 */
public class LoginActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        final EditText countryCode = findViewById(R.id.countryCode);
        final EditText phoneNumber = findViewById(R.id.phoneNumber);

        findViewById(R.id.login).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String code = Globalinfo.FormatPhoneNumber(countryCode.getText().toString());
                String number = Globalinfo.FormatPhoneNumber(phoneNumber.getText().toString());
                // Both checks use the formatted values, so input such as "--" counts as empty.
                if (code.isEmpty() || number.isEmpty()) {
                    Toast.makeText(LoginActivity.this, "Enter your country code and phone number", Toast.LENGTH_SHORT).show();
                    return;
                }
                // International form: "+" + country code + the number without its leading 0.
                Globalinfo.countryCode = code;
                // Example: code "33" and number "06 12 34 56 78" format to "33" and "0612345678",
                // which gives "+33612345678".
                Globalinfo.phoneNumber = "+" + code + (number.startsWith("0") ? number.substring(1) : number);
                startActivity(new Intent(LoginActivity.this, LoggedinActivity.class));
                // Finishing takes the login screen off the back stack.
                finish();
            }
        });
    }
}
