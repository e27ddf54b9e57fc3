/*
 * Search screen that offers a text search and sixteen fixed category labels. onCreate starts a
 * background request for the category list under a progress dialog, and the result fills
 * leimuarray. Each label then opens DushuActivity with the "id" at its own fixed position in that
 * list. The search button sends the typed text through getData on a worker thread, which stores
 * the reply in rerult. Both worker threads report only through mHandler, which shows the reply in
 * Showseartchrerult or reports a network error. An optional "type" extra decides whether leaving
 * this screen reopens GameActivity.
 */
package com.evvifen.belencre.ui.activity;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evvifen.belencre.BelencreBaseActivity;
import com.evvifen.belencre.R;
import com.evvifen.belencre.until.Communication;

import java.net.URLEncoder;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class SearchActivity extends BelencreBaseActivity
{
    // 顶部标签
    private ImageView backBtn;
    private ImageView homeBtn;
    private TextView titleText;
    // 搜索文本
    private EditText seartchall_content;
    /**
     * Dialog for the text search. It is first created in findViewFromResource and replaced on each
     * getData call, so the failure message can always cancel it, even before any search has run.
     */
    private ProgressDialog mDialog;
    /**
     * Dialog for the category load. It is created in getleimu, which is the first call in
     * onCreate.
     */
    private ProgressDialog mDialoggg;
    /**
     * Written by the search thread just before it sends 1002. The handler reads it only after that
     * message arrives, so it holds the newest reply by then.
     */
    String rerult;
    private ImageView seartch;
    /**
     * Starts as "", so back and cancel do a plain finish() when the activity is launched without
     * extras.
     */
    String type="";
    
    // 显示界面文本.
    TextView ck_dushu;
    TextView ck_wenxue;
    TextView ck_lishi;
    TextView ck_shenghuo;
    TextView ck_kepu;
    TextView ck_mingzhu;
    TextView ck_jiankang;
    TextView ck_jiaju;
    TextView ck_tuili;
    TextView ck_zhexue;
    TextView ck_yishu;
    TextView ck_huibeng;
    TextView ck_qinzi;
    TextView ck_suibi;
    TextView ck_shuping;
    TextView ck_qita;
    Intent in;

    /**
     * Stays empty until the category request succeeds, so a label tapped before then opens
     * nothing. Each category label reads a fixed position in this array, so the server's order
     * must match the order of the labels.
     */
    JSONArray leimuarray = new JSONArray();
    
    /**
     * Created on the main thread, so its messages run there and may touch dialogs and start
     * activities. 888 ends the category load and 1002 ends a search. 1000, sent when either
     * request fails, closes both loading dialogs and reports the network error.
     */
    Handler mHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            switch (msg.what)
            {
            // 类目加载完成.
                case 888:
                    mDialoggg.cancel();
                break;

                case 1002:
                	mDialog.cancel();
                    Intent in = new Intent(SearchActivity.this,Showseartchrerult.class);
                    Bundle b=new Bundle();
                    b.putString("rerult", rerult);
                    in.putExtras(b);
                    startActivity(in);
                    break;

                case 1000:
                    mDialoggg.cancel();
                    mDialog.cancel();
                    Toast.makeText(getApplicationContext(), getString(R.string.net_error),
                            Toast.LENGTH_SHORT).show();
                    break;
                
                default:
                    break;
            }
        };
    };
    
    /**
     * getleimu runs before any view is looked up. This works because the handler runs on the main
     * thread and cannot process 888 or 1000 until onCreate has returned, and by then both dialogs
     * and all views are set.
     */
    protected void onCreate(android.os.Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.search);
        getleimu();
        findViewFromResource();
        initView();
        
        //这里要用bundle	
        Bundle b =this.getIntent().getExtras();
        // getExtras() is null when the starting Intent carried no extras; type then keeps its ""
        // default.
        if(b!=null)
        {
        	type = getIntent().getExtras().getString("type");
        }
            
        
    }
    
    /**
     * Binds the title bar, the search box and the sixteen category labels to fields. Creating
     * mDialog here lets handler case 1000 cancel it even when only the category request has
     * failed.
     */
    private void findViewFromResource()
    {
        backBtn = (ImageView) findViewById(R.id.activity_title_left_img);
        titleText = (TextView) findViewById(R.id.activity_title);
        homeBtn = (ImageView) findViewById(R.id.activity_title_right_img);
        seartch = (ImageView) findViewById(R.id.seartchall);
        seartchall_content = (EditText) findViewById(R.id.seartchall_content);

        mDialog = new ProgressDialog(this);
        // 显示界面的id声明
        ck_dushu = (TextView) findViewById(R.id.ck_dushu);
        ck_wenxue = (TextView) findViewById(R.id.ck_wenxue);
        ck_lishi = (TextView) findViewById(R.id.ck_lishi);
        ck_shenghuo = (TextView) findViewById(R.id.ck_shenghuo);
        ck_kepu = (TextView) findViewById(R.id.ck_kepu);
        ck_mingzhu = (TextView) findViewById(R.id.ck_mingzhu);
        ck_jiankang = (TextView) findViewById(R.id.ck_jiankang);
        ck_jiaju = (TextView) findViewById(R.id.ck_jiaju);
        ck_tuili = (TextView) findViewById(R.id.ck_tuili);
        ck_zhexue = (TextView) findViewById(R.id.ck_zhexue);
        ck_yishu = (TextView) findViewById(R.id.ck_yishu);
        ck_huibeng = (TextView) findViewById(R.id.ck_huibeng);
        ck_qinzi = (TextView) findViewById(R.id.ck_qinzi);
        ck_suibi = (TextView) findViewById(R.id.ck_suibi);
        ck_shuping = (TextView) findViewById(R.id.ck_shuping);
        ck_qita = (TextView) findViewById(R.id.ck_qita);

    }
    
    /**
     * Every clickable view, including the hidden check-mark image, sends its clicks to this
     * activity's onClick, which tells them apart by view id.
     */
    private void initView()
    {
        titleText.setText(getString(R.string.search));
        homeBtn.setImageResource(R.drawable.duihao);
        homeBtn.setVisibility(View.INVISIBLE);
        backBtn.setOnClickListener(this);
        homeBtn.setOnClickListener(this);
        seartch.setOnClickListener(this);
        // 各个类目的监听.
        ck_dushu.setOnClickListener(this);
        ck_wenxue.setOnClickListener(this);
        ck_lishi.setOnClickListener(this);
        ck_shenghuo.setOnClickListener(this);
        ck_kepu.setOnClickListener(this);
        ck_mingzhu.setOnClickListener(this);
        ck_jiankang.setOnClickListener(this);
        ck_jiaju.setOnClickListener(this);
        ck_tuili.setOnClickListener(this);
        ck_zhexue.setOnClickListener(this);
        ck_yishu.setOnClickListener(this);
        ck_huibeng.setOnClickListener(this);
        ck_qinzi.setOnClickListener(this);
        ck_suibi.setOnClickListener(this);
        ck_shuping.setOnClickListener(this);
        ck_qita.setOnClickListener(this);

    }
    
    @SuppressLint("ShowToast")
    public void onClick(View v)
    {
        switch (v.getId())
        {
            // 取消键.
            case R.id.activity_title_left_img:
            	// When the caller passed type "GameActivity", cancelling opens GameActivity before
            	// this screen finishes. Any other value only finishes, the same rule the back key
            	// follows in onKeyDown.
            	if(type.equals("GameActivity"))
            	{
            		Intent in = new Intent(SearchActivity.this,GameActivity.class);
        			startActivity(in);
        			finish();
            	}
            	else
            	{
            		finish();
            	}
                
                break;
            
            // 对钩键.
            case R.id.activity_title_right_img:
            	
                // The check-mark image was made invisible in initView; its handler here only
                // closes the screen.
                finish();
                break;
            
            // 搜索按钮.
            case R.id.seartchall:
                String content = seartchall_content.getText().toString();
                // Only exact emptiness is refused, so text made only of spaces is still sent to
                // getData.
                if (content.equals(""))
                {
                    Toast.makeText(getApplicationContext(), "内容为空！", 2000)
                            .show();
                }
                else
                {
                    getData(content);
                }
                break;
            
            
            // 类目键.
            case R.id.ck_dushu:
                // Category labels map to fixed positions in leimuarray: ck_dushu is 0, ck_wenxue
                // 1, and so on in declaration order up to ck_qita at 15. Every label opens
                // DushuActivity and passes only the category "id".
                Intent in = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b = new Bundle();
                try
                {
                    // getJSONObject throws JSONException when the array is shorter than the index,
                    // for example while the category load is still running and the array is empty.
                    // getString also throws when "id" is absent, so both cases reach the catch and
                    // nothing opens; the null test itself never decides.
                    if (leimuarray.getJSONObject(0).getString("id") != null)
                    {
                        b.putString("id", leimuarray.getJSONObject(0)
                                .getString("id"));
                        in.putExtras(b);
                        startActivity(in);
                    }
                }
                catch (JSONException e)
                {
                    // A failed lookup is only printed, so the user sees no message and stays on
                    // this screen.
                    e.printStackTrace();
                }
                break;
            
            // Position 1. The steps are the same as for ck_dushu: read the id, put it in a fresh
            // Bundle, start DushuActivity.
            case R.id.ck_wenxue:
                Intent in_wenxue = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_wenxue = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(1).getString("id") != null)
                    {
                        b_wenxue.putString("id", leimuarray.getJSONObject(1)
                                .getString("id"));
                        in_wenxue.putExtras(b_wenxue);
                        startActivity(in_wenxue);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                break;
            
            // Position 2. Tapping this label before the categories arrive makes getJSONObject(2)
            // throw on the empty array, so no screen opens.
            case R.id.ck_lishi:
                Intent in_lisi = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_lsi = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(2).getString("id") != null)
                    {
                        b_lsi.putString("id", leimuarray.getJSONObject(2)
                                .getString("id"));
                        in_lisi.putExtras(b_lsi);
                        startActivity(in_lisi);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            // Positions 3 to 12 follow in the next cases, each reading its own index and otherwise
            // matching ck_dushu.
            case R.id.ck_shenghuo:
                Intent in_shenghuo = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_shenghuo = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(3).getString("id") != null)
                    {
                        b_shenghuo.putString("id", leimuarray.getJSONObject(3)
                                .getString("id"));
                        in_shenghuo.putExtras(b_shenghuo);
                        startActivity(in_shenghuo);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            case R.id.ck_kepu:
                Intent in_kepu = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_kepu = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(4).getString("id") != null)
                    {
                        b_kepu.putString("id", leimuarray.getJSONObject(4)
                                .getString("id"));
                        in_kepu.putExtras(b_kepu);
                        startActivity(in_kepu);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            case R.id.ck_mingzhu:
                Intent in_mingzhu = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_mingzhu = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(5).getString("id") != null)
                    {
                        b_mingzhu.putString("id", leimuarray.getJSONObject(5)
                                .getString("id"));
                        in_mingzhu.putExtras(b_mingzhu);
                        startActivity(in_mingzhu);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            case R.id.ck_jiankang:
                Intent in_jiankang = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_jiankang = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(6).getString("id") != null)
                    {
                        b_jiankang.putString("id", leimuarray.getJSONObject(6)
                                .getString("id"));
                        in_jiankang.putExtras(b_jiankang);
                        startActivity(in_jiankang);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            case R.id.ck_jiaju:
                Intent in_jiaju = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_jiaju = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(7).getString("id") != null)
                    {
                        b_jiaju.putString("id", leimuarray.getJSONObject(7)
                                .getString("id"));
                        in_jiaju.putExtras(b_jiaju);
                        startActivity(in_jiaju);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            // Position 8 of leimuarray. If the server returns only eight categories (indexes 0 to
            // 7), this label and every later one land in the catch.
            case R.id.ck_tuili:
                Intent in_tuili = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_tuili = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(8).getString("id") != null)
                    {
                        b_tuili.putString("id", leimuarray.getJSONObject(8)
                                .getString("id"));
                        in_tuili.putExtras(b_tuili);
                        startActivity(in_tuili);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            case R.id.ck_zhexue:
                Intent in_zhexue = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_zhexue = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(9).getString("id") != null)
                    {
                        b_zhexue.putString("id", leimuarray.getJSONObject(9)
                                .getString("id"));
                        in_zhexue.putExtras(b_zhexue);
                        startActivity(in_zhexue);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            case R.id.ck_yishu:
                Intent in_yishu = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_yishu = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(10).getString("id") != null)
                    {
                        b_yishu.putString("id", leimuarray.getJSONObject(10)
                                .getString("id"));
                        in_yishu.putExtras(b_yishu);
                        startActivity(in_yishu);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            case R.id.ck_huibeng:
                Intent in_huibeng = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_huibeng = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(11).getString("id") != null)
                    {
                        b_huibeng.putString("id", leimuarray.getJSONObject(11)
                                .getString("id"));
                        in_huibeng.putExtras(b_huibeng);
                        startActivity(in_huibeng);
                    }
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            // Position 12, the last case that wraps the lookup in a null test.
            case R.id.ck_qinzi:
                Intent in_qinzi = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_qinzi = new Bundle();
                try
                {
                    if (leimuarray.getJSONObject(12).getString("id") != null)
                    {
                        b_qinzi.putString("id", leimuarray.getJSONObject(12)
                                .getString("id"));
                        in_qinzi.putExtras(b_qinzi);
                        startActivity(in_qinzi);
                    }
                    
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            // Positions 13 to 15 skip the null test. The outcome is unchanged because a missing
            // index or a missing "id" still throws into the catch.
            case R.id.ck_suibi:
                Intent in_suibi = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_suibi = new Bundle();
                try
                {
                    b_suibi.putString("id", leimuarray.getJSONObject(13)
                            .getString("id"));
                    in_suibi.putExtras(b_suibi);
                    startActivity(in_suibi);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            case R.id.ck_shuping:
                Intent in_shuping = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_shuping = new Bundle();
                try
                {
                    b_shuping.putString("id", leimuarray.getJSONObject(14)
                            .getString("id"));
                    in_shuping.putExtras(b_shuping);
                    startActivity(in_shuping);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            // Position 15, the last index any label reads. The category list therefore needs at
            // least sixteen entries for every label to work.
            case R.id.ck_qita:
                Intent in_qita = new Intent(SearchActivity.this,
                        DushuActivity.class);
                Bundle b_qita = new Bundle();
                try
                {
                    b_qita.putString("id", leimuarray.getJSONObject(15)
                            .getString("id"));
                    in_qita.putExtras(b_qita);
                    startActivity(in_qita);
                }
                catch (JSONException e)
                {
                    e.printStackTrace();
                }
                
                break;
            
            default:
                break;
        }
    }
    
    /**
     * 获取数据
     */
    
    public void getData(final String name)
    {
        
        // Each search creates a new dialog and overwrites the field. Case 1002 or 1000 cancels
        // only the newest one, so a dialog from an earlier search that is still open stays on
        // screen.
        mDialog = new ProgressDialog(this);
        mDialog.setMessage("正在加载数据，请稍后...");
        mDialog.show();
        
        // The network call runs off the main thread, and the result goes back only through
        // mHandler messages.
        new Thread()
        {
            public void run()
            {
                StringBuffer sb = new StringBuffer();
                // The query starts with "&", so Communication.seartch must already hold a query
                // part. For the name "abc" this gives seartch + "&userID=" + app.userID +
                // "&name=abc"; the name is URL-encoded as UTF-8.
                sb.append(Communication.seartch).append("&userID=")
                        .append(app.userID).append("&name=");
                
                try
                {
                    // Encoding errors, network errors and JSON errors all end in the same catch
                    // and send 1000.
                    sb.append(URLEncoder.encode(name, "UTF-8"));
                    JSONObject objectData = Communication.getJSONObject(sb
                            .toString());
                    // The reply is stored as the whole JSON object in text form. Showseartchrerult
                    // receives it under the key "rerult".
                    rerult = objectData.toString();
                    System.out.println(rerult);
                    // Sent only after rerult has been set, so the handler's 1002 case starts the
                    // result screen with this reply.
                    mHandler.sendEmptyMessage(1002);
                }
                catch (Exception e)
                {
                    // The failure message cancels both dialogs, because 1000 does not say which
                    // request failed.
                    mHandler.sendEmptyMessage(1000);
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    /**
     * 获取所有类目（用于查看书的时候）
     */
    
    public void getleimu()
    {
        
        // This dialog stays open until the category thread sends 888 on success or 1000 on
        // failure.
        mDialoggg = new ProgressDialog(this);
        mDialoggg.setMessage("正在加载数据，请稍后...");
        mDialoggg.show();
        
        new Thread()
        {
            public void run()
            {
                StringBuffer sb = new StringBuffer();
                // The address is Communication.allleimu unchanged; no user id or other parameter
                // is added.
                sb.append(Communication.allleimu);
                
                try
                {
                    JSONObject objectData = Communication.getJSONObject(sb
                            .toString());
                    // The field is replaced in one assignment before 888 is sent. If "categorys"
                    // is missing, getJSONArray throws, 1000 is sent and leimuarray stays the empty
                    // array from its declaration.
                    leimuarray = objectData.getJSONArray("categorys");
                    mHandler.sendEmptyMessage(888);
                }
                catch (Exception e)
                {
                    mHandler.sendEmptyMessage(1000);
                    e.printStackTrace();
                }
            }
        }.start();
    }
    
    /**
     * 当用户点击手机的返回键的时候,此方法会被自动调用
     * 
     * @param keyCode
     *            表示按键
     * @return 表示处理结果
     */
    
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // A back-key press is always consumed (returns true), whichever branch runs. Every other
        // key, and other actions of the back key, go to the base class.
        boolean resultValue = false;
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN)
        {
        	// Uses the same type test as the cancel image in onClick, so the back key and the
        	// title-bar cancel always lead to the same screen.
        	if(type.equals("GameActivity"))
        	{
        		Intent in = new Intent(SearchActivity.this,GameActivity.class);
    			startActivity(in);
    			finish();
        	}
        	else
        	{
        		finish();
        	}
            resultValue = true;
        }
        else
        {
            resultValue = super.onKeyDown(keyCode, event);
        }
        // When true is returned, the system's default back handling does not run, because finish()
        // or the GameActivity start has already happened.
        return resultValue;
    }
    
}
