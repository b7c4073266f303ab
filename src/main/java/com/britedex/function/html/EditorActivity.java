/*
 * Single-screen HTML text editor started for a result. initView fills the field from the caller's
 * extra, initAction wires the two buttons, and initData does nothing. Back finishes without
 * calling setResult, so the caller gets RESULT_CANCELED.
 */
package com.britedex.function.html;

import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.britedex.function.R;
import com.britedex.function.base.ColoredStatusBarActivity;

/**
 * Edits the goods description as HTML text. Started for a result with the current HTML in
 * "key_content" (may be absent); 保存 returns the text under "htmlContent" with RESULT_OK, back
 * returns nothing.
 */
public class EditorActivity extends ColoredStatusBarActivity {

    /**
     * The input and output keys differ: callers must read the result under htmlContent, not
     * key_content.
     */
    private static final String KEY_CONTENT = "key_content";
    private static final String KEY_HTML_CONTENT = "htmlContent";

    private TextView backTextView;
    private Button saveButton;
    private EditText contentEditText;

    @Override
    protected int getContentViewId() {
        return R.layout.function_activity_editor;
    }

    @Override
    protected void initView() {
        backTextView = (TextView) findViewById(R.id.tv_back);
        saveButton = (Button) findViewById(R.id.bt_save);
        contentEditText = (EditText) findViewById(R.id.et_content);

        String content = getIntent().getStringExtra(KEY_CONTENT);
        // Without the extra, the field keeps the layout's initial text.
        if (content != null) {
            contentEditText.setText(content);
            // Setting the selection at the text length puts the cursor after the last character,
            // so typing appends.
            contentEditText.setSelection(contentEditText.getText().length());
        }
    }

    @Override
    protected void initAction() {
        backTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                // An empty field still returns RESULT_OK, carrying an empty string.
                intent.putExtra(KEY_HTML_CONTENT, contentEditText.getText().toString());
                // setResult must come before finish for the result to reach the caller.
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected void initData() {
    }
}
