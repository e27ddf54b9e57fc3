/*
 * Shows a dialog for editing a nickname and copies the entered text into two TextViews supplied by
 * the caller. EditNickName inflates the layout, prefills it from the first TextView, registers
 * this object for the back and check icons and keeps the dialog, so onClick can act on it later.
 * Confirming through the dialog's button or the check icon writes the same text to both views; the
 * back icon closes without writing.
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

public class NickTools extends BelencreBaseActivity {  
		private EditText nickName;
		private TextView tx_neckname;
		private TextView tx_top_nickname;
		private ImageView nickname_back;
		private ImageView nickname_duihao;
		private Dialog dialog;
		private Context context;
	        
	       /**
	        * Must run before any click reaches onClick, since that method uses the dialog and
	        * views assigned here.
	        */
	       public void EditNickName(Context context,TextView tv , TextView t2) {
	    	   this.context = context;
	    	   tx_neckname = tv;
	    	   tx_top_nickname =t2;
	        	LayoutInflater factory = LayoutInflater.from(context);  
	            final View editEntryView = factory.inflate(R.layout.edit_neckname,null);  
	            nickName = (EditText) editEntryView.findViewById(R.id.et_necknames);  
	            
	        	nickname_back = (ImageView) editEntryView.findViewById(R.id.nickname_back);
	        	nickname_duihao = (ImageView) editEntryView.findViewById(R.id.nickname_duihao);
	        	
	        	 // Both icons route to onClick below, which means this class acts as a
	        	 // View.OnClickListener through its base class.
	        	 nickname_duihao.setOnClickListener(this);
	        	 nickname_back.setOnClickListener(this);
	        	 
	            nickName.setText(tv.getText());  
	            dialog = new AlertDialog.Builder(context)  
	                .setView(editEntryView)  
	                .setPositiveButton("完成", new DialogInterface.OnClickListener() {  
	                    @Override  
						public void onClick(DialogInterface dialog, int which) {  
	                    	String nicame = nickName.getText().toString();
	                    	tx_neckname.setText(nicame);
		                   	tx_top_nickname.setText(nicame);
	                        }  
	                  })  
	                .show();  

	           
	        }
	       @Override
	       public void onClick(View v) {
	   		switch (v.getId()) {
	   		case R.id.nickname_back:   //退出弹框,不保存数据
	   			// Cancelling discards the edit, so both TextViews keep their earlier text.
	   			dialog.cancel();
	   			break;
	   		case R.id.nickname_duihao:  //完成设置后保存选择数据
	   			 String nicame = nickName.getText().toString();
                 tx_neckname.setText(nicame);
               	tx_top_nickname.setText(nicame);
               	dialog.cancel();
	   			break;
	   		}

	   	 }
}
