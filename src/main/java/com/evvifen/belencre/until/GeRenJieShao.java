/*
 * Edits a personal introduction in a dialog. EditGeRenJieShao fills the editor with the current
 * text and keeps the dialog and target views in fields. The text is confirmed either by the
 * dialog's 完成 button or by the check icon handled in onClick, and both copy it into both
 * TextViews. The back icon closes the dialog without saving.
 */
package com.evvifen.belencre.until;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;

public class GeRenJieShao extends BelencreBaseActivity {
	private EditText et_jieshao;
	private TextView tx_jieshao;
	private Context context;
	private Dialog dialog;
	private ImageView geren_intro_back,geren_intro_duihao;
	private TextView tx_top_content;
	// 个人介绍编辑对话框，onClick 处理返回和确认。
	public void EditGeRenJieShao(Context context,final TextView tx_jieshao,final TextView tx_top_content) {
		this.context=context;
		this.tx_jieshao=tx_jieshao;
		this.tx_top_content=tx_top_content;
		LayoutInflater mLayoutInflater = LayoutInflater.from(context);
		View text_self_Introduction = mLayoutInflater.inflate(
				R.layout.self_introduction, null);

		et_jieshao = (EditText) text_self_Introduction.findViewById(R.id.et_jieshao);
		
		geren_intro_back = (ImageView) text_self_Introduction.findViewById(R.id.geren_intro_back);
		geren_intro_duihao = (ImageView) text_self_Introduction.findViewById(R.id.geren_intro_duihao);
		
		// Passing this compiles because the class is a View.OnClickListener through
		// BelencreBaseActivity, so clicks on both icons reach onClick below.
		geren_intro_back.setOnClickListener(this);
		geren_intro_duihao.setOnClickListener(this);
		
		et_jieshao.setText(tx_jieshao.getText());

		dialog= new AlertDialog.Builder(context).setView(text_self_Introduction)
				.setPositiveButton("完成", new DialogInterface.OnClickListener(){
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    	String jieshao=et_jieshao.getText().toString();
                    	tx_jieshao.setText(jieshao);
                    	tx_top_content.setText(jieshao);
                    	
                    }
                })
                .show();
	}
	
	@Override
	public void onClick(View v) {
		// Reads the fields set by EditGeRenJieShao, so it must only run after that method has
		// shown the dialog.
		switch (v.getId()) {
		
		
		case R.id.geren_intro_back:
			// Closes the dialog without copying the edited text, so both TextViews keep their
			// previous content.
			dialog.cancel();
			break;
		case R.id.geren_intro_duihao:
			String jieshao=et_jieshao.getText().toString();
        	tx_jieshao.setText(jieshao);
        	tx_top_content.setText(jieshao);
        	dialog.cancel();
			break;
		default:
			break;
		}
	}
}
