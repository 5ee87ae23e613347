/*
 * One screen and one button: onCreate shows the stored question, and the click compares the typed
 * answer with the stored one. On a match it hands over to the set-up screen that "password_type"
 * selects. Nothing here changes the stored password; the set-up screen started afterwards is what
 * saves a new one.
 */
package com.miterex.applock.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.miterex.applock.R;

/**
 * Forgotten password: the stored security question is asked, and the right answer opens the
 * set-up screen of the stored kind of lock, so that a new password and a new answer are set.
 */
public class PwdRecoveryActivity extends AppCompatActivity {
    EditText etAnswer;
    SharedPreferences sharedPreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recovery);
        sharedPreferences = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE);
        etAnswer = findViewById(R.id.etAnswer);
        ((TextView) findViewById(R.id.tvQuestion)).setText(sharedPreferences.getString(PwdRecoverSetActivity.QUESTION, ""));

        findViewById(R.id.btnOk).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = etAnswer.getText().toString().trim();
                String stored = sharedPreferences.getString(NewPwd.QUESTIONANSWER, "").trim();
                // Both sides are trimmed and compared ignoring case, so " pARIS " matches a stored
                // "Paris". An empty entry always fails, so with no answer stored the check can
                // never pass.
                if (answer.isEmpty() || !answer.equalsIgnoreCase(stored)) {
                    Toast.makeText(getApplicationContext(), "Wrong answer, try again", Toast.LENGTH_SHORT).show();
                    return;
                }
                if ("pattern".equals(sharedPreferences.getString("password_type", ""))) {
                    startActivity(new Intent(PwdRecoveryActivity.this, PatternSetActivity.class));
                } else {
                    startActivity(new Intent(PwdRecoveryActivity.this, NewPwd.class));
                }
                // Finished so that back from the set-up screen does not return to the question.
                finish();
            }
        });
    }
}
