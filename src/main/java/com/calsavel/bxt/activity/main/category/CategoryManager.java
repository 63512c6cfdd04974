/*
 * Keeps the study and product category lists behind one shared instance. Each request method
 * fetches its list from the API and, when the response carries a payload, stores it in the
 * ComRedisHelper subject under its own key, then notifies the caller's listener. The two getters
 * read the same keys back through getObjByMemory, so a getter returns whatever the last successful
 * request stored. Because putObj runs before onCategoryDone, a getter called inside the callback
 * already sees the new list.
 */
package com.calsavel.bxt.activity.main.category;

import com.ke.libcore.core.store.redis.helper.ComRedisHelper;
import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.adapter.response.LinkCallbackAdapter;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.main.category.CategoryList;
import com.ke.libcore.support.net.factory.RetrofitFactory;
import com.ke.libcore.support.net.service.ApiService;

public class CategoryManager {

    /**
     * Each list has its own key, so study and product results never overwrite each other.
     */
    private final String KEY_STUDY_CATEGORY = "study_category";
    private final String KEY_PRODUCT_CATEGORY = "product_category";

    private static CategoryManager sInstance;

    /**
     * Construction reads both keys once through loadFromDisk, before any request is made.
     */
    private CategoryManager() {
        loadFromDisk();
    }

    /**
     * Creates the one instance lazily; the second null check inside the lock stops two threads
     * that both saw null from each building an instance.
     */
    public static CategoryManager getInstance() {
        if (sInstance == null) {
            synchronized (CategoryManager.class) {
                if (sInstance == null) {
                    sInstance = new CategoryManager();
                }
            }
        }
        return sInstance;
    }

    public CategoryList getStudyCategoryList(){
        return ComRedisHelper.getComSubject().getObjByMemory(KEY_STUDY_CATEGORY, CategoryList.class);
    }

    public CategoryList getProductCategoryList(){
        return ComRedisHelper.getComSubject().getObjByMemory(KEY_PRODUCT_CATEGORY, CategoryList.class);
    }

    public void requestStudyCategory(final CategoryListener listener) {
        RetrofitFactory.createRetrofitService(ApiService.class)
                .studyCategory()
                .enqueue(new LinkCallbackAdapter<BaseResultDataInfo<CategoryList>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<CategoryList> data, Throwable t, LinkCall call) {
                        // A null response or payload stores nothing and skips the listener, so a
                        // failed request gives the caller no callback and the stored list keeps
                        // its old value; the product request follows the same rule.
                        if (data != null && data.data != null) {
                            ComRedisHelper.getComSubject().putObj(KEY_STUDY_CATEGORY, data.data);
                            if (listener != null) {
                                listener.onCategoryDone();
                            }
                        }
                    }
                });
    }

    public void requestProductCategory(final CategoryListener listener) {
        RetrofitFactory.createRetrofitService(ApiService.class)
                .productCategory()
                .enqueue(new LinkCallbackAdapter<BaseResultDataInfo<CategoryList>>() {
                    @Override
                    public void onResponse(BaseResultDataInfo<CategoryList> data, Throwable t, LinkCall call) {
                        if (data != null && data.data != null) {
                            ComRedisHelper.getComSubject().putObj(KEY_PRODUCT_CATEGORY, data.data);
                            if (listener != null) {
                                listener.onCategoryDone();
                            }
                        }
                    }
                });
    }

    /**
     * Calls both getters only for whatever the read itself does; the returned lists are not kept.
     */
    private void loadFromDisk() {
        getStudyCategoryList();
        getProductCategoryList();
    }

    public interface CategoryListener {
        void onCategoryDone();
    }
}
