/*
 * A Runnable that saves the image at one URL into the public Pictures directory. It gets the file
 * through Glide's download-only request and copies it byte for byte to a .jpg named by timestamp.
 * It then broadcasts a media scan so galleries list it. Any failure is logged and the job ends;
 * nothing is thrown.
 */
package com.cydetec.imageloader2.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.bumptech.glide.Glide;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把一张图片保存到系统相册（Pictures 目录），在子线程中运行
 */
public class DownLoadImageService implements Runnable {
    private Context mContext;
    private String mUrl;

    public DownLoadImageService(Context context, String url) {
        mContext = context;
        mUrl = url;
    }

    @Override
    public void run() {
        try {
            // 经 Glide 下载（或取磁盘缓存）得到原图文件，再复制到 Pictures 目录
            File source = Glide.with(mContext).downloadOnly().load(mUrl).submit().get();
            File dir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
            dir.mkdirs();
            // The name is the current time in milliseconds plus .jpg, whatever the source format
            // is.
            File dest = new File(dir, System.currentTimeMillis() + ".jpg");
            InputStream in = new FileInputStream(source);
            OutputStream out = new FileOutputStream(dest);
            byte[] buffer = new byte[8192];
            int len;
            while ((len = in.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            in.close();
            out.close();
            // 通知媒体库，相册中可见
            mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(dest)));
        } catch (Exception e) {
            // Catching Exception treats interruption, download failure and file errors alike.
            LJImageLog.release_e("DownLoadImageService", "save image failed: " + e);
        }
    }
}
