/*
 * Edits the user's nickname. initView fills the field from the intent extra name when it is
 * present and puts the cursor at the end. The save button calls setModify, which trims the input
 * and refuses an empty result with a toast. Otherwise it sends the name to MeMainControl.setModify
 * under the key nickname.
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

/**
 * 更改名字
 */
public class NameModifyActivity extends ColoredStatusBarActivity{
    TextView view_top_txt_center;
    ImageView view_top_iv_left;
    EditText namemodify_et;
    Button namemodify_note_btn;
    @Override
    protected int getContentViewId() {
        return R.layout.memodule_activity_namemodify;
    }

    @Override
    protected void initView() {
        view_top_txt_center = (TextView) findViewById(R.id.view_top_txt_center);
        view_top_txt_center.setText("更改名字");
        view_top_iv_left = (ImageView) findViewById(R.id.view_top_iv_left);
        view_top_iv_left.setVisibility(View.VISIBLE);

        // Both views are looked up by ids with the shopnamemodify prefix, so
        // memodule_activity_namemodify must define those ids.
        namemodify_et= (EditText) findViewById(R.id.shopnamemodify_et);
        namemodify_note_btn = (Button) findViewById(R.id.shopnamemodify_note_btn);

        String name = getIntent().getStringExtra("name");
        if (name!=null){
            namemodify_et.setText(name);
        }

        // Placed after the optional setText, so the cursor ends up after any prefilled name.
        namemodify_et.setSelection(namemodify_et.getText().length());
    }

    @Override
    protected void initAction() {
        view_top_iv_left.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });

        namemodify_note_btn.setOnClickListener(new View.OnClickListener() {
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
        String name = namemodify_et.getText().toString().trim();
        // After the trim, input made only of whitespace is empty and nothing is sent.
        if (name.isEmpty()){
            Toast.makeText(mContext,"请输入内容！",Toast.LENGTH_SHORT).show();
            return;
        }

        MeMainControl.setModify(this,"nickname",name);
    }
}
