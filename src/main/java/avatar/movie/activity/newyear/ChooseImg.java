/*
 * First step of the greeting flow: shows greeting images of one category in a grid, or lets the
 * user pick an image from the device. onCreate starts a task that loads the image catalogue; on
 * failure the screen closes, and on success the grid is filled for the current category. The
 * chosen category is kept in the static CHOOSE_TYPE, which ChooseText reads to start with a
 * matching message category. A grid tap opens PicOperation with that image's URL; a device pick
 * opens it with the path of the saved copy.
 */
package avatar.movie.activity.newyear;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;

import avatar.movie.R;
import avatar.movie.activity.ExpandListChoiceActivity;
import avatar.movie.activity.adapter.ImgsAdatper;
import avatar.movie.asynctask.GetNewYearImgsTask;
import avatar.movie.file.FileManager;
import avatar.movie.property.Property;
import avatar.movie.util.BitmapManager;
import avatar.movie.util.MethodHandler;

public class ChooseImg extends NYBaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
    public static final String IMG_FILENAME = "newyear.jpg";
    /**
     * A fixed path in the upload folder, so each device pick overwrites the same file.
     */
    public static final String IMG_FILEPATH = FileManager.UploadFolder.getAbsolutePath() + "/" + IMG_FILENAME;
    public static final int REQUEST_CHOOSE_IMG = 1;
    public static final int REQUEST_CHOOSE_TYPE = 2;
    /**
     * Static and public so the following screens can read the category last chosen here.
     */
    public static String CHOOSE_TYPE = null;
    private NewYearImgs nImgs;
    private GetNewYearImgsTask task;
    private Button btImg, btType;
    private GridView gridview;
    private BaseAdapter adapter;
    private NewYearImgs.NYImg[] data;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The current category until the user picks one, also before the list has loaded.
        CHOOSE_TYPE = NYUtils.getCurNYType();
        task = new GetNewYearImgsTask(this);
        task.setOnExecuteFailHander(new MethodHandler<Object>() {
            @Override
            public void process(Object para) {
                finish();
            }
        });
        task.setOnExecuteSuccessHandler(new MethodHandler<Object>() {
            @Override
            public void process(Object para) {
                nImgs = task.getImgs();
                onTypeChanged(CHOOSE_TYPE);
            }
        });
        task.execute();
    }

    /**
     * Before the load task's success handler sets nImgs, only the choice is kept; that handler
     * then shows it.
     */
    private void onTypeChanged(String name) {
        CHOOSE_TYPE = name;
        btType.setText(name);
        if (nImgs == null)
            return;
        // data backs both the adapter and onItemClick, so a tap position indexes the same array
        // the grid shows.
        data = nImgs.getImgs(name);
        adapter = new ImgsAdatper(this, data);
        gridview.setAdapter(adapter);
    }

    @Override
    protected void initElement() {
        super.initElement();
        btType = (Button) findViewById(R.id.bt_type);
        btImg = (Button) findViewById(R.id.bt_img);
        gridview = (GridView) findViewById(R.id.gridview);

        btType.setOnClickListener(this);
        btImg.setOnClickListener(this);
        gridview.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The tapped image's lUrl is passed on as extra_url.
        String url = data[position].lUrl;
        Intent intent = new Intent(this, PicOperation.class);
        intent.putExtra("extra_url", url);
        startActivity(intent);
    }

    @Override
    public void onClick(View v) {
        if (v == btType) {
            Intent intent = new Intent(this, ExpandListChoiceActivity.class);
            // The picker gets the category tree and returns the chosen Property under
            // result_extra_data.
            intent.putExtra("extra_data", NewYearImgs.getTypes());
            intent.putExtra("extra_title", "选择类别");
            startActivityForResult(intent, REQUEST_CHOOSE_TYPE);
        } else if (v == btImg) {
            // CATEGORY_OPENABLE limits the chooser to images that can be opened as a stream.
            Intent i = new Intent(Intent.ACTION_GET_CONTENT);
            i.addCategory(Intent.CATEGORY_OPENABLE);
            i.setType("image/*");
            startActivityForResult(Intent.createChooser(i, "Choose image"), REQUEST_CHOOSE_IMG);
        } else
            super.onClick(v);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        if (requestCode == REQUEST_CHOOSE_IMG && resultCode == RESULT_OK) {
            // A RESULT_OK without an intent carries no image, so nothing happens.
            if (data == null) {
                return;
            } else
                try {
                    // The picked image is loaded through getAppropriateBitmap and written to
                    // IMG_FILEPATH, so PicOperation gets a file path instead of a content URI; any
                    // failure while loading or saving is dropped and the screen stays as it is.
                    Bitmap bm = BitmapManager.getAppropriateBitmap(this, data.getData(), 589824).getBitmap();
                    BitmapManager.saveBitmap(bm, IMG_FILEPATH);
                    Intent intent = new Intent(this, PicOperation.class);
                    intent.putExtra("extra_url", IMG_FILEPATH);
                    startActivity(intent);
                } catch (Exception e) {
                }
        } else if (requestCode == REQUEST_CHOOSE_TYPE && resultCode == RESULT_OK) {
            // The chosen category arrives as a Property, and its name drives onTypeChanged.
            Property p = (Property) data.getSerializableExtra("result_extra_data");
            onTypeChanged(p.getName());
        }

        // The base handler runs after the local cases, for every request.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected int getLayout() {
        return R.layout.choose_img;
    }

}
