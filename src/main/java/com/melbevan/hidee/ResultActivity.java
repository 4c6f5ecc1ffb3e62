/*
 * Shows the image it receives and hands it to Facebook Messenger when the send button is tapped.
 * onCreate reads the image URI, a metadata string and a picking flag from the launching intent;
 * onClick packages the image as PNG with that metadata. When mPicking is set the image is returned
 * to Messenger's reply flow; otherwise a new share to Messenger is started.
 */
package com.melbevan.hidee;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.facebook.messenger.MessengerUtils;
import com.facebook.messenger.ShareToMessengerParams;

public class ResultActivity extends ActionBarActivity implements View.OnClickListener{

    private FrameLayout messengerButton;
    private ImageView resultImageView;
    private Button shareKeyButton;
    private boolean mPicking;

    private Uri imageURI;
    private String params;
    private Uri keyImageURI;
    private String keyParams;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_result);
        messengerButton = findViewById(R.id.messenger_send_button);
        messengerButton.setOnClickListener(this);
        resultImageView = findViewById(R.id.resultImageView);

        Intent currentIntent = getIntent();

        if(currentIntent!=null) {
            // Defaults to false, so a missing extra leads to a new share rather than a reply.
            mPicking = currentIntent.getBooleanExtra("mPicking", false);
            imageURI = currentIntent.getParcelableExtra("imageURI");
            keyImageURI = currentIntent.getParcelableExtra("keyImageURI");
            params = currentIntent.getStringExtra("params");
            keyParams = currentIntent.getStringExtra("keyParams");

            resultImageView.setImageURI(imageURI);
        }
    }

    @Override
    public void onClick(View v) {

        if(v.getId() == R.id.messenger_send_button)
        {

            ShareToMessengerParams shareToMessengerParams =
                    ShareToMessengerParams.newBuilder(imageURI, "image/png")
                            .setMetaData(params)
                            .build();

            if (mPicking) {
                MessengerUtils.finishShareToMessenger(this, shareToMessengerParams);
            } else {
                // The 1 is the request code passed along with the share.
                MessengerUtils.shareToMessenger(
                        this,
                        1,
                        shareToMessengerParams);
            }
        }
    }

}
