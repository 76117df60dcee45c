/*
 * Feedback screen logic: onCreate immediately starts FeedbackActivity and finishes, while the rest
 * of the class holds a feedback form. Its submit handler packs the typed content, an optional
 * email and a picked gallery image into currentRecord, serializes it with toJson and sends it with
 * postFeedback on a worker thread. The worker reports back to handler with message code 100 (HTTP
 * 200) or 200 (any other status or an exception). Between onStart and onStop the activity binds
 * GetFeedBackService and listens for its data broadcast, which prepends the parsed replies to
 * messages. onStop writes messages to CHATDATA.txt on a background thread.
 */
package com.camera.function.main.feedback;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.appsflyer.adx.feedback.FeedbackActivity;
import com.camera.ga.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FeedBackMoreActivity extends Activity implements View.OnClickListener {
    ProgressDialog progressDialog;
    Handler handler;
    List<FeedbackMessage> messages;
    MessageListAdapter messageAdapter;
    /**
     * Names the app directory that onStop passes to FileStorage.getAppDir when it writes the chat
     * file.
     */
    public static String APP_NAME = "s9 camera";
    public static boolean enabled = true;
    private TelephonyManager telephonyManager;
    private ListView messageList;
    private RelativeLayout bottomLayout;
    private LinearLayout titleLayout;
    private EditText emailEdit;
    private ImageView imagePreview;
    private Button submitButton;
    private String email;
    TextView imageNameText;
    EditText contentEdit;
    FeedbackMessage newMessage;
    String content;
    private JSONArray messagesJson;
    private SharedPreferences prefs;
    SharedPreferences.Editor prefsEditor;
    String historyJson;
    private List<FeedbackRecord> pendingRecords;
    private FeedbackRecord currentRecord;
    private Bitmap selectedBitmap;
    private String imagePath;
    private final String url = "http://203.0.113.10:8000/web_feedback_wallpaper/feedback/insertdb_back.php";

    public String userName;
    public String userEmail;

    public int productId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Forward to FeedbackActivity and close this screen.
        Intent intent = new Intent(FeedBackMoreActivity.this, FeedbackActivity.class);
        startActivity(intent);
        finish();
    }

    private TextWatcher contentWatcher = new TextWatcher() {
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {
        }

        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {
        }

        // Only the end state of the text matters: any non-empty content makes the submit button
        // clickable with the on drawable, and clearing the field switches it back to off and
        // unclickable.
        public void afterTextChanged(Editable s) {
            if (s.length() > 0) {
                submitButton.setClickable(true);
                submitButton
                        .setBackgroundResource(R.drawable.bg_submit_on);
            } else {
                submitButton.setClickable(false);
                submitButton
                        .setBackgroundResource(R.drawable.bg_submit_off);
            }
        }
    };

    /**
     * Both callbacks are empty. The object exists so that onStart can bind GetFeedBackService with
     * BIND_AUTO_CREATE and onStop can unbind the same connection.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        public final void onServiceConnected(ComponentName name,
                                             IBinder service) {
        }

        public final void onServiceDisconnected(ComponentName name) {
        }
    };

    public BroadcastReceiver refreshReceiver = new BroadcastReceiver() {
        public final void onReceive(Context context,
                                    Intent intent) {
            // Null or empty "data" extras are ignored. Otherwise the parsed messages are inserted
            // at index 0, so the newest batch appears at the top of the list.
            if (intent.getAction() == GetFeedBackService.ACTION_FEEDBACK_DATA) {
                String data = intent.getStringExtra("data");
                if ((data == null) || (data.equals("")))
                    return;
                messages.addAll(0, FeedbackStore.parseMessages(data));
                if (!messages.isEmpty()) {
                    // Remember the newest message time
                    long l = 0L;
                    // The whole list is scanned, not just the new batch, so the stored value is
                    // the overall maximum. For example, stored timestamps 5 and 7 plus a new 9
                    // commit 9.
                    for (FeedbackMessage message : messages) {
                        l = l < message.timestamp ? message.timestamp : l;
                    }
                    prefsEditor.putLong("time", l)
                            .commit();
                }
                messageAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Dispatches on view id. Both back controls finish the activity, the add-image area opens the
     * gallery picker with request code 1 (checked again in onActivityResult), and the submit
     * button runs the send path.
     */
    public void onClick(View view) {
        if (view.getId() == com.camera.ga.R.id.back_layout) {
            finish();
        } else if (view.getId() == com.camera.ga.R.id.back) {
            finish();
        } else if (view.getId() == com.camera.ga.R.id.feedback_rl_addimage) {
            try {
                Intent intent = new Intent("android.intent.action.PICK",
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(intent, 1);
            } catch (Exception e) {
                e.printStackTrace();
                Toast.makeText(
                        FeedBackMoreActivity.this,
                        getResources().getString(
                                com.camera.ga.R.string.feedback_no_find_image),
                        Toast.LENGTH_SHORT).show();
            }
        } else if (view.getId() == com.camera.ga.R.id.feedback_btn_submit) {
            // A send cancels this dialog through the receiver of codes 100 and 200, and the
            // offline branch cancels it directly.
            progressDialog.show();
            content = contentEdit.getText().toString();
            email = emailEdit.getText().toString();
            if (content.equals("") || content == null) {
                return;
            }
            currentRecord.content = content;
            // A missing email is stored as an empty string, so the serialized JSON always carries
            // an "email" value.
            if (email == null || email.equals("")) {
                currentRecord.email ="";
            } else {
                currentRecord.email = email;
            }
            // The picked bitmap is re-encoded as JPEG at quality 100 and stored as Base64 text in
            // the record's image field. If encoding throws, image keeps its earlier value and
            // sending still continues.
            if (selectedBitmap != null) {
                try {
                    ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                    selectedBitmap.compress(Bitmap.CompressFormat.JPEG, 100,
                            byteArrayOutputStream);
                    byte[] bytes = byteArrayOutputStream.toByteArray();
                    byteArrayOutputStream.close();
                    currentRecord.image = Base64.encodeToString(bytes, Base64.DEFAULT);
                } catch (IOException exception) {
                    exception.printStackTrace();
                }
            }
            if (FeedbackStore.isNetworkAvailable(FeedBackMoreActivity.this)) {
                // toJson reads only the first pending record. The finally block clears the list
                // whether the post succeeds, fails or throws, so a record is never sent twice.
                pendingRecords.add(currentRecord);
                // The network call runs off the main thread, and the outcome crosses back only
                // through handler. Code 100 means postFeedback returned true; code 200 means it
                // returned false or something threw.
                new Thread() {
                    @Override
                    public void run() {
                        Message msg = new Message();
                        try {
                            String json = toJson(pendingRecords);
                            if (postFeedback(json)) {
                                msg.what = 100;
                            } else {
                                msg.what = 200;
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            msg.what = 200;
                        } finally {
                            pendingRecords.clear();
                        }
                        handler.sendMessage(msg);
                    }
                }.start();
            } else {
                // With no network, the content is cached under "content_cache" so it is kept. The
                // dialog is closed here because no handler message will arrive on this path.
                Toast.makeText(
                        FeedBackMoreActivity.this,
                        getResources().getString(
                                com.camera.ga.R.string.feedback_fail_by_without_network),
                        Toast.LENGTH_SHORT).show();
                prefsEditor.putString("content_cache", content);
                prefsEditor.commit();
                progressDialog.cancel();
            }
        }
    }

    /**
     * Builds one flat JSON object from the first record only; later entries are ignored and a null
     * or empty list yields "". A list of two records produces just the first record's twelve
     * fields.
     */
    public static String toJson(List<FeedbackRecord> feedbacks) throws Exception {
        JSONObject json = new JSONObject();
        if ((feedbacks != null) && (feedbacks.size() > 0)) {
            json.put("uid", feedbacks.get(0).uid);
            json.put("content", feedbacks.get(0).content);
            json.put("email", feedbacks.get(0).email);
            json.put("phone_model", feedbacks.get(0).phoneModel);
            json.put("android_version", feedbacks.get(0).androidVersion);
            json.put("country", feedbacks.get(0).country);
            json.put("operator", feedbacks.get(0).operator);
            json.put("image", feedbacks.get(0).image);
            json.put("screenshot", feedbacks.get(0).screenshot);
            json.put("product_name", feedbacks.get(0).productName);
            json.put("product_version", feedbacks.get(0).productVersion);
            json.put("product_version_code", feedbacks.get(0).productVersionCode);
            return json.toString();
        }
        return "";
    }

    /**
     * POSTs to the "feedback.url" system property, falling back to the built-in endpoint, and
     * writes the string's bytes as the body. Only an HTTP 200 returns true; any other status
     * returns false, and I/O errors propagate to the caller.
     */
    public static boolean postFeedback(String content) throws Exception {

        HttpURLConnection conn = (HttpURLConnection) new URL(
                System.getProperty("feedback.url", "http://203.0.113.10:8000/web_feedback_wallpaper/feedback/insertdb_back.php")).openConnection();
        // Only the connect phase is bounded, at 5 seconds.
        conn.setConnectTimeout(5000);
        conn.setDoInput(true);
        conn.setDoOutput(true);
        conn.setUseCaches(false);
        conn.setRequestMethod("POST");
        conn.setRequestProperty("Connection", "Keep-Alive");
        conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        conn.setRequestProperty("Charset", "utf-8");
        conn.connect();
        byte[] b = content.getBytes();
        OutputStream os = conn.getOutputStream();
        os.write(b);
        os.flush();
        os.close();
        // Blocks until the server replies with a status; the response body is never read.
        int responseCode = conn.getResponseCode();
        conn.disconnect();
        return responseCode == HttpURLConnection.HTTP_OK;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // This pairs with unbindService and unregisterReceiver in onStop, so refresh broadcasts
        // reach the list only while the activity is started.
        bindService(new Intent(this, GetFeedBackService.class), this.serviceConnection, Context.BIND_AUTO_CREATE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(GetFeedBackService.ACTION_FEEDBACK_DATA);
        registerReceiver(this.refreshReceiver, intentFilter);
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The snapshot is built on the main thread before the worker starts, so the thread writes
        // a fixed array and then drops the field.
        this.messagesJson = FeedbackStore.toJsonArray(this.messages);
        new Thread(new Runnable() {
            public synchronized void run() {
                FileStorage.writeFile(FeedBackMoreActivity.this.messagesJson.toString(),
                        FileStorage.getAppDir(FeedBackMoreActivity.APP_NAME), "CHATDATA.txt");
                if (FeedBackMoreActivity.this.messagesJson != null) {
                    FeedBackMoreActivity.this.messagesJson = null;
                }
            }
        }).start();
        unbindService(this.serviceConnection);
        unregisterReceiver(this.refreshReceiver);
    }

    @Override
    protected void onDestroy() {
        // Releases the picked bitmap's pixels if they are still live and empties the lists, so no
        // form data outlives the activity.
        if ((this.selectedBitmap != null) && (!this.selectedBitmap.isRecycled())) {
            this.selectedBitmap.recycle();
            this.selectedBitmap = null;
        }
        if (this.messages != null)
            this.messages.clear();
        if (this.pendingRecords != null)
            this.pendingRecords.clear();
        this.historyJson = null;
        super.onDestroy();
    }

    /**
     * Accepts only request code 1 with RESULT_OK and non-null data. The chosen image is decoded
     * into selectedBitmap; a decode failure is swallowed and leaves the previous bitmap in place.
     */
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        String fileName = null;
        if ((requestCode != 1) || (resultCode != RESULT_OK) || (data == null))
            return;
        Uri selectedImage = data.getData();
        try {
            this.selectedBitmap = MediaStore.Images.Media.getBitmap(
                    getContentResolver(), selectedImage);
        } catch (Exception e) {
        }
        String[] filePathColumn = {MediaStore.Images.Media.DATA};

        Cursor cursor = getContentResolver().query(selectedImage,
                filePathColumn, null, null, null);
        cursor.moveToFirst();

        int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
        this.imagePath = cursor.getString(columnIndex);
        String path = this.imagePath;
        // Keeps only the part after the last "/" of the DATA column. For example,
        // "/sdcard/DCIM/a.jpg" becomes "a.jpg", which is stored as the record's screenshot and
        // shown in imageNameText.
        int n = path.lastIndexOf("/");
        if (n != -1) {
            fileName = path.substring(n + 1);
        }
        this.imagePath = fileName;
        currentRecord.screenshot = this.imagePath;
        if ((!this.imagePath.equals("")) && (this.imagePath != null)) {
            this.imageNameText.setText(this.imagePath);
        }
        cursor.close();
    }
}
