/*
 * Edits the user's personal introduction. initView fills the field from the intent extra introduce
 * when it is present and moves the cursor to the end. The save button calls setModify, which trims
 * the text and rejects an empty value with a toast. Otherwise it hands the key introduce and the
 * text to MeMainControl.setModify.
 */
package com.britedex.memodule.seting;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.britedex.function.base.ColoredStatusBarActivity;
import com.britedex.memodule.MeMainControl;
import com.britedex.memodule.R;

public class IntroduceActivity extends ColoredStatusBarActivity {
    TextView view_top_txt_center;
    ImageView view_top_iv_left;
    EditText introduce_et;
    Button introduce_note_btn;

    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_introduce;
    }

    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_txt_center.setText("个人介绍");
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);

        view_top_iv_left.setVisibility(View.VISIBLE);

        introduce_et= (EditText) findViewById(R.id.introduce_et);
        introduce_note_btn = (Button) findViewById(R.id.introduce_note_btn);

        // A missing extra leaves the field with whatever text the layout gives it.
        String introduce = getIntent().getStringExtra("introduce");
        if (introduce!=null){
            introduce_et.setText(introduce);
        }

        // Runs after the optional setText, so the cursor lands after any prefilled introduction
        // rather than at its start.
        introduce_et.setSelection(introduce_et.getText().length());
    }

    @Override
    protected void initAction() {
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        introduce_note_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setModify();
            }
        });
    }

    @Override
    protected void initData() {


    }

    public void setModify() {
        // Because of the trim, input made only of whitespace counts as empty and is rejected.
        String intro = introduce_et.getText().toString().trim();

        if (intro.isEmpty()){
            Toast.makeText(mContext,"请输入内容！",Toast.LENGTH_SHORT).show();
            return;
        }

        // This activity is passed as the first argument, and what follows the save is decided
        // inside MeMainControl.setModify.
        MeMainControl.setModify(this,"introduce",intro);
    }

}
