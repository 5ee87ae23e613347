/*
 * The save button is the only way forward: it checks the answer, writes the question and the
 * answer in one commit, then replaces this screen with MainAppActivity. The question is kept as
 * the spinner item's text rather than its position, so PwdRecoveryActivity can show it back as it
 * is.
 */
package com.miterex.applock.Activity;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.Toast;

import com.miterex.applock.R;

/**
 * Set right after a new PIN or pattern: a security question and its answer, which
 * PwdRecoveryActivity asks for when the password is forgotten.
 */
public class PwdRecoverSetActivity extends AppCompatActivity {
    /**
     * Preference key of the question text, which PwdRecoveryActivity reads back.
     */
    public static final String QUESTION = "Question";
    Spinner spQuestion;
    EditText etAnswer;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recover_set);
        spQuestion = findViewById(R.id.spQuestion);
        etAnswer = findViewById(R.id.etAnswer);

        findViewById(R.id.btnSave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String answer = etAnswer.getText().toString().trim();
                // The answer is trimmed first, so an answer of only spaces is refused too and
                // nothing is written.
                if (answer.isEmpty()) {
                    Toast.makeText(getApplicationContext(), "Please enter an answer", Toast.LENGTH_SHORT).show();
                    return;
                }
                SharedPreferences.Editor editor = getSharedPreferences("MyPreferences", Context.MODE_PRIVATE).edit();
                editor.putString(QUESTION, spQuestion.getSelectedItem().toString());
                editor.putString(NewPwd.QUESTIONANSWER, answer);
                // commit writes before it returns, so question and answer are stored before the
                // next screen starts.
                editor.commit();
                startActivity(new Intent(PwdRecoverSetActivity.this, MainAppActivity.class));
                finish();
            }
        });
    }
}
