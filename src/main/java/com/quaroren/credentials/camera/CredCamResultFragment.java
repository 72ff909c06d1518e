/*
 * Shows a captured photo and lets the user either retake it or upload it. In onCreate the photo
 * Uri comes from the launching intent's data, or from the "tooken" extra when there is no data. On
 * the first view creation the displayed bitmap is re-encoded as JPEG and written to the media
 * store. If that write fails, the JPEG goes to the capture directory directly, or through a
 * background task. picFile is the shared state: it is set in onCreate, replaced by a file Uri when
 * the capture-directory fallback succeeds, and read by the upload at click time. The "use" button
 * uploads through the cloud album service, after a WeChat binding step if the user is not yet
 * bound.
 */
package com.quaroren.credentials.camera;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.prileria.android.runtime.ProgressAsyncTask;
import com.prileria.android.utils.TaskUtils;
import com.prileria.layouts.BorderLinearLayout;
import com.xf.cloudalbum.bean.PhotoInfo;
import com.xf.cloudalbum.service.ServiceUploadCredPhotoWithZip;
import com.quaroren.app.communication.ResponseObject;
import com.quaroren.app.communication.jsonclient.IExecutor;
import com.quaroren.asynctask.IDataPopulate;
import com.quaroren.asynctask.StandarJsonServiceAsyncTask;
import com.quaroren.bean.log.req.AndroidErrorInfo;
import com.quaroren.credentials.camera.dao.AndroidErrorInfoSqlHelper;
import com.quaroren.credentials.camera.utils.AppPath;
import com.quaroren.credentials.camera.utils.CommonUtil;
import com.quaroren.credentials.camera.utils.Method;
import com.quaroren.kzxg.R;
import com.quaroren.kzxg.wxapi.CredcamWxManager;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Shows the photo passed in by the launching intent and, on its first view creation, stores a JPEG copy in
 * the media store, or in the capture directory if that fails.
 */
public class CredCamResultFragment extends Fragment {
    /**
     * Passed to the upload task as its tag.
     */
    private final String TAG = "CredCamResultFragment";

    /**
     * Fallback copies are named with the current millisecond count plus this suffix, so a time of
     * 12345 ms gives 12345.jpg.
     */
    public static final String JPG_EXT_NAME = ".jpg";

    private View parentView;

    private ImageView photoView;

    private TextView retakepicTV;

    private TextView usepicTv;

    /**
     * The Uri that uploadPic sends. It stays null when the intent carries neither a data Uri nor
     * the extra.
     */
    private Uri picFile = null;

    protected boolean photo_right;

    private BorderLinearLayout retakepicBLL;

    /**
     * Extra key that is read only when the intent has no data Uri.
     */
    public static final String EXTRA_TOOKEN_PIC = "tooken";

    /**
     * Non-null after the first view creation that produced a drawable, and onCreateView treats
     * that as "already saved".
     */
    private Bitmap previewBmp;

    /**
     * Each uploadToCloud call replaces this with a new task.
     */
    private ProgressAsyncTask<Void, Integer, ?> task;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The intent data wins over the extra when both are present.
        Intent intent = getActivity().getIntent();
        picFile = intent.getData();
        if (picFile == null) {
            picFile = intent.getParcelableExtra(EXTRA_TOOKEN_PIC);
        }
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        parentView = inflater.inflate(R.layout.credcam_result_index, container, false);

        photoView = parentView.findViewById(R.id.cri_img_shower);

        retakepicTV = parentView.findViewById(R.id.credcam_evaluate_tv_retakephotograph);
        usepicTv = parentView.findViewById(R.id.credcam_evaluate_tv_usephotograph);

        retakepicTV.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Closes the host activity without uploading, but the copy saved during view
                // creation is kept.
                getActivity().finish();
            }
        });

        usepicTv.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                usePic();
            }
        });

        // The image is decoded on the UI thread, and the drawable read below is the result of this
        // call.
        photoView.setImageURI(picFile);

        // The picture is saved on the first view creation only: a restored fragment, or this
        // fragment's view created again, has saved it already. A picture that cannot be decoded
        // leaves no drawable, and then nothing is saved.
        boolean saved = savedInstanceState != null || previewBmp != null;
        // Assumes setImageURI produced a BitmapDrawable.
        previewBmp = photoView.getDrawable() == null ? null : ((BitmapDrawable) photoView.getDrawable()).getBitmap();

        if (previewBmp != null && !saved) {
            // Saves a JPEG re-encoded from the decoded bitmap, not the bytes of the source file.
            savePicLocal(Bitmap2Bytes(previewBmp));
        }

        return parentView;
    }

    /**
     * 上传android端发现的崩溃日志
     */
    private void uploadCrashLog() {
        // The query runs on the calling thread, and only the commits run on the new thread. An
        // empty list starts a thread that does nothing.
        final List<AndroidErrorInfo> infos = AndroidErrorInfoSqlHelper.get().queryAll();
        new Thread(new Runnable() {
            @Override
            public void run() {
                for (AndroidErrorInfo info : infos) {
                    Method.commitError(info);
                }

            }
        }).start();

    }

    /**
     * Uploads the photo to the cloud album. The album belongs to the bound WeChat user, so an
     * unbound user is asked to bind first, and the upload follows the binding.
     */
    private void usePic() {
        if (CredcamWxManager.instance.hasBindedWx()) {
            uploadPic();
        } else {
            final FragmentActivity act = getActivity();
            new CredCamDialogWeixinAuthorize(act, new CredCamDialogWeixinAuthorize.IBindListener() {
                @Override
                public void onBinded() {
                    // The binding is reported off the UI thread.
                    act.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadPic();
                        }
                    });
                }
            }).show();
        }
    }

    private void uploadPic() {
        try {
            // Reads picFile at click time, so after a capture-directory fallback the local file
            // copy is uploaded.
            uploadToCloud(picFile);
        } catch (IOException e) {
            // An IOException from building the service is shown to the user with its message.
            Toast.makeText(getActivity(), e.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    private void saveLocalSuccess() {
        // Posted to the UI thread so the toast can be raised from any thread.
        getActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast albumSuccess = Toast.makeText(getActivity(),
                        getString(R.string.credcam_toast_acceptphoto), Toast.LENGTH_SHORT);
                // Shown at the bottom, centred, 200 px above the edge.
                albumSuccess.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 200);
                albumSuccess.setDuration(8000);
                albumSuccess.show();
            }
        });
    }

    @SuppressWarnings("rawtypes")
    protected void uploadToCloud(Uri picFile) throws IOException {
        // The service reads the photo through this content resolver.
        ServiceUploadCredPhotoWithZip service = new ServiceUploadCredPhotoWithZip(picFile, getActivity()
                .getContentResolver());
        // A successful result is not announced; the callback only reports failures.
        task = new StandarJsonServiceAsyncTask<>( //
                service, new IDataPopulate<ResponseObject<PhotoInfo>>() {
                    @Override
                    public void onData(IExecutor<ResponseObject<PhotoInfo>> provider,
                            final ResponseObject<PhotoInfo> result) {
                        final FragmentActivity act = getActivity();
                        // The fragment may be detached by the time the result arrives, so a null
                        // activity skips the toast. A failed task brings no result; the task has
                        // told its failure already.
                        if (act != null && result != null && !result.isSuccess()) {
                            act.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    Toast.makeText(getActivity(), result.getMessage(), Toast.LENGTH_SHORT).show();
                                }
                            });
                        }
                    }
                }, getActivity(), TAG);
        task.exec();
    }

    /*
     * 内容保存格式: title、mime_type、_display_name、description、date_added、datetaken
     * 、date_modified、_size
     */
    private void savePicLocal(byte[] data) {
        OutputStream imageFileOS = null;
        try {
            ContentValues values = new ContentValues();
            // One millisecond timestamp string is used as the title, display name, description and
            // date taken; date added and date modified take it in seconds, as those columns count.
            long now = System.currentTimeMillis();
            String createTime = String.valueOf(now);
            values.put(MediaStore.Images.Media.TITLE, createTime);
            values.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
            values.put(MediaStore.Images.Media.DISPLAY_NAME, createTime);
            values.put(MediaStore.Images.Media.DESCRIPTION, createTime);
            values.put(MediaStore.Images.Media.DATE_ADDED, now / 1000);
            values.put(MediaStore.Images.Media.DATE_TAKEN, createTime);
            values.put(MediaStore.Images.Media.DATE_MODIFIED, now / 1000);
            values.put(MediaStore.Images.Media.SIZE, data.length);

            ContentResolver cr = getActivity().getContentResolver();

            // insert returns null when no row could be made. The throw sends control to the
            // generic catch, which writes the capture-directory file.
            Uri uriTarget = cr.insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
            if (uriTarget == null) {
                throw new RuntimeException("insert into content resolver failure, should save pic data into file");
            }
            // A FileNotFoundException from opening the row is caught first, because it is a
            // subclass of Exception. It takes the background-task route instead of the direct file
            // write.
            imageFileOS = cr.openOutputStream(uriTarget);
            imageFileOS.write(data);
            imageFileOS.flush();

            saveLocalSuccess();
        } catch (FileNotFoundException e) {
            // On this route picFile is left unchanged.
            new CreateBitmapAsyncTask(getActivity()).execute(data);
        } catch (Exception e) {
            // The media-store stream is closed before imageFileOS is reused for the file, and the
            // finally block closes the file stream.
            TaskUtils.closeSafe(imageFileOS);
            // 写入相册失败时，将照片保存至本地拍照目录
            String fileName = new StringBuffer(Long.valueOf(System.currentTimeMillis()).toString())
                    .append(CredCamResultFragment.JPG_EXT_NAME).toString();

            File mCurrentPhotoFile = new File(AppPath.get().getCaptureFile(), fileName);

            try {
                imageFileOS = new FileOutputStream(mCurrentPhotoFile);
            } catch (Exception e2) {
                e.printStackTrace();
                // Nothing is saved on this path, and picFile stays as it was.
                return;
            }
            try {
                imageFileOS.write(data);
                imageFileOS.flush();
                // Set only after the write succeeds, so later uploads use the local copy.
                picFile = Uri.fromFile(mCurrentPhotoFile);
            } catch (Exception e1) {
            	e.printStackTrace();
			}
        } finally {
            TaskUtils.closeSafe(imageFileOS);
        }
    }
    
    /**
     * 压缩为字节流
     */
    public byte[] Bitmap2Bytes(Bitmap bm) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // Quality 100; the whole JPEG is held in memory before it is written.
        bm.compress(Bitmap.CompressFormat.JPEG, 100, baos);
        return baos.toByteArray();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Static, so it holds only the context it is given and not the fragment. No result handler is
     * overridden, so the returned Uri is not passed on.
     */
    static class CreateBitmapAsyncTask extends AsyncTask<byte[], Void, Uri> {

        private Context context;

        public CreateBitmapAsyncTask(Context context) {
            this.context = context;
        }

        @Override
        protected Uri doInBackground(byte[]... params) {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 1;
            // inSampleSize 1 decodes at full size. Undecodable bytes give null, which surfaces as
            // the NullPointerException caught below.
            Bitmap bitmap = BitmapFactory.decodeByteArray(params[0], 0, params[0].length, options);
            WeakReference<Bitmap> weakBitmap = new WeakReference<Bitmap>(bitmap);
            String fileName = new StringBuffer(Long.valueOf(System.currentTimeMillis()).toString())
                    .append(CredCamResultFragment.JPG_EXT_NAME).toString();

            File mCurrentPhotoFile = new File(AppPath.get().getCaptureFile(), fileName);
            Uri uri;
            try {
                OutputStream out = new FileOutputStream(mCurrentPhotoFile);
                Matrix matrix = new Matrix();
                matrix.reset();
                Matrix m = new Matrix();
                m.setRotate(CommonUtil.getBitmapDegree(mCurrentPhotoFile.getAbsolutePath()));
                // The matrix was just reset, so this is a full-size copy with no transform.
                bitmap = Bitmap.createBitmap(weakBitmap.get(), 0, 0, weakBitmap.get().getWidth(), weakBitmap.get()
                        .getHeight(), matrix, false);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
                out.flush();
                out.close();

                // insertImage returns the new row's Uri as a string, with the file name as title
                // and description. A null return makes parse throw, and that throw is caught
                // below.
                uri = Uri.parse(MediaStore.Images.Media.insertImage(context.getContentResolver(), bitmap, fileName,
                        fileName));
                bitmap.recycle();
            } catch (FileNotFoundException e) {
                // Every catch returns a file Uri for the capture path.
                uri = Uri.fromFile(mCurrentPhotoFile);
            } catch (IOException e) {
                e.printStackTrace();
                uri = Uri.fromFile(mCurrentPhotoFile);
            } catch (NullPointerException e) {
                uri = Uri.fromFile(mCurrentPhotoFile);
            }

            return uri;
        }
    }
}
