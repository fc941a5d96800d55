/*
 * Shows the trainee profile passed in as the serializable extra "person" and lets the user replace
 * the head image. Tapping the head opens an image picker. onActivityResult reads the chosen
 * content URI into memory, base64-encodes it into imageData and uploads it with
 * UPLOAD_TRAINEE_IMAGE. imageData is shared between that upload and onSuccess. The modify-password
 * row only opens ModifyPasswordActivity.
 */
package cn.com.melraren.dta_trainee.dta.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.Base64;
import android.view.View;
import android.widget.TextView;

import cn.com.melraren.dta_trainee.R;
import cn.com.melraren.dta_trainee.dta.MainApplication;
import cn.com.melraren.dta_trainee.dta.base.BaseActivity;
import cn.com.melraren.dta_trainee.dta.model.BaseModel;
import cn.com.melraren.dta_trainee.dta.model.HeadImageModel;
import cn.com.melraren.dta_trainee.dta.model.PersonDetailModel;
import cn.com.melraren.dta_trainee.dta.network.MainClient;
import cn.com.melraren.dta_trainee.dta.network.RequestCallBack;
import cn.com.melraren.dta_trainee.dta.util.ChangeDate;
import cn.com.melraren.dta_trainee.dta.widget.RoundImageView;
import cn.com.melraren.dta_trainee.dta.widget.TitleView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * 个人资料：显示 person（PersonDetailModel，可能为 null），点头像选图上传，成功后以 RESULT_OK
 * 返回 imgUrl = 图片的 base64，PersonFragment 解码后显示在头部。
 */
public class TrainfeeActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Matched in onActivityResult; other results reaching that method go only to super.
     */
    private static final int REQUEST_PICK_IMAGE = 1;

    private TitleView comment_title;
    private RoundImageView iv_trainfee_head;
    private TextView tv_trainfee_name;
    private TextView tv_trainfee_sex;
    private TextView tv_trainfee_idcard;
    private TextView tv_trainfee_school;
    private TextView tv_trainfee_field;
    private TextView tv_trainfee_coach;
    private TextView tv_trainfee_regtime;
    private TextView tv_modify_password;

    /**
     * Null when the extra is absent; processLogic, the only reader, checks it first.
     */
    private PersonDetailModel person;
    /**
     * Base64 of the last picked image. It is set before uploadImage, read again in onSuccess and
     * overwritten by each new pick.
     */
    private String imageData;

    RequestCallBack callback;
    HashMap<String, Object> requestArgs;

    @Override
    protected void loadViewLayout() {
        setContentView(R.layout.activity_trainfee);
    }

    @Override
    public void initView() {
        comment_title = (TitleView) findViewById(R.id.comment_title);
        comment_title.showBack(this);
        comment_title.setTitle("个人资料");

        iv_trainfee_head = (RoundImageView) findViewById(R.id.iv_trainfee_head);
        tv_trainfee_name = (TextView) findViewById(R.id.tv_trainfee_name);
        tv_trainfee_sex = (TextView) findViewById(R.id.tv_trainfee_sex);
        tv_trainfee_idcard = (TextView) findViewById(R.id.tv_trainfee_idcard);
        tv_trainfee_school = (TextView) findViewById(R.id.tv_trainfee_school);
        tv_trainfee_field = (TextView) findViewById(R.id.tv_trainfee_field);
        tv_trainfee_coach = (TextView) findViewById(R.id.tv_trainfee_coach);
        tv_trainfee_regtime = (TextView) findViewById(R.id.tv_trainfee_regtime);
        tv_modify_password = (TextView) findViewById(R.id.tv_modify_password);
    }

    @Override
    public void setListener() {
        iv_trainfee_head.setOnClickListener(this);
        tv_modify_password.setOnClickListener(this);
    }

    @Override
    protected void processLogic() {
        // getSerializableExtra returns null when the extra is missing, and the cast lets null
        // through.
        person = (PersonDetailModel) getIntent().getSerializableExtra("person");
        // 资料尚未加载时 person 为 null，只显示默认头像
        mImageLoader.displayImage(person == null ? null : person.imgUrl, iv_trainfee_head, getHeadImageOptions());
        if (person != null) {
            tv_trainfee_name.setText(person.name);
            tv_trainfee_sex.setText(person.sex);
            tv_trainfee_idcard.setText(person.idCard);
            tv_trainfee_school.setText(person.dsName);
            tv_trainfee_field.setText(person.tfName);
            tv_trainfee_coach.setText(person.cName);
            // regTime is shown only after conversion by ChangeDate.getStrTime.
            tv_trainfee_regtime.setText(ChangeDate.getStrTime(person.regTime));
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_trainfee_head:// 选择头像
                Intent pick = new Intent(Intent.ACTION_PICK);
                pick.setType("image/*");
                startActivityForResult(pick, REQUEST_PICK_IMAGE);
                break;
            case R.id.tv_modify_password:// 修改密码
                startActivity(new Intent(this, ModifyPasswordActivity.class));
                break;
            default:
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks, other request codes and results without a URI are all ignored without
        // any message.
        if (requestCode == REQUEST_PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            try {
                // NO_WRAP produces one unbroken string with no line breaks inserted.
                imageData = Base64.encodeToString(readBytes(data.getData()), Base64.NO_WRAP);
            } catch (IOException e) {
                e.printStackTrace();
                showToast("图片读取失败");
                return;
            }
            // Reached only when reading succeeded; the failure path returns before this.
            uploadImage();
        }
    }

    /**
     * Reads the whole stream into memory in 8 KB chunks. The array is as large as the image, and
     * its base64 form about a third larger again.
     */
    private byte[] readBytes(Uri uri) throws IOException {
        InputStream in = getContentResolver().openInputStream(uri);
        // openInputStream can return null. Turning that into an IOException sends it down the same
        // toast path as a read error.
        if (in == null) {
            throw new IOException("无法打开 " + uri);
        }
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return out.toByteArray();
        } finally {
            // Runs in finally, so the stream is closed whether reading completes or throws.
            in.close();
        }
    }

    private void uploadImage() {
        callback = new RequestCallBack<HeadImageModel>(this, "UPLOAD_TRAINEE_IMAGE", HeadImageModel.class);
        requestArgs = new HashMap<String, Object>();
        // The in-memory user id, which is null if login has not run in this process.
        requestArgs.put("businessId", MainApplication.getInstance().getUserId());
        requestArgs.put("businessType", 2);
        requestArgs.put("imageData", imageData);
        MainClient.postData(this, requestArgs, callback);
    }

    @Override
    public void onSuccess(BaseModel<Object> response, String apicode) {
        super.onSuccess(response, apicode);
        // The HeadImageModel in the response is not read; the result carries the local base64
        // string instead.
        if (apicode.equals("UPLOAD_TRAINEE_IMAGE")) {
            showToast("头像上传成功");
            Intent intent = new Intent();
            intent.putExtra("imgUrl", imageData);
            setResult(RESULT_OK, intent);
            finish();
        }
    }

    /**
     * Built again on each call. One placeholder covers loading, a null URI (no person) and a
     * failed load. RGB_565 uses two bytes per pixel instead of four, with no alpha.
     */
    private DisplayImageOptions getHeadImageOptions() {
        return new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.ic_person_head)
                .showImageForEmptyUri(R.drawable.ic_person_head)
                .showImageOnFail(R.drawable.ic_person_head)
                .cacheInMemory(true).cacheOnDisk(true)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
    }
}
