/*
 * Declares the server endpoints for users, Q&A, comments, courses, categories, products, feedback
 * and update checks as Retrofit methods, which RetrofitFactory.createRetrofitService turns into a
 * proxy against the current base URL. Every method returns a LinkCall wrapping BaseResultDataInfo,
 * whose payload type is Void where the caller gets only the reply's status. Methods marked
 * FormUrlEncoded send their Field values as a POST form body. The others send Query values in the
 * URL of a GET, including free text such as answer, comment and feedback content. Paged lists take
 * offset and pagesize, and UpdateAppClient calls checkUpdata with the installed version name.
 */
package com.ke.libcore.support.net.service;

import com.ke.libcore.support.net.adapter.request.LinkCall;
import com.ke.libcore.support.net.bean.base.BaseResultDataInfo;
import com.ke.libcore.support.net.bean.comment.CommentItem;
import com.ke.libcore.support.net.bean.comment.CommentList;
import com.ke.libcore.support.net.bean.login.UserBean;
import com.ke.libcore.support.net.bean.login.VCodeBean;
import com.ke.libcore.support.net.bean.main.category.CategoryList;
import com.ke.libcore.support.net.bean.main.product.ProductList;
import com.ke.libcore.support.net.bean.main.qa.QuestionItem;
import com.ke.libcore.support.net.bean.main.qa.QuestionList;
import com.ke.libcore.support.net.bean.main.study.EssayList;
import com.ke.libcore.support.net.bean.update.UpdateAppBean;

import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

/**
 * @describe 为网络服务描述请求接口
 */

public interface ApiService {

    // ----------------------------------------------------------------------------------------------
    // -- 用户相关
    // ----------------------------------------------------------------------------------------------

    /**
     * @describe 用户注册
     */
    @FormUrlEncoded
    @POST("app/user/registeaccount")
    LinkCall<BaseResultDataInfo<Void>> registeaccount(@Field("name") String name, @Field("password") String password, @Field("password_confirm") String password_confirm, @Field("phone") String phone, @Field("vcode") String vcode);
    /**
     * @describe 用户登陆
     */
    @FormUrlEncoded
    @POST("app/user/login")
    LinkCall<BaseResultDataInfo<UserBean>> login(@Field("name") String name, @Field("password") String password);
    /**
     * @describe 获取用户信息
     */
    @GET("app/user/getuserinfo")
    LinkCall<BaseResultDataInfo<UserBean>> getuserinfo();

    /**
     * @describe 更新用户头像
     */
    @GET("app/user/updateheadurl")
    LinkCall<BaseResultDataInfo<Void>> updateHeadUrl(@Query("objname") String objname);
    // ----------------------------------------------------------------------------------------------


    // ----------------------------------------------------------------------------------------------
    // -- 问答相关
    // ----------------------------------------------------------------------------------------------

    /**
     * @describe 问答类别列表
     */
    @GET("app/qa/questionlist")
    LinkCall<BaseResultDataInfo<QuestionList>> questionList(@Query("offset") int offset, @Query("pagesize") int pagesize, @Query("category") String category);

    /**
     * @describe 问答详情
     */
    @GET("app/qa/questiondetail")
    LinkCall<BaseResultDataInfo<QuestionItem>> questionDetail(@Query("questionid") String questionid);
    /**
     * @describe 问答点赞踩
     */
    @GET("app/qa/praiseanswer")
    LinkCall<BaseResultDataInfo<Void>> praiseAnswer(@Query("answerid") String answerid);

    /**
     * Counterpart of praiseAnswer, covered by the same description above: sends the answer id as a
     * query parameter, and the Void payload means the caller only learns whether the server
     * accepted it.
     */
    @GET("app/qa/trampleanswer")
    LinkCall<BaseResultDataInfo<Void>> trampleAnswer(@Query("answerid") String answerid);

    /**
     * @describe 添加回答
     */
    @GET("app/qa/addanswer")
    LinkCall<BaseResultDataInfo<Void>> addAnswer(@Query("questionid") String qid, @Query("content") String content);
    /**
     * @describe 添加问题
     */
    @GET("app/qa/addquestion")
    LinkCall<BaseResultDataInfo<Void>> addQuestion(@Query("title") String title, @Query("category") String category);
    /**
     * @describe 我的问答列表
     */
    @GET("app/qa/myquestionlist")
    LinkCall<BaseResultDataInfo<QuestionList>> myquestionlist(@Query("offset") int offset, @Query("pagesize") int pagesize);
    /**
     * @describe 关注问答列表
     */
    @GET("app/qa/followquestionlist")
    LinkCall<BaseResultDataInfo<QuestionList>> followquestionlist(@Query("offset") int offset, @Query("pagesize") int pagesize);
    /**
     * @describe 关注/取消问题
     */
    @GET("app/follow/followquestion")
    LinkCall<BaseResultDataInfo<Void>> followquestion(@Query("questionid") String questionid, @Query("status") String status);
    /**
     * @describe 提交建议反馈
     */
    @GET("app/common/feedback")
    LinkCall<BaseResultDataInfo<Void>> feedback(@Query("content") String content);
    /**
     * @describe 阅读问答
     */
    @GET("app/qa/onreadquestion")
    LinkCall<BaseResultDataInfo<Void>> onReadQuestion(@Query("questionid") String questionid);
    // ----------------------------------------------------------------------------------------------


    // ----------------------------------------------------------------------------------------------
    // -- 留言相关
    // ----------------------------------------------------------------------------------------------

    /**
     * @describe 留言/评论列表
     */
    @GET("app/comment/commentlist")
    LinkCall<BaseResultDataInfo<CommentList>> commentlist(@Query("offset") int offset, @Query("pagesize") int pagesize, @Query("essayid") String essayid, @Query("productid") String productid);

    /**
     * @describe 留言/评论详情
     */
    @GET("app/comment/commentdetail")
    LinkCall<BaseResultDataInfo<CommentItem>> commentdetail(@Query("commentid") String commentid);
    /**
     * @describe （回复）留言点赞踩
     */
    @GET("app/comment/praisecomment")
    LinkCall<BaseResultDataInfo<Void>> praiseComment(@Query("commentid") String commentid);

    /**
     * Unlike praiseComment above, which takes a comment id, this call keys on a reply id, the same
     * key praisereply uses below; the Void payload carries only the reply status.
     */
    @GET("app/comment/tramplereply")
    LinkCall<BaseResultDataInfo<Void>> tramplereply(@Query("replyid") String replyid);
    /**
     * @describe 回复留言/评论
     */
    @GET("app/comment/addreply")
    LinkCall<BaseResultDataInfo<Void>> addreply(@Query("commentid") String commentid, @Query("content") String content);
    /**
     * @describe 添加留言/评论
     */
    @GET("app/comment/addcomment")
    LinkCall<BaseResultDataInfo<Void>> addcomment(@Query("content") String content, @Query("essayid") String essayid, @Query("productid") String productid);
    /**
     * @describe 我的留言/评论列表
     */
    @GET("app/comment/mycommentlist")
    LinkCall<BaseResultDataInfo<CommentList>> mycommentlist(@Query("offset") int offset, @Query("pagesize") int pagesize);

    /**
     * @describe 点赞回复
     */
    @GET("app/comment/praisereply")
    LinkCall<BaseResultDataInfo<Void>> praisereply(@Query("replyid") String replyid);

    // ----------------------------------------------------------------------------------------------


    // ----------------------------------------------------------------------------------------------
    // -- 学习列表相关
    // ----------------------------------------------------------------------------------------------

    /**
     * @describe 课程列表
     */
    @GET("app/essay/essaylist")
    LinkCall<BaseResultDataInfo<EssayList>> essayList(@Query("offset") int offset, @Query("pagesize") int pagesize, @Query("category") String category);

    /**
     * @describe 阅读课程
     */
    @GET("app/essay/onreadessay")
    LinkCall<BaseResultDataInfo<Void>> onReadEssay(@Query("essayid") String essayid);
    // ----------------------------------------------------------------------------------------------


    // ----------------------------------------------------------------------------------------------
    // -- 常用的类别相关
    // ----------------------------------------------------------------------------------------------

    /**
     * @describe 发送验证码
     */
    @FormUrlEncoded
    @POST("app/user/getphonevcode")
    LinkCall<BaseResultDataInfo<VCodeBean>> getphonevcode(@Field("phone") String phone);
    /**
     * @describe 验证手机校验码
     */
    @POST("app/user/checkphonevcode")
    @FormUrlEncoded
    LinkCall<BaseResultDataInfo<Void>> checkphonevcode(@Field("phone") String phone, @Field("vcode") String vcode);
    /**
     * @describe 重置密码
     */
    @POST("app/user/resetpassword")
    @FormUrlEncoded
    LinkCall<BaseResultDataInfo<Void>> resetpassword(@Field("name") String name, @Field("password") String password, @Field("password_confirm") String password_confirm, @Field("phone") String phone, @Field("vcode") String vcode);

    /**
     * @describe 退出登录
     */
    @POST("app/user/logout")
    LinkCall<BaseResultDataInfo<Void>> logout();
    /**
     * @describe 获取产品类别
     */
    @GET("app/category/productcategory")
    LinkCall<BaseResultDataInfo<CategoryList>> productCategory();

    /**
     * @describe 获取产品列表
     */
    @GET("app/product/productlist")
    LinkCall<BaseResultDataInfo<ProductList>> productList(@Query("offset") int offset, @Query("pagesize") int pagesize, @Query("category") String category);

    /**
     * @describe 获取文章类别列表
     */
    @GET("app/category/essaycategory")
    LinkCall<BaseResultDataInfo<CategoryList>> studyCategory();

    /**
     * @describe 更新检测
     */
    @GET("app/common/checkupdate")
    LinkCall<BaseResultDataInfo<UpdateAppBean>> checkUpdata(@Query("version") String version);
    // ----------------------------------------------------------------------------------------------


}
