/*
 * Shows a one-to-one chat with the user whose ID arrives in the launching intent, using the
 * Tencent IM SDK for history, sending and live delivery. History is fetched 20 messages at a time
 * into messageInfos, which the ChatAdapter shares and which holds the oldest message at index 0.
 * Text, voice and image messages are created from the input bar, the hold-to-talk button, the
 * camera or the gallery. Each message the SDK reports as sent or received from this peer is turned
 * into a MessageInfo by TIMMessage2MessageInfo and appended. The message listener added in
 * onCreate is removed in onDestroy.
 */
package com.c1350353627.kdr.ui.activity;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.LinearLayoutManager;

import com.c1350353627.kdr.R;
import com.c1350353627.kdr.constants.FileConstants;
import com.c1350353627.kdr.ui.adapter.chat.ChatAdapter;
import com.c1350353627.kdr.ui.adapter.chat.MessageInfo;
import com.c1350353627.kdr.utils.AudioPlayer;
import com.c1350353627.kdr.utils.CommonUtils;
import com.c1350353627.kdr.utils.DensityUtil;
import com.c1350353627.kdr.utils.FileUtil;
import com.c1350353627.kdr.utils.ImageUtil;
import com.c1350353627.kdr.widgets.LinearDividerItemDecoration;
import com.c1350353627.kdr.widgets.my.ChatRecyclerView;
import com.scwang.smart.refresh.layout.api.RefreshLayout;
import com.scwang.smart.refresh.footer.ClassicsFooter;
import com.scwang.smart.refresh.layout.simple.SimpleBoundaryDecider;
import com.scwang.smart.refresh.layout.listener.OnLoadMoreListener;
import com.tencent.imsdk.v2.V2TIMAdvancedMsgListener;
import com.tencent.imsdk.v2.V2TIMCallback;
import com.tencent.imsdk.v2.V2TIMDownloadCallback;
import com.tencent.imsdk.v2.V2TIMElem;
import com.tencent.imsdk.v2.V2TIMImageElem;
import com.tencent.imsdk.v2.V2TIMManager;
import com.tencent.imsdk.v2.V2TIMMessage;
import com.tencent.imsdk.v2.V2TIMMessageReceipt;
import com.tencent.imsdk.v2.V2TIMSendCallback;
import com.tencent.imsdk.v2.V2TIMSoundElem;
import com.tencent.imsdk.v2.V2TIMTextElem;
import com.tencent.imsdk.v2.V2TIMValueCallback;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ChatActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Request code for the camera intent. onActivityResult uses it to send the file at photoPath.
     */
    private static final int TAKE_PHOTO = 1;
    /**
     * Request code for the gallery pick. onActivityResult uses it to resolve the returned URI to a
     * file path.
     */
    private static final int TAKE_PICTURE = 2;
    /**
     * Set by takePhoto before the camera starts and read when its result arrives, because the
     * camera writes to this path rather than returning the image in the result intent.
     */
    private String photoPath;
    /**
     * True when the finger has moved more than 100 px above where the press began. recordComplete
     * then discards the recording instead of sending it.
     */
    private boolean mAudioCancel;
    /**
     * Y of the ACTION_DOWN that started recording. Later moves and the release are measured
     * against it.
     */
    private float mStartRecordY;
    private ImageView iv_back;
    private TextView tv_title;
    private ImageView iv_voice;
    private EditText et_content;
    private Button btn_voice;
    private ImageView iv_extra;
    private TextView tv_send;
    private LinearLayout layout_extra;
    private LinearLayout layout_camera;
    private LinearLayout layout_picture;
    private LinearLayout layout_toast;
    private RefreshLayout refreshLayout;
    private ChatRecyclerView recyclerView;
    /**
     * Which input mode is showing: false for the text field, true for the hold-to-talk button.
     * Toggled by iv_voice.
     */
    private boolean isVoice = false;
    private ChatAdapter adapter;
    private String userID;
    /**
     * The same list instance is handed to ChatAdapter, so every add here must be followed by a
     * notifyDataSourceChanged call. Older pages are inserted at the front and new messages
     * appended at the end.
     */
    private List<MessageInfo> messageInfos = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        return R.layout.activity_chat;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FileUtil.initPath();
        // The listener is detached in onDestroy. Otherwise the SDK would keep delivering messages
        // to a finished activity.
        V2TIMManager.getMessageManager().addAdvancedMsgListener(v2TIMAdvancedMsgListener);
        // Marks the whole conversation with userID as read when the screen opens. Failure is only
        // logged.
        V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {
            @Override
            public void onError(int code, String desc) {
                Log.e("info", "addMessage() markC2CMessageAsRead failed, code = " + code + ", desc = " + desc);
            }

            @Override
            public void onSuccess() {
                Log.i("info", "addMessage() markC2CMessageAsRead success");
            }
        });
        // With messageInfos still empty, this first call passes a null anchor and so loads the
        // newest page.
        initData();
    }

    @Override
    protected void initView() {
        iv_back = findViewById(R.id.iv_back);
        tv_title = findViewById(R.id.tv_title);
        iv_voice = findViewById(R.id.iv_voice);
        et_content = findViewById(R.id.et_content);
        btn_voice = findViewById(R.id.btn_voice);
        iv_extra = findViewById(R.id.iv_extra);
        tv_send = findViewById(R.id.tv_send);
        layout_extra = findViewById(R.id.layout_extra);
        layout_camera = findViewById(R.id.layout_camera);
        layout_picture = findViewById(R.id.layout_picture);
        layout_toast = findViewById(R.id.layout_toast);
        refreshLayout = findViewById(R.id.refreshLayout);
        recyclerView = findViewById(R.id.recyclerView);
        ClassicsFooter footer = findViewById(R.id.footer);
        //随列表倒置翻转
        footer.findViewById(com.scwang.smart.refresh.footer.classics.R.id.srl_classics_arrow).setScaleY(-1);

        // A zero-height divider is added, so items get no visible gap from the decoration.
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.addItemDecoration(new LinearDividerItemDecoration(this, LinearLayoutManager.VERTICAL, DensityUtil.dip2px(this, 0)));
        adapter = new ChatAdapter(this, messageInfos);
        recyclerView.setAdapter(adapter);
        // The list is flipped here and the refresh layout below is flipped too. The two flips
        // cancel for the list content, while the refresh layout's footer ends up visually at the
        // top.
        recyclerView.setScaleY(-1);

        // Pull-down refresh is off. Only load-more is used, and it fetches older history. With
        // auto load-more off, a page loads only when the user drags the footer into view.
        refreshLayout.setEnableRefresh(false);
        refreshLayout.setEnableAutoLoadMore(false);
        refreshLayout.setEnableNestedScroll(false);
        refreshLayout.setEnableScrollContentWhenLoaded(false);
        refreshLayout.getLayout().setScaleY(-1);
        // In the flipped layout the default load-more check would test the wrong edge of the list.
        refreshLayout.setScrollBoundaryDecider(new SimpleBoundaryDecider() {
            @Override
            public boolean canLoadMore(View content) {
                //列表倒置，加载更多沿用刷新的边界判断
                return super.canRefresh(content);
            }
        });

        // Each load-more fetches the next older page, anchored on the current oldest message.
        refreshLayout.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore(RefreshLayout refreshLayout) {
                initData();
            }
        });

        // Press starts recording, sliding up more than 100 px marks it cancelled, and release or
        // cancel stops it. Example: press at y=500, move to 350 (distance -150) marks cancel;
        // release at 450 (distance -50) clears it and the recording is sent.
        btn_voice.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent event) {
                switch (event.getAction()) {
                    case MotionEvent.ACTION_DOWN:
                        // Cancel starts out true. The first move or the release recomputes it from
                        // the distance.
                        mAudioCancel = true;
                        mStartRecordY = event.getY();
                        btn_voice.setText("松开结束");
                        AudioPlayer.getInstance().stopPlay();
                        layout_toast.setVisibility(View.VISIBLE);
                        // The completion callback hides the recording toast and passes the
                        // recorder's success flag to recordComplete, which decides whether to
                        // send.
                        AudioPlayer.getInstance().startRecord(new AudioPlayer.Callback() {
                            @Override
                            public void onCompletion(Boolean success) {
                                layout_toast.setVisibility(View.GONE);
                                recordComplete(success);
                            }
                        });
                        break;
                    case MotionEvent.ACTION_MOVE:
                        float upDistance = event.getY() - mStartRecordY;
                        if (upDistance < -100) {
                            mAudioCancel = true;
                        } else {
                            // Playback is stopped when the finger comes back below the cancel
                            // threshold.
                            if (mAudioCancel) {
                                AudioPlayer.getInstance().stopPlay();
                            }
                            mAudioCancel = false;
                        }
                        btn_voice.setText("松开结束");
                        break;
                    case MotionEvent.ACTION_UP:
                    case MotionEvent.ACTION_CANCEL:
                        // The release position decides the final cancel state, whatever the last
                        // move set.
                        float downDistance = event.getY() - mStartRecordY;
                        if (downDistance < -100) {
                            mAudioCancel = true;
                        } else {
                            mAudioCancel = false;
                        }
                        AudioPlayer.getInstance().stopRecord();
                        btn_voice.setText("按住说话");
                        break;
                }
                // Returning false leaves the event unconsumed, so the button's own touch handling,
                // such as its pressed state, still runs.
                return false;
            }
        });

        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Any non-empty text, whitespace included, swaps the extra-panel button for the
                // send button. Clearing the field swaps them back.
                if (editable.toString().length() > 0) {
                    iv_extra.setVisibility(View.GONE);
                    tv_send.setVisibility(View.VISIBLE);
                } else {
                    iv_extra.setVisibility(View.VISIBLE);
                    tv_send.setVisibility(View.GONE);
                }
            }
        });

        // Tapping a blank part of the list hides the keyboard and the extra panel.
        recyclerView.setEmptySpaceClickListener(new ChatRecyclerView.OnEmptySpaceClickListener() {
            @Override
            public void onClick() {
                hideSoftInput();
            }
        });

        // Focus drives the keyboard. Gaining focus shows it, and losing it hides it and the extra
        // panel.
        et_content.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean hasFocus) {
                if (hasFocus) {
                    showSoftInput();
                } else {
                    hideSoftInput();
                }
            }
        });

        iv_back.setOnClickListener(this);
        iv_voice.setOnClickListener(this);
        iv_extra.setOnClickListener(this);
        tv_send.setOnClickListener(this);
        layout_camera.setOnClickListener(this);
        layout_picture.setOnClickListener(this);
    }

    @Override
    protected void getIntentData() {
        // Peer ID used for history, sending, read marking and filtering incoming messages. It
        // stays null if the extra is absent.
        userID = getIntent().getStringExtra("userID");
    }

    @Override
    protected void initData() {
        // The first (oldest) item in messageInfos is the anchor for the next page. A null anchor
        // means the list is empty, so the newest page is fetched.
        V2TIMMessage lastMessage = null;
        if (messageInfos.size() > 0) {
            lastMessage = messageInfos.get(0).getTimMessage();
        }
        // An effectively final copy lets the callback capture it and tells the callback whether
        // this was the first page.
        V2TIMMessage finalLastMessage = lastMessage;
        // Page size is 20. A null anchor loads from the newest message, and a message anchor loads
        // the messages before it.
        V2TIMManager.getMessageManager().getC2CHistoryMessageList(
                userID,
                20,
                lastMessage,
                new V2TIMValueCallback<List<V2TIMMessage>>() {
                    @Override
                    public void onError(int code, String desc) {
                        refreshLayout.finishLoadMore();
                    }

                    @Override
                    public void onSuccess(List<V2TIMMessage> v2TIMMessages) {
                        if (null != v2TIMMessages && v2TIMMessages.size() > 0) {
                            for (V2TIMMessage timMessage : v2TIMMessages) {
                                // Inserting each message at index 0 reverses the returned order.
                                // Example: a result [m3, m2, m1] becomes [m1, m2, m3,
                                // ...existing]. Deleted and element-less messages add nothing.
                                messageInfos.addAll(0, TIMMessage2MessageInfo(timMessage));
                            }
                            // True is passed for the first page and after every send or receive.
                            // False is passed only when older history is prepended.
                            if (finalLastMessage == null) {
                                adapter.notifyDataSourceChanged(true);
                            } else {
                                adapter.notifyDataSourceChanged(false);
                            }
                        }
                        // Called on success, including an empty page, and on error, so the footer
                        // never stays in its loading state.
                        refreshLayout.finishLoadMore();
                    }
                });
    }

    /**
     * 录音完成
     *
     * @param bSuccess 是成功
     */
    private void recordComplete(boolean bSuccess) {
        // Duration is in milliseconds, since the send step divides it by 1000 for seconds.
        int duration = AudioPlayer.getInstance().getDuration();
        Log.i("info", "recordComplete duration:" + duration);
        // The checks run in order: recording failure or zero length, then the user's cancel
        // gesture, then length under one second. Only the first one that matches shows its toast.
        if (!bSuccess || duration == 0) {
            CommonUtils.showToast("录音失败");
            return;
        }
        if (mAudioCancel) {
            CommonUtils.showToast("取消发送");
            return;
        }
        if (duration < 1000) {
            CommonUtils.showToast("说话时间太短");
            return;
        }
        if (bSuccess) {
            // Integer division truncates. Example: 2600 ms becomes 2 s. Recordings under 1000 ms
            // were rejected above, so the smallest value sent is 1.
            V2TIMMessage message = V2TIMManager.getMessageManager().createSoundMessage(AudioPlayer.getInstance().getPath(), duration / 1000);
            // The arguments are the receiver userID, no group ID, default priority, not
            // online-only, and no offline push info. The message appears in the list only after
            // the SDK reports it sent.
            V2TIMManager.getMessageManager().sendMessage(
                    message,
                    userID,
                    null,
                    V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                    false,
                    null,
                    new V2TIMSendCallback<V2TIMMessage>() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onSuccess(V2TIMMessage v2TIMMessage) {
                            // Appended at the end because the sent message is the newest. Send
                            // errors are ignored, so a failed voice message never shows.
                            messageInfos.addAll(TIMMessage2MessageInfo(v2TIMMessage));
                            adapter.notifyDataSourceChanged(true);
                        }

                        @Override
                        public void onError(int code, String desc) {

                        }
                    }
            );
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_voice:
                // Entering voice mode hides the text field and keyboard and always shows the extra
                // button. Leaving it restores the send or extra button to match the current text,
                // as the text watcher does.
                isVoice = !isVoice;
                if (isVoice) {
                    iv_voice.setImageResource(R.mipmap.icon_sound);
                    et_content.setVisibility(View.GONE);
                    btn_voice.setVisibility(View.VISIBLE);
                    tv_send.setVisibility(View.GONE);
                    iv_extra.setVisibility(View.VISIBLE);
                    hideSoftInput();
                } else {
                    iv_voice.setImageResource(R.mipmap.icon_sound);
                    et_content.setVisibility(View.VISIBLE);
                    btn_voice.setVisibility(View.GONE);
                    if (et_content.getText().toString().length() > 0) {
                        tv_send.setVisibility(View.VISIBLE);
                        iv_extra.setVisibility(View.GONE);
                    } else {
                        tv_send.setVisibility(View.GONE);
                        iv_extra.setVisibility(View.VISIBLE);
                    }
                    showSoftInput();
                }
                break;
            case R.id.iv_extra:
                // Hides the keyboard before showing the extra panel, since hideSoftInput itself
                // also hides that panel.
                hideSoftInput();
                layout_extra.setVisibility(View.VISIBLE);
                break;
            case R.id.tv_send:
                // Leading and trailing whitespace is trimmed before the text message is created.
                String message = et_content.getText().toString().trim();
                V2TIMMessage textMessage = V2TIMManager.getMessageManager().createTextMessage(message);
                V2TIMManager.getMessageManager().sendMessage(
                        textMessage,
                        userID,
                        null,
                        V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                        false,
                        null,
                        new V2TIMSendCallback<V2TIMMessage>() {
                            @Override
                            public void onProgress(int progress) {

                            }

                            @Override
                            public void onSuccess(V2TIMMessage v2TIMMessage) {
                                // The input is cleared only after a successful send, so text whose
                                // send failed stays in the field. The error is only logged.
                                et_content.setText("");
                                messageInfos.addAll(TIMMessage2MessageInfo(v2TIMMessage));
                                adapter.notifyDataSourceChanged(true);
                            }

                            @Override
                            public void onError(int code, String desc) {
                                Log.i("info", desc);
                            }
                        });
                break;
            case R.id.layout_camera:
                takePhoto();
                break;
            case R.id.layout_picture:
                takePicture();
                break;
        }
    }

    //从相册获取图片
    private void takePicture() {
        // The picker lists images from external media. Its result returns under TAKE_PICTURE.
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, TAKE_PICTURE);
    }

    //拍照获取照片
    private void takePhoto() {
        // The target directory must exist before the camera app tries to write the photo into it.
        File fileDir = new File(FileConstants.CHAT_IMG_PATH);
        if (!fileDir.exists()) {
            fileDir.mkdirs();
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // A millisecond timestamp names each photo, so consecutive shots get distinct files.
        photoPath = FileConstants.CHAT_IMG_PATH + "/" + System.currentTimeMillis() + ".jpg";
        File file = new File(photoPath);
        Uri uri;
        // From Android N a file URI cannot be passed to another app, so a FileProvider content URI
        // is used. Its authority must match the provider declared for the app, and the read and
        // write grants let the camera app write through it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(this, "com.c1350353627.kdr.fileProvider", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            uri = Uri.fromFile(file);
        }
        //拍照后，原图获得
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, TAKE_PHOTO);
    }

    //拍照和相册选择结果
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed picks and captures send nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case TAKE_PHOTO:
                    // The image is read from the path the camera was told to write to, not from
                    // the result intent.
                    V2TIMMessage message = V2TIMManager.getMessageManager().createImageMessage(photoPath);
                    V2TIMManager.getMessageManager().sendMessage(
                            message,
                            userID,
                            null,
                            V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                            false,
                            null,
                            new V2TIMSendCallback<V2TIMMessage>() {
                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                    messageInfos.addAll(TIMMessage2MessageInfo(v2TIMMessage));
                                    adapter.notifyDataSourceChanged(true);
                                }

                                @Override
                                public void onError(int code, String desc) {

                                }
                            }
                    );
                    break;
                case TAKE_PICTURE:
                    // 判断手机系统版本号
                    String imagePath = null;
                    // Both branches return null when no file path can be resolved for the chosen
                    // image.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                        // 4.4及以上系统使用这个方法处理图片
                        imagePath = handleImageOnKitKat(data, requestCode);

                    } else {
                        // 4.4以下系统使用这个方法处理图片
                        imagePath = handleImageBeforeKitKat(data, requestCode);
                    }
                    V2TIMMessage imageMessage = V2TIMManager.getMessageManager().createImageMessage(imagePath);
                    V2TIMManager.getMessageManager().sendMessage(
                            imageMessage,
                            userID,
                            null,
                            V2TIMMessage.V2TIM_PRIORITY_DEFAULT,
                            false,
                            null,
                            new V2TIMSendCallback<V2TIMMessage>() {
                                @Override
                                public void onProgress(int progress) {

                                }

                                @Override
                                public void onSuccess(V2TIMMessage v2TIMMessage) {
                                    messageInfos.addAll(TIMMessage2MessageInfo(v2TIMMessage));
                                    adapter.notifyDataSourceChanged(true);
                                }

                                @Override
                                public void onError(int code, String desc) {

                                }
                            }
                    );
                    break;
                default:
            }
        }
    }

    /**
     * Resolves a gallery result URI to a file path by its kind: a media document, a downloads
     * document, a plain content URI or a file URI. Any other URI gives null.
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    private String handleImageOnKitKat(Intent data, int requestCode) {
        String imagePath = null;
        Uri uri = data.getData();
        if (DocumentsContract.isDocumentUri(this, uri)) {
            // 如果是document类型的Uri，则通过document id处理
            String docId = DocumentsContract.getDocumentId(uri);
            if ("com.android.providers.media.documents".equals(uri.getAuthority())) {
                // Example: document id "image:42" gives "42", and the selection "_id=42" queries
                // the external images table.
                String id = docId.split(":")[1]; // 解析出数字格式的id
                String selection = MediaStore.Images.Media._ID + "=" + id;
                imagePath = getImagePath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, selection);
            } else if ("com.android.providers.downloads.documents".equals(uri.getAuthority())) {
                // A "raw:" downloads document id carries the file path itself. A numeric id is
                // appended to the public downloads URI. Other ids give no path.
                if (docId.startsWith("raw:")) {
                    // Example: "raw:/storage/x.jpg" gives "/storage/x.jpg".
                    imagePath = docId.substring(4);
                } else if (TextUtils.isDigitsOnly(docId)) {
                    Uri contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.valueOf(docId));
                    imagePath = getImagePath(contentUri, null);
                }
            }
        } else if ("content".equalsIgnoreCase(uri.getScheme())) {
            // 如果是content类型的Uri，则使用普通方式处理
            imagePath = getImagePath(uri, null);
        } else if ("file".equalsIgnoreCase(uri.getScheme())) {
            // 如果是file类型的Uri，直接获取图片路径即可
            imagePath = uri.getPath();
        }
        return imagePath;
    }

    /**
     * Before KitKat the returned URI is queried directly for its data column.
     */
    private String handleImageBeforeKitKat(Intent data, int requestCode) {
        Uri uri = data.getData();
        String imagePath = getImagePath(uri, null);
        return imagePath;
    }

    /**
     * Range is suppressed because getColumnIndex can return -1 when the data column is missing.
     */
    @SuppressLint("Range")
    private String getImagePath(Uri uri, String selection) {
        // Returns the data column of the first matching row. It returns null when the query gives
        // no cursor or no rows, and the cursor is closed in both of those cases.
        String path = null;
        // 通过Uri和selection来获取真实的图片路径
        Cursor cursor = getContentResolver().query(uri, null, selection, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }

    /**
     * This returns an empty list for a null, deleted or element-less message. Otherwise it returns
     * a list of zero or one MessageInfo.
     */
    private List<MessageInfo> TIMMessage2MessageInfo(V2TIMMessage timMessage) {

        // Repeating createMessageInfo's filter here returns an empty list before that method can
        // log its parameter error.
        if (timMessage == null || timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED || (timMessage.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_NONE)) {
            return new ArrayList<>();
        }
        List<MessageInfo> MessageInfos = new ArrayList<>();
        MessageInfo msgInfo = createMessageInfo(timMessage);
        if (msgInfo == null) {
            return MessageInfos;
        }

        MessageInfos.add(msgInfo);
        return MessageInfos;
    }

    /**
     * Builds a MessageInfo with sender, time, read state and an isSelf flag from the login user.
     * Text, voice and image messages also get display text and, where available, a local media
     * path and size. Other element types keep only the common fields and their mapped type.
     */
    private MessageInfo createMessageInfo(V2TIMMessage timMessage) {
        if (timMessage == null || timMessage.getStatus() == V2TIMMessage.V2TIM_MSG_STATUS_HAS_DELETED
                || (timMessage.getElemType() == V2TIMElem.V2TIM_ELEM_TYPE_NONE)) {
            Log.e("info", "ele2MessageInfo parameters error");
            return null;
        }


        MessageInfo msgInfo = new MessageInfo();
        boolean isGroup = !TextUtils.isEmpty(timMessage.getGroupID());
        String sender = timMessage.getSender();
        msgInfo.setTimMessage(timMessage);
        msgInfo.setGroup(isGroup);
        msgInfo.setId(timMessage.getMsgID());
        msgInfo.setPeerRead(timMessage.isPeerRead());
        msgInfo.setFromUser(sender);
        msgInfo.setMsgTime(timMessage.getTimestamp());
        // Uses the sender string directly, so a message with no sender would throw here.
        msgInfo.setSelf(sender.equals(V2TIMManager.getInstance().getLoginUser()));
        int elemType = timMessage.getElemType();
        if (elemType == V2TIMElem.V2TIM_ELEM_TYPE_TEXT) {
            V2TIMTextElem textElem = timMessage.getTextElem();
            msgInfo.setExtra(textElem.getText());
        } else if (elemType == V2TIMElem.V2TIM_ELEM_TYPE_SOUND) {
            V2TIMSoundElem v2TIMSoundElem = timMessage.getSoundElem();
            // Your own voice message still has the recorded file, so its path is used as is.
            if (msgInfo.isSelf()) {
                String filePath = v2TIMSoundElem.getPath();
                msgInfo.setDataPath(filePath);
            } else {
                // A peer's voice file is cached under AUDIO_PATH by UUID and downloaded only if it
                // is not already there.
                String dataPath = FileConstants.AUDIO_PATH + v2TIMSoundElem.getUUID();
                if (!new File(dataPath).exists()) {
                    // The download is asynchronous. setDataPath in onSuccess runs after this
                    // method has returned and the MessageInfo may already be in the list.
                    v2TIMSoundElem.downloadSound(dataPath, new V2TIMDownloadCallback() {
                        @Override
                        public void onProgress(V2TIMElem.V2ProgressInfo progressInfo) {
                            // Percentage for the log. Example: 512 of 2048 bytes gives 25. An
                            // unknown total of 0 keeps 0, and values over 100 are capped.
                            long progress = 0;
                            long currentSize = progressInfo.getCurrentSize();
                            long totalSize = progressInfo.getTotalSize();
                            if (totalSize > 0) {
                                progress = 100 * currentSize / totalSize;
                            }
                            if (progress > 100) progress = 100;
                            Log.i("getSoundToFile", "progress:" + progress);
                        }

                        @Override
                        public void onError(int code, String desc) {
                            Log.e("getSoundToFile", code + ":" + desc);
                        }

                        @Override
                        public void onSuccess() {
                            msgInfo.setDataPath(dataPath);
                        }
                    });
                } else {
                    msgInfo.setDataPath(dataPath);
                }
            }
            // Fixed placeholder text used as the message's extra for voice entries.
            msgInfo.setExtra("[语音]");
        } else if (elemType == V2TIMElem.V2TIM_ELEM_TYPE_IMAGE) {
            V2TIMImageElem imageElem = timMessage.getImageElem();
            String imgPath = imageElem.getPath();
            // Your own image with a local path uses that file, and its size is read from the file.
            if (msgInfo.isSelf() && !TextUtils.isEmpty(imgPath)) {
                msgInfo.setDataPath(imgPath);
                int[] size = ImageUtil.getImageSize(imgPath);
                msgInfo.setImgWidth(size[0]);
                msgInfo.setImgHeight(size[1]);
            } else {
                // Otherwise only the thumbnail entry is used. Its width and height come from the
                // message, and a path is set only if that thumbnail already exists under
                // CHAT_IMG_PATH by UUID. Nothing is downloaded here.
                List<V2TIMImageElem.V2TIMImage> imageList = imageElem.getImageList();
                for (int index = 0; index < imageList.size(); index++) {
                    V2TIMImageElem.V2TIMImage image = imageList.get(index);
                    if (image.getType() == V2TIMImageElem.V2TIM_IMAGE_TYPE_THUMB) {
                        String dataPath = FileConstants.CHAT_IMG_PATH + image.getUUID();
                        msgInfo.setImgWidth(image.getWidth());
                        msgInfo.setImgHeight(image.getHeight());
                        if (new File(dataPath).exists()) {
                            msgInfo.setDataPath(dataPath);
                        }
                    }
                }
            }
            msgInfo.setExtra("[图片]");
        }
        // Runs for every element type, so unsupported types still get a type code from the
        // mapping.
        msgInfo.setMsgType(TIMElemType2MessageInfoType(elemType));
        return msgInfo;
    }

    /**
     * Image and sound map to MessageInfo constants, while the other listed types return literal
     * codes. Any type not listed gives -1.
     */
    private int TIMElemType2MessageInfoType(int elemType) {
        switch (elemType) {
            case V2TIMElem.V2TIM_ELEM_TYPE_IMAGE:
                return MessageInfo.MSG_TYPE_IMAGE;
            case V2TIMElem.V2TIM_ELEM_TYPE_FACE:
                return 112;
            case V2TIMElem.V2TIM_ELEM_TYPE_FILE:
                return 80;
            case V2TIMElem.V2TIM_ELEM_TYPE_GROUP_TIPS:
                return 256;
            case V2TIMElem.V2TIM_ELEM_TYPE_LOCATION:
                return 96;
            case V2TIMElem.V2TIM_ELEM_TYPE_TEXT:
                return 0;
            case V2TIMElem.V2TIM_ELEM_TYPE_SOUND:
                return MessageInfo.MSG_TYPE_AUDIO;
            case V2TIMElem.V2TIM_ELEM_TYPE_VIDEO:
                return 64;
        }
        return -1;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops any voice playback when the screen leaves the foreground.
        AudioPlayer.getInstance().stopPlay();
    }

    private V2TIMAdvancedMsgListener v2TIMAdvancedMsgListener = new V2TIMAdvancedMsgListener() {
        @Override
        public void onRecvNewMessage(V2TIMMessage v2TIMMessage) {
            // Messages from other users belong to other chats.
            if (!userID.equals(v2TIMMessage.getSender())) {
                return;
            }
            int elemType = v2TIMMessage.getElemType();
            // Only image, text and sound messages are added to the list. Other types from this
            // peer are ignored and not marked read.
            if (elemType == V2TIMElem.V2TIM_ELEM_TYPE_IMAGE
                    || elemType == V2TIMElem.V2TIM_ELEM_TYPE_TEXT
                    || elemType == V2TIMElem.V2TIM_ELEM_TYPE_SOUND) {
                messageInfos.addAll(TIMMessage2MessageInfo(v2TIMMessage));
                // Because the chat is open, each accepted incoming message marks the conversation
                // read again. Failure is only logged.
                V2TIMManager.getMessageManager().markC2CMessageAsRead(userID, new V2TIMCallback() {
                    @Override
                    public void onError(int code, String desc) {
                        Log.e("info", "addMessage() markC2CMessageAsRead failed, code = " + code + ", desc = " + desc);
                    }

                    @Override
                    public void onSuccess() {
                        Log.i("info", "addMessage() markC2CMessageAsRead success");
                    }
                });
                // True, as for sends, since the new message goes at the end.
                adapter.notifyDataSourceChanged(true);
            }
        }

        @Override
        public void onRecvC2CReadReceipt(List<V2TIMMessageReceipt> receiptList) {
            // Read receipts and revokes are passed to the default handlers only. The list is not
            // updated for them.
            super.onRecvC2CReadReceipt(receiptList);
        }

        @Override
        public void onRecvMessageRevoked(String msgID) {
            super.onRecvMessageRevoked(msgID);
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the addAdvancedMsgListener call in onCreate.
        V2TIMManager.getMessageManager().removeAdvancedMsgListener(v2TIMAdvancedMsgListener);
    }

    /**
     * Hides the keyboard, drops focus from the input and also hides the extra panel. It is called
     * on focus loss, empty-space taps, voice mode and opening the extra panel.
     */
    public void hideSoftInput() {
        Log.i("info", "hideSoftInput");
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(et_content.getWindowToken(), 0); //隐藏键盘
        et_content.clearFocus();
        layout_extra.setVisibility(View.GONE);
    }

    private void showSoftInput() {
        // Focus is requested first so the input method has a focused view to attach to. The extra
        // panel is hidden so it and the keyboard are not shown together.
        et_content.requestFocus();
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(et_content, 0);
        layout_extra.setVisibility(View.GONE);
    }
}
