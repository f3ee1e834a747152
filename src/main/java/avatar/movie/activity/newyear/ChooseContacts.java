/*
 * Last step of the greeting flow: takes the image URL and message from the intent and has a task
 * shorten a link to a greeting page for that image, then prefills the message with the link. The
 * user picks contacts through ContactSelector, whose result fills the contacts list and field. On
 * send, the text is checked and may be posted as a feed to the chosen SNS accounts. Then
 * LotteryDraw starts, a message goes to all contacts and this screen finishes. etContent and
 * snsList are used right after super.onCreate, so they must be found by then.
 */
package avatar.movie.activity.newyear;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.ContactSelector;
import avatar.movie.activity.adapter.SNSChooseAdapter;
import avatar.movie.activity.util.IntentUtil;
import avatar.movie.asynctask.GetShortUrlTask;
import avatar.movie.asynctask.StatusUploadTask;
import avatar.movie.log.LogManager;
import avatar.movie.model.ContactItem;
import avatar.movie.model.Feed;
import avatar.movie.model.SNSProfile;
import avatar.movie.model.enumeration.SNSCategory;
import avatar.movie.util.GlobalValue;
import avatar.movie.util.MethodHandler;
import avatar.movie.util.Utils;
import avatar.movie.view.MyToast;

import java.net.URLEncoder;
import java.util.ArrayList;

public class ChooseContacts extends NYBaseActivity{
    public static final String EXTRA_URL = "extra_url";
    public static final int REUQEST_SELECT_CONTACT = 101;
    public static final String EXTRA_MESSAGE = "extra_message";
    private EditText etContacts, etContent;
    private ImageButton btAddContacts;
    private String url, message, newUrl;
    private SNSChooseAdapter snsAdapter;
    private Button btSend, btCancel;
    private ArrayList<ContactItem> contacts = null;
    private ListView snsList;
    private CheckBox cbBd;
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        // newUrl starts as the original URL, so if shortening fails the prefix stripped on send
        // still matches the one the fail handler adds.
        newUrl = url = getIntent().getStringExtra(EXTRA_URL);
        message = getIntent().getStringExtra(EXTRA_MESSAGE);

        
        // The whole greeting page link, with the image URL appended as is, is encoded once as the
        // url parameter for the shortener.
        String params = "url="+URLEncoder.encode("http://app.example/matrix/sns/greeting.jsp?image=" + url);
        GetShortUrlTask task = new GetShortUrlTask(this, params);
        task.setOnExecuteSuccessHandler(new MethodHandler<String>(){
            @Override
            public void process(String para) {
                newUrl = para;
                // This prefix must match the one removed in onClick, so the feed text leaves the
                // link out.
                message = "祝福图片:"+newUrl+"\n"+message;
                if(message != null && message.length() > 0)
                    etContent.setText(message);
            }
        });
        task.setOnExecuteFailHander(new MethodHandler<String>(){
            @Override
            public void process(String para) {
                message = "祝福图片:"+url+"\n"+message;
                if(message != null && message.length() > 0)
                    etContent.setText(message);
            }
        });
        task.execute();
        initSNSList();
    }
    
    protected void initElement() {
        super.initElement();
        btSend = (Button)findViewById(R.id.bt_send);
        btCancel = (Button)findViewById(R.id.bt_cancel);
        btAddContacts = (ImageButton)findViewById(R.id.ib_contact); 
        etContacts = (EditText)findViewById(R.id.et_contact);
        etContent = (EditText)findViewById(R.id.et_content);
        snsList = (ListView)findViewById(R.id.lv_sns);
        cbBd = (CheckBox)findViewById(R.id.cb_bd);
        
        btSend.setOnClickListener(this);
        btCancel.setOnClickListener(this);
        btAddContacts.setOnClickListener(this);
    }
    
    private void initSNSList(){
        SNSProfile snsProfile = GlobalValue.getSNSProfile();
        if(snsProfile != null){
            snsAdapter = new SNSChooseAdapter(this, GlobalValue.getSNSProfile());
            snsList.setAdapter(snsAdapter);
            Utils.setListViewHeightBasedOnChildren(snsList);
        }
    }

    @Override
    public void onClick(View v) {
        if(v == btSend){
            final String content = etContent.getText().toString();
            // Empty text and text over 1000 characters are both rejected with the same toast.
            if(content.length() == 0 || content.length() > 1000){
                MyToast.makeText(this, "不能发空短信").show();
                return ;
            }
            // contacts stays null until ContactSelector returns a result.
            if(contacts == null || contacts.size() == 0){
                MyToast.makeText(this, "请添加联系人").show();
                return ;
            }
            // One flag per SNS entry; any true one means the feed is uploaded first. Without an SNS
            // list none is chosen.
            boolean[] checked = snsAdapter != null ? snsAdapter.getSnsChecked() : new boolean[SNSCategory.CategoryCount];
            boolean snsChecked = false;
            for(boolean b : checked)
                snsChecked |= b;
            // The feed is uploaded when any SNS entry or the cbBd box is checked, and the message
            // is sent only after the upload succeeds; with nothing checked it is sent at once.
            if(snsChecked || cbBd.isChecked()){
                String feedText = etContent.getText().toString();
                // The link line added in onCreate is removed so the feed carries only the text;
                // the image goes to the Feed separately as url.
                feedText = feedText.replace("祝福图片:"+newUrl+"\n", "");
                Feed feed = new Feed(feedText, url, checked,cbBd.isChecked());
                StatusUploadTask task = new StatusUploadTask(this, feed);
                task.setCodeMsg(1, "分享成功");
                task.setOnExecuteSuccessHandler(new MethodHandler<Object>(){
                    @Override
                    public void process(Object para) {
                        // content was read before the upload, so edits made while it runs do not
                        // change the message sent.
                        onSendMessage(content);
                    }
                });
                task.execute();
            }else{
                onSendMessage(content);
            }
        }else if(v == btCancel)
            finish();
        else if(v == btAddContacts){
            Intent intent = new Intent(this, ContactSelector.class);
            // Passes the current selection, null on first use, so the selector can start from it.
            intent.putExtra("extra_already_have",contacts);
            startActivityForResult(intent, REUQEST_SELECT_CONTACT);
        }else 
            super.onClick(v);
        // Every click is logged after it is handled, cancel included.
        LogManager.log(v);
    }

    private void onSendMessage(String content) {
        // LotteryDraw gets the same contacts list; it is started first, then the message is sent
        // to the joined addresses, then this screen finishes.
        Intent intent = new Intent(this, LotteryDraw.class);
        intent.putExtra("extra_contacts", contacts);
        startActivity(intent);
        IntentUtil.sendMessage(this, getAddress(), content);
        finish();
    }
    
    /**
     * Each phone number is followed by ';', so two contacts give "111;222;" and no contacts give
     * "".
     */
    private String getAddress() {
        if(contacts != null){
            StringBuffer sb = new StringBuffer();
            for(ContactItem c : contacts)
                sb.append(c.getPhoneNo()+";");
            return sb.toString();
        }else
            return "";
    }

    @Override
    protected int getLayout() {
        return R.layout.choose_contacts;
    }
    
    @SuppressWarnings("unchecked")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(requestCode == REUQEST_SELECT_CONTACT && resultCode == RESULT_OK){
            // The returned list replaces any earlier selection, and the names are shown in the
            // same ';'-joined form.
            contacts = (ArrayList<ContactItem>)data.getSerializableExtra("result_data_selected");
            StringBuffer sb = new StringBuffer();
            for(ContactItem c : contacts){
                sb.append(c.getName()+";");
            }
            etContacts.setText(sb.toString());
        }
    }
}
