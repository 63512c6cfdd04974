/*
 * Uploads a local file to an OSS bucket in the background. Each uploadFile call builds a new
 * credential provider that gets temporary STS credentials from stsServer, then a new OSSClient for
 * the fixed endpoint, then a PutObjectRequest that names the bucket, the object key and the local
 * path. The outcome reaches the caller only through the supplied callback.
 */
package com.ke.libcore.support.aliyun;

import android.text.TextUtils;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.common.auth.OSSCredentialProvider;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.ke.libcore.MyApplication;
import com.ke.libcore.core.config.UrlConfig;

public class FileUploadManager {

    private static String endpoint = "http://oss-cn-hangzhou.aliyuncs.com";
    /**
     * Read once when the class is initialized, so later changes in UrlConfig are not picked up.
     */
    private static String stsServer = UrlConfig.getAliyunSts();

    private static String bucketName = "demo-bucket";

    // fileKey：对应oss文件名; filePath，本地文件路径
    public static void uploadFile(String fileKey, String filePath, OSSCompletedCallback<PutObjectRequest, PutObjectResult> completedCallback) {
        // A null or empty key or path returns here without calling the callback, so the caller
        // gets no signal.
        if (TextUtils.isEmpty(fileKey) || TextUtils.isEmpty(filePath)) {
            return;
        }
        // 通过STS服务获取临时凭证
        OSSCredentialProvider credentialProvider = new OSSAuthCredentialsProvider(stsServer);
        // No client is cached between calls.
        OSS oss = new OSSClient(MyApplication.getApplication(), endpoint, credentialProvider);
        // 构造上传请求
        PutObjectRequest put = new PutObjectRequest(bucketName, fileKey, filePath);
        // Returns at once.
        oss.asyncPutObject(put, completedCallback);
    }
}
