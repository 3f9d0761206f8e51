/*
 * An activity shown as a centered dialog that prompts the user to open UserSafeSettingActivity.
 * onCreate drops the title bar, inflates dialog_center and routes three views to one onClick. The
 * dismiss text and the close image only finish the activity. The go text starts the settings
 * screen and then finishes, so the prompt is not left on the back stack.
 */
package com.obrotia.redlips.view.animatedialog;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.obrotia.redlips.R;
import com.obrotia.redlips.activity.UserSafeSettingActivity;
import com.obrotia.redlips.activity.personal.CheckLoginActivity;

public class CenterDialog extends CheckLoginActivity implements View.OnClickListener{
    private Context context;
    private TextView tv_change_left;
    private TextView tv_change_go;
    private ImageView iv_cha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Android requires window features to be requested before content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // These are the live window attributes, so the gravity change below edits this same
        // object.
        WindowManager.LayoutParams params = getWindow().getAttributes();
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_center);
        params.gravity = Gravity.CENTER;
        tv_change_left= (TextView) findViewById(R.id.tv_dismiss);
        tv_change_go = (TextView) findViewById(R.id.tv_go);
        iv_cha= (ImageView) findViewById(R.id.cha_img);
        tv_change_go.setOnClickListener(this);
        tv_change_left.setOnClickListener(this);
        iv_cha.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_dismiss:
                finish();
                break;
            case R.id.tv_go:
                //跳转
                Intent intent=new Intent(CenterDialog.this, UserSafeSettingActivity.class);
                startActivity(intent);
                // Finishing after the launch means returning from settings skips this prompt.
                finish();
                break;
            case R.id.cha_img:
                finish();
                break;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }
}
