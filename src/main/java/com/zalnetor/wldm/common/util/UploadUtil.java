/*
 * Sends files and text fields as one multipart/form-data POST on a new thread and reports total
 * size, progress and outcome through OnUploadProcessListener. uploadFile starts the thread, and
 * toUploadFile builds the body. It wraps the body so CountingOutputStream counts bytes as the
 * client writes them, runs the request and calls onUploadDone, with code 1 and the response text
 * for HTTP 200 and 3 with a reason otherwise. The shared singleton holds only the current
 * listener, which each upload copies when it starts.
 */
package com.zalnetor.wldm.common.util;

import org.apache.http.Consts;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.HttpEntityWrapper;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.apache.http.client.HttpClient;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;

import java.io.File;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Map;

/**
 * 文件上传：在自己的线程里发送multipart/form-data的POST，并回报进度和结果
 */
public class UploadUtil {

	/** 上传成功（响应码200），message为响应正文 */
	private static final int UPLOAD_SUCCESS_CODE = 1;
	/** 上传失败，message为失败原因 */
	private static final int UPLOAD_FAILED_CODE = 3;

	/**
	 * Created lazily by getInstance, which is synchronized, so concurrent first calls get the same
	 * instance.
	 */
	private static UploadUtil uploadUtil;
	private OnUploadProcessListener onUploadProcessListener;

	private UploadUtil() {
	}

	public static synchronized UploadUtil getInstance() {
		if (uploadUtil == null) {
			uploadUtil = new UploadUtil();
		}
		return uploadUtil;
	}

	public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
		this.onUploadProcessListener = onUploadProcessListener;
	}

	/**
	 * 上传文件：filePaths[i]作为名为fileKeys[i]的文件段，params作为文本段。立即返回，结果经监听回报
	 */
	public void uploadFile(final String[] filePaths, final String[] fileKeys, final String requestURL,
			final Map<String, String> params) {
		// Read now, so a listener set after this call does not receive this upload's callbacks.
		final OnUploadProcessListener listener = onUploadProcessListener;
		new Thread(new Runnable() {
			@Override
			public void run() {
				toUploadFile(filePaths, fileKeys, requestURL, params, listener);
			}
		}).start();
	}

	private void toUploadFile(String[] filePaths, String[] fileKeys, String requestURL,
			Map<String, String> params, final OnUploadProcessListener listener) {
		HttpClient client = null;
		try {
			MultipartEntityBuilder builder = MultipartEntityBuilder.create();
			if (params != null) {
				// Text parts go out as UTF-8 plain text, and a null value is sent as an empty
				// string.
				ContentType text = ContentType.create("text/plain", Consts.UTF_8);
				for (Map.Entry<String, String> entry : params.entrySet()) {
					builder.addTextBody(entry.getKey(), entry.getValue() == null ? "" : entry.getValue(), text);
				}
			}
			// fileKeys must be at least as long as filePaths; a shorter array throws inside the
			// try and is reported as a failure.
			for (int i = 0; i < filePaths.length; i++) {
				File file = new File(filePaths[i]);
				// The first path that is missing or not a regular file stops the upload before any
				// request is made; client is still null, so finally has nothing to shut down.
				if (!file.isFile()) {
					done(listener, UPLOAD_FAILED_CODE, "文件不存在：" + filePaths[i]);
					return;
				}
				builder.addBinaryBody(fileKeys[i], file);
			}
			HttpEntity entity = builder.build();
			if (listener != null) {
				// Reports the full body length in bytes before sending, which is the scale the
				// onUploadProcess counts are measured against.
				listener.initUpload((int) entity.getContentLength());
			}
			HttpPost post = new HttpPost(requestURL);
			// The wrapper gives the real entity a counting stream, so progress follows the bytes
			// actually written to the connection.
			post.setEntity(new HttpEntityWrapper(entity) {
				@Override
				public void writeTo(OutputStream out) throws IOException {
					super.writeTo(new CountingOutputStream(out, listener));
				}
			});
			client = new DefaultHttpClient();
			HttpResponse response = client.execute(post);
			int status = response.getStatusLine().getStatusCode();
			// The whole response body is read before the status is checked; a reply other than 200
			// reports only its status code.
			String body = response.getEntity() == null ? "" : EntityUtils.toString(response.getEntity(), "UTF-8");
			if (status == HttpStatus.SC_OK) {
				done(listener, UPLOAD_SUCCESS_CODE, body);
			} else {
				done(listener, UPLOAD_FAILED_CODE, "上传失败，响应码：" + status);
			}
		} catch (Exception e) {
			// Catches network errors, malformed URLs and exceptions thrown from initUpload, and
			// turns each into failure code 3 with the exception message.
			done(listener, UPLOAD_FAILED_CODE, "上传失败：" + e.getMessage());
		} finally {
			if (client != null) {
				// Shuts down this upload's own DefaultHttpClient connections whether the request
				// succeeded or failed.
				client.getConnectionManager().shutdown();
			}
		}
	}

	private void done(OnUploadProcessListener listener, int code, String message) {
		if (listener != null) {
			listener.onUploadDone(code, message);
		}
	}

	/** 统计已写出的字节数并回报进度 */
	private static class CountingOutputStream extends FilterOutputStream {
		private OnUploadProcessListener listener;
		/**
		 * A running total across all writes: writes of 4096 and then 1024 bytes report 4096 and
		 * then 5120.
		 */
		private int sent;

		CountingOutputStream(OutputStream out, OnUploadProcessListener listener) {
			super(out);
			this.listener = listener;
		}

		@Override
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			// Progress is reported after the underlying write returns, on the upload thread.
			progress(len);
		}

		@Override
		public void write(int b) throws IOException {
			out.write(b);
			progress(1);
		}

		private void progress(int len) {
			sent += len;
			if (listener != null) {
				listener.onUploadProcess(sent);
			}
		}
	}

	/**
	 * 上传监听，回调在上传线程里执行
	 */
	public interface OnUploadProcessListener {
		/** 开始上传，fileSize为请求体的总字节数 */
		void initUpload(int fileSize);

		/** 上传结束，responseCode为1（成功）或3（失败） */
		void onUploadDone(int responseCode, String message);

		/** 上传中，uploadSize为已发送的字节数 */
		void onUploadProcess(int uploadSize);
	}
}
