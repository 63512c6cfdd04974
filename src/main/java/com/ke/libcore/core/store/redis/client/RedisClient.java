/*
 * Hands out one RedisSubject per module name from a process-wide singleton. Each subject is backed
 * by its own directory under the app's cache dir. The module map is kept in access order and
 * capped, so the least recently used module drops out when a seventh is added. A subject is built
 * with the sizes from the first call for its module, and later calls return that subject
 * unchanged.
 */
package com.ke.libcore.core.store.redis.client;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;
import java.util.LinkedHashMap;
import java.util.Map;

public class RedisClient {
    private static volatile RedisClient mInstance;

    /**
     * Double-checked lazy init on the volatile mInstance.
     */
    public static RedisClient getInstance() {
        if (mInstance == null) {
            synchronized (RedisClient.class) {
                if (mInstance == null) {
                    mInstance = new RedisClient();
                }
            }
        }
        return mInstance;
    }

    private RedisClient() {

    }

    private String CACHE_REDIS = "cache-redis";
    private final int MAX_MODULES = 6;
    private final int MAX_MEMORY_SIZE = 5 * 1024 * 1024;// 5M
    private final int MAX_DISK_SIZE = 15 * 1024 * 1024;// 15M

    //LinkHashTable 自带LRU管理（只有6个）
    private LinkedHashMap<String, RedisSubject> mRedisSubjectMap = new LinkedHashMap<String, RedisSubject>(0, 0.75f, true) {
        // Access order (third constructor argument true) means the get in acquireRedisSubject also
        // refreshes a module. Example: modules a to f are acquired, then a is fetched again, then
        // g is acquired. The size becomes 7, so b, now the least recently used, is dropped.
        protected boolean removeEldestEntry(Map.Entry eldest) {
            //如果大于6就执行removeEldestEntry方法，最少访问的删除掉
            return size() > MAX_MODULES;
        }
    };

    public RedisSubject acquireRedisSubject(Context ctx, String module) {
        return acquireRedisSubject(ctx, module, MAX_DISK_SIZE, MAX_MEMORY_SIZE);
    }

    public RedisSubject acquireRedisSubject(Context ctx, String module, int diskSize, int memorySize) {
        //返回RedisSubject对象，通过module获取对象
        if (ctx == null || TextUtils.isEmpty(module) || diskSize <= 0 || memorySize <= 0) {
            // Invalid arguments give null rather than an exception, so callers must check the
            // result.
            return null;
        }
        // A module that was dropped from the map gets a new RedisSubject here, which opens the
        // same directory again.
        RedisSubject redisSubject = mRedisSubjectMap.get(module);
        if (redisSubject == null) {
            File diskCacheDir = this.createDiskCacheDir(ctx, module);
            redisSubject = new RedisSubject(module, memorySize, diskCacheDir, diskSize);
            mRedisSubjectMap.put(module, redisSubject);
        }
        return redisSubject;
    }

    private File createDiskCacheDir(Context context, String module) {
        //创建路径
        File cacheDir = new File(context.getApplicationContext().getCacheDir() + File.separator + CACHE_REDIS, module);
        if (!cacheDir.exists()) {
            cacheDir.mkdirs();
        }
        return cacheDir;

    }

}
