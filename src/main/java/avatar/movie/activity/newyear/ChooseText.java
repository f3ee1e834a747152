/*
 * Middle step of the greeting flow: lists greeting messages of one category and passes the tapped
 * message, with the image URL from the previous step, to ChooseContacts. The starting category is
 * taken from the message group that matches ChooseImg.CHOOSE_TYPE, so the text follows the image
 * category. NYMsgs.init must run before any type lookup, and the views must already be found when
 * onTypeChanged sets them.
 */
package avatar.movie.activity.newyear;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import avatar.movie.R;
import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.property.Property;

import java.util.List;

public class ChooseText extends NYBaseActivity implements View.OnClickListener,AdapterView.OnItemClickListener{
    public static final String EXTRA_URL = "extra_url";
    public static final int REQUEST_TYPE = 1;
    private ListView listview;
    private Button btType, btSkip;
    private ArrayAdapter<String> adapter;
    private List<String> data;
    private String url;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(EXTRA_URL);
        // Message data must be loaded before getTypes and getDataList read it.
        NYMsgs.init(this);
        int i = NYUtils.getNYTypeIndex(ChooseImg.CHOOSE_TYPE);
        // The image category's index is passed with 0 to getChildren, and that entry's name is the
        // first category shown.
        String type = NYMsgs.getTypes().getChildren(i, 0).getName();
        onTypeChanged(type);
    }
    
    @Override
    protected void initElement() {
        super.initElement();
        listview = (ListView)findViewById(R.id.listview);
        listview.setOnItemClickListener(this);
        btType = (Button)findViewById(R.id.bt_type);
        btSkip = (Button)findViewById(R.id.bt_skip);
        btType.setOnClickListener(this);
        btSkip.setOnClickListener(this);
    }
    
    private void onTypeChanged(String name){
        // The button shows the name from getFullName, while the list is looked up by the name
        // itself.
        btType.setText(NYMsgs.getFullName(name));
        data = NYMsgs.getDataList(name);
        // data backs the adapter, so onItemClick's position indexes it directly.
        adapter = new ArrayAdapter<String>(this, R.layout.simple_list_item_black, data);
        listview.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        if(v == btType){
            Intent intent = new Intent(this, ExpandListChoiceActivity.class);
            intent.putExtra("extra_data", NYMsgs.getTypes());
            intent.putExtra("extra_title", "请选择类别");
            startActivityForResult(intent, REQUEST_TYPE);
        } else if(v == btSkip){
            Intent intent = new Intent(this, ChooseContacts.class);
            intent.putExtra(ChooseContacts.EXTRA_URL, url);
            // Skip passes an empty message, so ChooseContacts starts with only the image link
            // line.
            intent.putExtra(ChooseContacts.EXTRA_MESSAGE, "");
            startActivity(intent);
        } else
            super.onClick(v);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String item = data.get(position);
        Intent intent = new Intent(this, ChooseContacts.class);
        // The tapped text becomes the message that ChooseContacts puts after the image link.
        intent.putExtra(ChooseContacts.EXTRA_MESSAGE, item);
        intent.putExtra(ChooseContacts.EXTRA_URL, url);
        startActivity(intent);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(requestCode == REQUEST_TYPE && resultCode == RESULT_OK){
            Property p = (Property)data.getSerializableExtra("result_extra_data");
            onTypeChanged(p.getName());
        }
        // The base handler runs after the local case, for every result.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayout() {
        return R.layout.choose_text;
    }

}
