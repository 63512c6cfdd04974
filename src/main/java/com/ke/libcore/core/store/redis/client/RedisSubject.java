/*
 * Caches key-value data for one module at two levels. In memory it keeps an object LruCache and a
 * string LruCache; below them, a DiskLruCache holds each value as a string. Writes and removals
 * change memory at once and queue the disk work on a single worker thread, so disk operations run
 * in call order. ByMemory reads return only what memory holds now and, on a miss, queue a disk
 * load that fills memory for a later call. ByDisk reads fall through to disk on the caller's
 * thread, and objects reach disk as JSON via JsonUtil, parsed back with a Class or Type.
 */
package com.ke.libcore.core.store.redis.client;

import android.text.TextUtils;
import android.util.LruCache;

import com.jakewharton.disklrucache.DiskLruCache;
import com.ke.libcore.core.util.JsonUtil;

import java.io.File;
import java.lang.reflect.Type;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.RejectedExecutionException;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class RedisSubject {

    private String mModuleName;
    /**
     * Holds the live objects given to putObj or parsed from disk, and is checked before any JSON
     * work is done.
     */
    private LruCache<String, Object> mObjCache;
    /**
     * Holds string values, including the JSON that execPutObjAsStr produces for objects.
     */
    private LruCache<String, String> mMemoryCache;
    private DiskLruCache mDiskCache;
    /**
     * One worker with an unbounded queue, so every disk task runs, in the order it was submitted.
     */
    private ExecutorService mExecutorService = new ThreadPoolExecutor(1, 1, 0, TimeUnit.MILLISECONDS, new LinkedBlockingQueue<Runnable>());

    RedisSubject(String module, int maxMemorySize, File directory, int diskCacheSize) {
        this.mModuleName = module;
        // LruCache's default sizeOf counts each entry as one, so maxMemorySize caps the number of
        // entries in each of the two caches.
        this.mObjCache = new LruCache<>(maxMemorySize);
        this.mMemoryCache = new LruCache<>(maxMemorySize);
        this.setUp(directory, diskCacheSize);

    }

    public String getModuleName() {
        return mModuleName;
    }

    public void setUp(File directory, int diskCacheSize) {
        // Closes any disk cache that is already open before opening a new one.
        this.tearDown();

        try {
            // Version 1 with one value per key, so every entry is read and written at index 0. If
            // this fails on the first setUp, mDiskCache stays null and the disk helpers below skip
            // their disk work.
            this.mDiskCache = DiskLruCache.open(directory, 1, 1, (long) diskCacheSize);
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void tearDown() {
        if (this.mDiskCache != null) {
            try {
                this.mDiskCache.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public void clear() {
        if (this.mDiskCache != null) {
            try {
                synchronized (this.mDiskCache) {
                    // delete() closes the disk cache and removes its stored values. The memory
                    // caches are not touched, so values still in memory keep being returned.
                    this.mDiskCache.delete();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    public <T> T getObjByMemory(String key, Class<T> clz) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            Object result;
            //锁住，保证是实时的，并且从集合里面取值，空的话就不往下走，但是是异步的，一直靠不到
            synchronized (mObjCache) {
                result = mObjCache.get(key);
            }
            //这里没有取出来就去disk加载
            if (result == null) {
                // A miss returns null now. The queued task parses the disk value with clz and
                // stores it in mObjCache, so a repeat call after the task has run can return it.
                // Example: the first call gives null, the worker reads the JSON from disk and
                // caches the parsed object, and a second call gets that object.
                loadFromDiskObj(key, clz);
            }
            return (T) result;
        }
    }

    /*Type 表现Class(类)、Interface(接口)、Primitive type(基本类型)、基础维度（请查看JVM规范）以及泛型声明*/
    public <T> T getObjByMemory(String key, Type type) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            Object result;
            synchronized (mObjCache) {
                result = mObjCache.get(key);
            }
            // Works like the Class overload, but parsing uses the Type, which can also describe
            // generic types such as a list of a given element class.
            if (result == null) {
                //异步从磁盘加载
                loadFromDiskObj(key, type);
            }
            return (T) result;
        }
    }

    //从内存中获取键值对
    public String getStrByMemory(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            String value;
            synchronized (mMemoryCache) {
                value = mMemoryCache.get(key);
            }
            //内存没有数据时异步从磁盘加载
            if (TextUtils.isEmpty(value)) {
                // An empty string counts as a miss; this matches putStr, which never stores an
                // empty value.
                loadFromDiskStr(key);
            }
            return value;
        }
    }

    public <T> T getObjByDisk(String key, Class<T> clz) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            Object result;
            synchronized (mObjCache) {
                result = mObjCache.get(key);
            }

            if (result != null) {
                return (T) result;
            } else {
                // Runs on the calling thread and may wait on the disk lock while the worker holds
                // it.
                return execLoadFromDiskObj(key, clz);
            }
        }
    }

    public <T> T getObjByDisk(String key, Type type) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            Object result;
            synchronized (mObjCache) {
                result = mObjCache.get(key);
            }

            if (result != null) {
                return (T) result;
            } else {
                return execLoadFromDiskObj(key, type);
            }
        }
    }

    public String getStrByDisk(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        } else {
            String value;
            synchronized (mMemoryCache) {
                value = mMemoryCache.get(key);
            }
            if (!TextUtils.isEmpty(value)) {
                return value;
            } else {
                // Takes the same blocking path; a value found on disk also goes into mMemoryCache.
                return execLoadFromDiskStr(key);
            }
        }
    }

    /**
     * 会缓存一份OBJ+String到内存
     * 会缓存一份String到磁盘
     */
    public void putObj(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            synchronized (mObjCache) {
                // Readers see the object at once, before any JSON is produced.
                mObjCache.put(key, value);
            }
            //异步转成字符串后写入
            this.putObjAsStr(key, value);
        }
    }

    /*put同时存储在内存和硬盘*/
    public void putStr(String key, String value) {
        // Empty values are ignored, so an empty string can never be stored this way.
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            synchronized (this.mMemoryCache) {
                this.mMemoryCache.put(key, value);
            }
            // The memory write is immediate and the disk write is queued.
            this.putToDiskStr(key, value);
        }
    }

    public void remove(String key) {
        if (!TextUtils.isEmpty(key)) {
            synchronized (this.mObjCache) {
                this.mObjCache.remove(key);
            }
            synchronized (this.mMemoryCache) {
                this.mMemoryCache.remove(key);
            }
            // The memory removal is immediate and the disk removal is queued.
            this.removeToDiskStr(key);
        }
    }

    private void execPutObjAsStr(String key, Object value) {
        if (!TextUtils.isEmpty(key) && value != null) {
            // A value removed or replaced since putObj is not written back.
            synchronized (mObjCache) {
                if (mObjCache.get(key) != value) {
                    // An entry evicted by the LRU also fails this check, so it is not written
                    // either.
                    return;
                }
            }
            String json = JsonUtil.toJsonStr(value);
            // Runs on the worker thread. putStr fills mMemoryCache and queues the disk write
            // behind any tasks already waiting, so the JSON reaches disk in a second queued step.
            this.putStr(key, json);
        }
    }

    private void execPutToDiskStr(String key, String value) {
        if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(value)) {
            if (this.mDiskCache != null) {
                synchronized (this.mDiskCache) {
                    DiskLruCache.Editor editor = null;

                    try {
                        // DiskLruCache returns null here while another edit of the same key is
                        // open, and then nothing is written.
                        editor = this.mDiskCache.edit(key);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    if (editor != null) {
                        try {
                            editor.set(0, value);
                            // After commit, later get calls on the disk cache see the new value.
                            editor.commit();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                }
            }
        }
    }

    private void execRemoveToDiskStr(String key) {
        if (!TextUtils.isEmpty(key)) {
            if (this.mDiskCache != null) {
                try {
                    synchronized (this.mDiskCache) {
                        // Removing a key that is not on disk just returns false and is not treated
                        // as an error.
                        this.mDiskCache.remove(key);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }
    }

    private String execLoadFromDiskStr(String key) {
        if (TextUtils.isEmpty(key)) {
            return "";
        }
        if (this.mDiskCache == null) {
            return "";
        } else {
            String value = "";
            //从DiskLruCache的Snapshot（快照）取出数据
            synchronized (this.mDiskCache) {
                try {
                    DiskLruCache.Snapshot snapshot = this.mDiskCache.get(key);
                    if (snapshot != null) {
                        // Reads the stored value at index 0 back as text.
                        value = snapshot.getString(0);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            String mvalue;
            synchronized (this.mMemoryCache) {
                mvalue = this.mMemoryCache.get(key);
            }
            // Memory is filled only when it has no value, so a newer putStr that landed while disk
            // was being read is kept. Example: disk holds "old" and putStr meanwhile sets "new" in
            // memory. The check sees "new" and leaves it, but this method still returns "old".
            if (TextUtils.isEmpty(mvalue) && !TextUtils.isEmpty(value)) {
                synchronized (this.mMemoryCache) {
                    this.mMemoryCache.put(key, value);
                }
            }

            return value;
        }
    }

    private <T> T execLoadFromDiskObj(String key, Class<T> clz) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            String mDiskValue = this.execLoadFromDiskStr(key);
            // Goes through execLoadFromDiskStr, so a disk hit also fills the string cache as a
            // side effect.
            Object result = JsonUtil.getData(mDiskValue, clz);
            Object mMemoryValue;
            synchronized (this.mObjCache) {
                mMemoryValue = this.mObjCache.get(key);
            }

            // Follows the same rule as for strings: an object put while disk was being read is
            // kept rather than replaced by the parsed one.
            if (mMemoryValue == null && result != null) {
                synchronized (this.mObjCache) {
                    this.mObjCache.put(key, result);
                }
            }

            return (T) result;
        }
    }

    private <T> T execLoadFromDiskObj(String key, Type type) {
        if (TextUtils.isEmpty(key)) {
            return null;
        } else {
            String diskValue = this.execLoadFromDiskStr(key);
            // Type-based twin of the method above, with the same caching rules.
            Object result = JsonUtil.getData(diskValue, type);
            Object memoryValue;
            synchronized (this.mObjCache) {
                memoryValue = this.mObjCache.get(key);
            }

            if (memoryValue == null && result != null) {
                synchronized (this.mObjCache) {
                    this.mObjCache.put(key, result);
                }
            }

            return (T) result;
        }
    }

    /**
     * 在单线程池中异步执行，任务按提交顺序执行
     */
    private void putObjAsStr(final String key, final Object value) {
        try {
            //存在线程池里
            this.mExecutorService.execute(new Runnable() {
                public void run() {
                    RedisSubject.this.execPutObjAsStr(key, value);
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }

    }

    //去硬盘操作。将参数放到线程里面异步操作
    private void putToDiskStr(final String key, final String value) {
        try {
            // Each task captures its key and value. Because one worker runs tasks in submission
            // order, a putStr followed by a remove of the same key leaves the key off disk.
            this.mExecutorService.execute(new Runnable() {
                public void run() {
                    RedisSubject.this.execPutToDiskStr(key, value);
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }

    }

    private void removeToDiskStr(final String key) {
        try {
            this.mExecutorService.execute(new Runnable() {
                public void run() {
                    RedisSubject.this.execRemoveToDiskStr(key);
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }

    }

    private void loadFromDiskStr(final String key) {
        try {
            this.mExecutorService.execute(new Runnable() {
                public void run() {
                    // The result is dropped; this task only fills mMemoryCache for later ByMemory
                    // reads.
                    RedisSubject.this.execLoadFromDiskStr(key);
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }

    }

    private <T> void loadFromDiskObj(final String key, final Class<T> clz) {
        try {
            this.mExecutorService.execute(new Runnable() {
                public void run() {
                    // The parsed object is dropped; this task only fills mObjCache and
                    // mMemoryCache for later reads.
                    RedisSubject.this.execLoadFromDiskObj(key, clz);
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }

    }

    private <T> void loadFromDiskObj(final String key, final Type type) {
        try {
            this.mExecutorService.execute(new Runnable() {
                public void run() {
                    RedisSubject.this.execLoadFromDiskObj(key, type);
                }
            });
        } catch (RejectedExecutionException e) {
            e.printStackTrace();
        }

    }

}
