/*
 * A Glide Key made from an id string plus a signature key. Both feed the disk-cache digest and
 * both take part in equality, so two keys match only when id and signature are both equal.
 */
package com.cydetec.imageloader2.loader;

import com.bumptech.glide.load.Key;

import java.security.MessageDigest;

/**
 * 原图在磁盘缓存中的 key：地址 + 签名，与 Glide 保存原始数据时用的 key 写法一致
 */
public class OriginalKey implements Key {
    private final String mId;
    private final Key mSignature;

    public OriginalKey(String id, Key signature) {
        mId = id;
        mSignature = signature;
    }

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        // Id bytes go in first, then the signature adds its own. Changing this order changes every
        // digest, so existing cache entries would no longer be found.
        messageDigest.update(mId.getBytes(CHARSET));
        mSignature.updateDiskCacheKey(messageDigest);
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof OriginalKey)) {
            return false;
        }
        OriginalKey other = (OriginalKey) o;
        return mId.equals(other.mId) && mSignature.equals(other.mSignature);
    }

    @Override
    public int hashCode() {
        // Mixes both parts with the usual 31 multiplier, so keys that are equal under equals also
        // hash alike.
        return 31 * mId.hashCode() + mSignature.hashCode();
    }
}
